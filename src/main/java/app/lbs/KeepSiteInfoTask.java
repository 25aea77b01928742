/*
 * Background task that downloads the branch list XML, parses it with BranchListHandler and then
 * notifies registered listeners on the UI thread. doInBackground stores the response code, parsed
 * branches and status in fields that onPostExecute and the listeners read afterwards. Listeners
 * must be added before execute; they are called only when parsing succeeded with HTTP 200 and the
 * task was not cancelled, otherwise the list is cleared without calling them.
 */
package app.lbs;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import app.library.common.AppLog;
import app.library.lbs.base.OnLoadedListener;
import app.library.net.HttpFetcher;

/**
 * 下載分館資訊 XML，完成後通知 listener
 */
public class KeepSiteInfoTask extends AsyncTask<Void, Void, Boolean> {
	public ArrayList<OnLoadedListener> listeners;

	/**
	 * A weak reference keeps the task from holding the Context alive; get() returns null once it
	 * is collected.
	 */
	public WeakReference<Context> contextRef;
	public String url;
	public int statusCode;
	public String status; // 判斷是否正常的回傳值
	public List<BranchInfo> branches;

	public KeepSiteInfoTask(Context context) {
		this.contextRef = new WeakReference<Context>(context);
		listeners = new ArrayList<OnLoadedListener>();
		url = AppLog.serverUrl + "LBSInfolModel:KeepsiteInfo";
		Log.d("KeepSiteInfo", "request=" + url);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		InputStream ins = null;
		try {
			HttpFetcher fetcher = new HttpFetcher();
			ins = fetcher.getStream(contextRef.get(), url);
			statusCode = fetcher.responseCode;
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness is needed because BranchListHandler matches elements by
			// localName.
			factory.setNamespaceAware(true);
			SAXParser xmlParser = factory.newSAXParser();
			BranchListHandler handler = new BranchListHandler();
			InputSource inputSource = new InputSource(ins);
			inputSource.setEncoding("UTF-8");
			xmlParser.parse(inputSource, handler);
			ins.close();

			branches = handler.branches;
			status = handler.status;
			return true;
		} catch (Exception e) {
			// Any failure, from the network or the parser, ends here: the stream is closed if it
			// was opened and the task reports false.
			AppLog.log("de", "KeepSiteInfoSynchronizeTask exception..." + e.toString());
			try {
				if (ins != null)
					ins.close();
			} catch (IOException closeError) {
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (!isCancelled()) {
			if (success) {
				if (statusCode == HttpURLConnection.HTTP_OK)
					for (OnLoadedListener l : listeners) {
						l.onLoaded();
					}
				else {
					listeners.clear();
				}
			} else {
				listeners.clear();
			}
		}
	}
}
