/*
 * get builds a cache over a fixed folder. put writes a key's whole value as UTF-8 and replaces the
 * old file, and getString reads the whole file back. Nothing is held in memory, so any number of
 * instances over the same folder see the same entries.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small disk cache of strings: one file per key in the app's cache folder, so clearing the
 * cache empties it.
 */
public class VshowCache {

	private File dir;

	private VshowCache(File dir) {
		this.dir = dir;
	}

	public static VshowCache get(Context context) {
		return new VshowCache(new File(context.getCacheDir(), "VshowCache"));
	}

	private File file(String key) {
		// The file name is the key's hashCode in decimal; e.g. a key hashing to -42 is stored as
		// "-42".
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		// Made again on every write, since the folder may have been deleted along with the cache
		// since the last write.
		dir.mkdirs();
		try {
			// Opens with truncation, so a shorter new value leaves no tail of the old one.
			OutputStream out = new FileOutputStream(file(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write is only printed; the caller is not told, and a later getString may
			// see a partial file or none.
			e.printStackTrace();
		}
	}

	/**
	 * null when nothing is stored under key.
	 */
	public String getString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				// Sized from the file's length at the moment it is opened.
				byte[] data = new byte[(int) f.length()];
				int read = 0;
				// read may return fewer bytes than asked, so it loops until the buffer is full or
				// the stream ends.
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				// Decodes only the bytes actually read, in case the file shrank after its length
				// was taken.
				return new String(data, 0, read, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure looks the same to the caller as a missing key.
			return null;
		}
	}
}
