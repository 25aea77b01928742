package app.lbs;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

// Robolectric's WebView keeps only the last URL loaded; this keeps the page-script calls in order.
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
	public List<String> urls = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		urls.add(url);
		// Still passes the URL to the base shadow so its own state stays as before.
		super.loadUrl(url);
	}
}
