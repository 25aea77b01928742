/*
 * Runs the whole app by hand under Robolectric against a branch server that is already running,
 * not one inside the test. It builds the launch intent from system properties and waits for the
 * map page. It then prints the title, the visible buttons, the page script calls and any open
 * alert for a person to read, and it asserts nothing.
 */
package app.lbs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import app.library.common.AppLog;

/**
 * Starts the app with Robolectric as the host: mvn -q test -Dtest=Launch -DmarcId=1001 (or -DkeepSiteId=2),
 * with the stub server running. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class Launch {
	@Test
	public void start() throws Exception {
		// A serverUrl system property replaces the base URL; without it, AppLog's default is kept.
		AppLog.serverUrl = System.getProperty("serverUrl", AppLog.serverUrl);
		Intent intent = new Intent();
		// Only the extras given as system properties are added, so with neither one set the
		// activity starts with no extras.
		for (String extra : new String[] { "marcId", "keepSiteId" })
			if (System.getProperty(extra) != null)
				intent.putExtra(extra, System.getProperty(extra));
		// The user allows the location permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppLog.locationPermissions);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		boolean pageLoaded = false;
		// Unlike MapScreenTest, this does not override the AsyncTask executor, so the sync
		// finishes in the background. The loop sleeps and drains the main looper until the map has
		// handed its page HTML to the WebView. It gives up after 100 tries of 50 ms, about 5
		// seconds.
		for (int i = 0; i < 100 && !pageLoaded; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
			LbsMapFragment map = (LbsMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			pageLoaded = map != null && map.mapView != null && shadowOf(map.mapView).getLastLoadDataWithBaseURL() != null;
			// A real WebView tells its client when the page is loaded.
			if (pageLoaded)
				shadowOf(map.mapView).getWebViewClient().onPageFinished(map.mapView, "file://");
		}
		// One more drain lets the work queued by onPageFinished run before anything is printed.
		shadowOf(getMainLooper()).idle();

		System.out.println("title: " + activity.getTitle());
		LbsMapFragment map = (LbsMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		if (map != null && map.myLocationButton != null) {
			// The buttons are the visible children of myLocationButton's parent, and each visible
			// child is cast to Button.
			ViewGroup buttons = (ViewGroup) map.myLocationButton.getParent();
			for (int i = 0; i < buttons.getChildCount(); i++)
				if (buttons.getChildAt(i).getVisibility() == View.VISIBLE)
					System.out.println("button: " + ((Button) buttons.getChildAt(i)).getText());
			for (String url : ((RecordingWebView) Shadow.extract(map.mapView)).urls)
				System.out.println("page: " + url);
		}
		// Only an alert that is still showing is printed, such as the no-branches message.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing())
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
	}
}
