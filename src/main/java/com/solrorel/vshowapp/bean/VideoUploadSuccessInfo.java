/*
 * Gson maps both URLs by name; body is null when the upload answer carries none.
 */
package com.solrorel.vshowapp.bean;

/**
 * Answer of /file/recv: body {play_url, source_url} of the uploaded video.
 */
public class VideoUploadSuccessInfo extends BaseBean {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private String play_url;
		private String source_url;

		public String getPlay_url() {
			return play_url;
		}

		public String getSource_url() {
			return source_url;
		}
	}
}
