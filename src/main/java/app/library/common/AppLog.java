/*
 * Shared app-wide settings and small helpers: a mutable base URL for the service, which the tests
 * replace, the two location permissions to ask for, debug logging and activity titles.
 */
package app.library.common;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

public class AppLog {
	/**
	 * 分館服務的網址；預設為本機的 stubs 伺服器
	 */
	public static String serverUrl = "http://localhost:8080/";
	public static final String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void setTitle(Activity activity, String title) {
		activity.setTitle(title);
	}
}
