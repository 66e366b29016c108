/*
 * Opens a GET connection with fixed timeouts and returns both the connection and its stream. The
 * caller reads the body and then calls close, which frees both.
 */
package com.solrorel.vshowapp.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET downloads for DownloadManagerMusic.
 */
public class HttpHelper {

	/**
	 * 5 s each for connecting and for waiting on data.
	 */
	private static final int TIMEOUT = 5000;

	/**
	 * Opens url. Returns null if the connection fails; the result's stream is null if the server
	 * answers with an error status.
	 */
	public static HttpResult download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getResponseCode performs the request. 200 and 206 give a stream; 404 gives a null
			// stream but a live connection, which close still disconnects.
			InputStream is = conn.getResponseCode() < 300 ? conn.getInputStream() : null;
			return new HttpResult(conn, is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static class HttpResult {
		private HttpURLConnection conn;
		private InputStream inputStream;

		HttpResult(HttpURLConnection conn, InputStream inputStream) {
			this.conn = conn;
			this.inputStream = inputStream;
		}

		public InputStream getInputStream() {
			return inputStream;
		}

		/**
		 * Closes the stream first, then the connection; call it even when the stream is null.
		 */
		public void close() {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			conn.disconnect();
		}
	}
}
