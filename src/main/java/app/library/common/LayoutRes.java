package app.library.common;

import app.lbs.R;

// 程式中用到的 layout
public class LayoutRes {
	public static final int hylib_lbs_map = R.layout.hylib_lbs_map;
	public static final int lp_hylib_lbs_list_item = R.layout.lp_hylib_lbs_list_item;
	public static final int lp_hylib_lbs_list_all_branch_item = R.layout.lp_hylib_lbs_list_all_branch_item;
	public static final int hylib_lbs_branch_detail = R.layout.hylib_lbs_branch_detail;
}
