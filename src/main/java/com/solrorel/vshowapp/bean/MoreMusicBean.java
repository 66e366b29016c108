/*
 * Gson-mapped music catalogue; body is the JSON array of tracks.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

/**
 * Answer of /music/list: size is the exact length of the file at source_url, in bytes.
 */
public class MoreMusicBean extends BaseBean {
	private List<MoreMusic> body;

	public List<MoreMusic> getBody() {
		return body;
	}

	public static class MoreMusic {
		private String identifier;
		private String filename;
		/**
		 * long, so lengths past 2 GB still fit; for example 3145728 is a 3 MB file.
		 */
		private long size;
		private String source_url;

		public String getIdentifier() {
			return identifier;
		}

		public String getFilename() {
			return filename;
		}

		public long getSize() {
			return size;
		}

		public String getSource_url() {
			return source_url;
		}
	}
}
