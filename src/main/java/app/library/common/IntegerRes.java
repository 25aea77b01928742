package app.library.common;

import app.lbs.R;

// 列表文字大小 (sp)
public class IntegerRes {
	public static final int lib_list_title = R.integer.lib_list_title;
	public static final int lib_list_normal = R.integer.lib_list_normal;
	public static final int lib_list_count = R.integer.lib_list_count;
}
