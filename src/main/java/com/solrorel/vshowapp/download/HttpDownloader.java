/*
 * Downloads a URL to a file: downfile deletes any earlier file at the target, getInputStream opens
 * the HTTP stream, and write2SDFromInput copies that stream to disk; downfile returns 0 on success
 * and -1 otherwise.
 */
package com.solrorel.vshowapp.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;

	/**
	 * The target is downloaddir + name with no separator added, so downloaddir must already end
	 * with one, e.g. "/sdcard/v/" + "a.mp4".
	 */
	public int downfile(String urlStr,String downloaddir,String name) {
		int result = -1;

		if ((new File(downloaddir + name)).exists()) {
			(new File(downloaddir + name)).delete();
		}

		// Any exception from opening or reading lands in the catch below and leaves result at -1;
		// that includes the one getInputStream rethrows for an HTTP error status.
		try {
			InputStream input = getInputStream(urlStr);
			if (input == null) {
				Log.d("XXX", "input==null");
			} else {
				File resultFile = write2SDFromInput(downloaddir, name, input);
				if (resultFile == null || !resultFile.exists()) {
					Log.d("XXX", "resultFile==null||!resultFile.exists()");
				} else {
					result = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("XXX", "e.printStackTrace();  ");
		}
		return result;
	}

	public InputStream getInputStream(String urlStr) throws Exception {
		Log.d("XXX", "getInputStream");
		HttpURLConnection urlConn = null;
		InputStream is = null;
		try { 
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			is = urlConn.getInputStream();			
			// getContentLength returns -1 when the server sends no length; the value is only
			// logged and does not limit the copy.
			int length = urlConn.getContentLength();
			Log.d("XXX", "NEED  TO DOWNLOAD  "+length);
		} catch (Exception e) {			
			e.printStackTrace();
			throw e;
		}
		Log.d("XXX", "getInputStream  FINISH");
		return is;
	}

	/**
	 * Copies input in 4 KB reads and returns the File. A copy error is logged, the partial file is
	 * deleted and null is returned. input is left open for the caller.
	 */
	public File write2SDFromInput(String path, String fileName,
								  InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			File dir = new File(path);
			dir.mkdirs();

			// The same concatenation rule as in downfile applies: path must end with a separator.
			file = new File(path + fileName);
			file.createNewFile();
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			while (true) {
				int len = input.read(buffer);
				if (len == -1)
					break;
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
