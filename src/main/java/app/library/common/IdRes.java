package app.library.common;

import app.lbs.R;

// 程式中用到的 view id
public class IdRes {
	public static final int realtabcontent = R.id.realtabcontent;
	public static final int lbs_list = R.id.lbs_list;
	public static final int lbs_webview = R.id.lbs_webview;
	public static final int lbs_my_location = R.id.lbs_my_location;
	public static final int lbs_current_lib = R.id.lbs_current_lib;
	public static final int lbs_all_lib = R.id.lbs_all_lib;
	public static final int lbs_dis_tv = R.id.lbs_dis_tv;
	public static final int descript = R.id.descript;
	public static final int sectionTite = R.id.sectionTite;
	public static final int detail_name = R.id.detail_name;
	public static final int detail_address = R.id.detail_address;
	public static final int detail_tel = R.id.detail_tel;
	public static final int detail_period = R.id.detail_period;
}
