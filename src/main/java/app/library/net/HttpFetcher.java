/*
 * Opens an HTTP GET to a URL, records the status code and returns the response body as a stream.
 */
package app.library.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
	public int responseCode;

	// 開啟網址並回傳內容；狀態碼 400 以上時丟出 IOException
	public InputStream getStream(Context context, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The code is read before getInputStream, so it is still recorded when getInputStream
		// throws for an error status.
		responseCode = connection.getResponseCode();
		return connection.getInputStream();
	}
}
