/*
 * Shows JavaScript alert() calls from the map page as a native dialog with the alert's message;
 * the fragment passed to the constructor is not kept.
 */
package app.lbs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AlertChromeClient extends WebChromeClient {
	public AlertChromeClient(LbsMapFragment fragment) {
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(view.getContext()) //
				.setTitle("提示") //
				.setMessage(message) //
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})//
				.create()//
				.show();
		// Confirming at once lets the page's alert() return without waiting for the OK tap, and
		// returning true stops WebView's own dialog.
		result.confirm();
		return true;
	}
}
