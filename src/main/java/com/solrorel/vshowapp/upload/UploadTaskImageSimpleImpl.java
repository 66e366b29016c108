/*
 * Runs one upload synchronously on the calling thread, as a Runnable for a queue. It lets the
 * subclass prepare the file, builds the multipart head and tail in memory, streams the file
 * between them with progress callbacks, then reads the whole reply and lets the subclass judge it.
 * After start, both normal outcomes and I/O errors end in one finish or fail call on the listener.
 */
package com.solrorel.vshowapp.upload;

import com.solrorel.vshowapp.tools.PreferencesManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads one file as a multipart/form-data POST: the form fields from getParams() (null values
 * left out) and the file as part "file". Sends the session cookie. Reports start, progress, and
 * then finish when checkResponse gives 1, else fail.
 */
public abstract class UploadTaskImageSimpleImpl extends UploadBaseTask {

	/**
	 * The boundary is fixed once, when the class loads, and is shared by every upload in the
	 * process.
	 */
	private static final String BOUNDARY = "----UploadBoundary" + System.currentTimeMillis();
	/**
	 * Applies both to connecting and to each read, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	private String url;
	private String filePath;
	private UploadListener<UploadBaseTask> listener;

	public UploadTaskImageSimpleImpl(String url, String filePath, UploadListener<UploadBaseTask> listener) {
		this.url = url;
		this.filePath = filePath;
		this.listener = listener;
	}

	/**
	 * Form fields sent beside the file.
	 */
	public abstract Map<String, String> getParams();

	/**
	 * 1 when the server's answer means success, 3 otherwise.
	 */
	public abstract int checkResponse(String response);

	/**
	 * Makes the file ready to send; false stops the upload as failed.
	 */
	public abstract boolean createUploadFile();

	@Override
	public void run() {
		listener.start(this);
		File file = new File(filePath);
		// createUploadFile runs before the existence check, so a subclass can still produce the
		// file at filePath.
		if (!createUploadFile() || !file.exists()) {
			listener.fail(this);
			return;
		}
		try {
			StringBuilder head = new StringBuilder();
			Map<String, String> params = getParams();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					head.append("--").append(BOUNDARY).append("\r\n");
					head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
					head.append(entry.getValue()).append("\r\n");
				}
			}
			head.append("--").append(BOUNDARY).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName())
					.append("\"\r\n");
			head.append("Content-Type: application/octet-stream\r\n\r\n");
			// The head is encoded once, so its exact byte length can go into the fixed-length body
			// size.
			byte[] headBytes = head.toString().getBytes("UTF-8");
			byte[] tailBytes = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
			long total = file.length();

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", PreferencesManager.getInstance().getVsuss());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// Fixed-length streaming sends the body without buffering it all in memory; the sum
			// must match the bytes written exactly, e.g. head 300 + file 1,000,000 + tail 40.
			conn.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);

			OutputStream out = conn.getOutputStream();
			out.write(headBytes);
			InputStream in = new FileInputStream(file);
			long start = System.currentTimeMillis();
			long sent = 0;
			byte[] buffer = new byte[8192];
			int len;
			try {
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					sent += len;
					// At least 1ms, so the speed calculation never divides by zero.
					long millis = Math.max(1, System.currentTimeMillis() - start);
					// Reports percent and bytes per second; e.g. 409600 of 1024000 bytes after
					// 2000ms gives 40% and 204800 B/s. Math.max(1, total) keeps an empty file from
					// dividing by zero.
					listener.updateProgress(this, sent, total, (int) (sent * 100 / Math.max(1, total)),
							(int) (sent * 1000 / millis));
				}
			} finally {
				// The file stream is closed even when a write throws.
				in.close();
			}
			out.write(tailBytes);
			out.close();

			// Any status of 300 or more, redirects included, counts as failure without reading a
			// body.
			if (conn.getResponseCode() >= 300) {
				conn.disconnect();
				listener.fail(this);
				return;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			while ((len = is.read(buffer)) != -1) {
				answer.write(buffer, 0, len);
			}
			is.close();
			conn.disconnect();
			// The whole reply is buffered before decoding, so multi-byte characters split across
			// reads stay intact.
			String response = answer.toString("UTF-8");
			// Only 1 counts as success; any other value fails.
			if (checkResponse(response) == 1) {
				listener.finish(this, response);
			} else {
				listener.fail(this);
			}
		} catch (IOException e) {
			e.printStackTrace();
			listener.fail(this);
		}
	}
}
