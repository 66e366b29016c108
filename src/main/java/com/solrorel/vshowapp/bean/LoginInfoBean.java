/*
 * Gson maps body.url and body.version by name; either is null when the answer omits it.
 */
package com.solrorel.vshowapp.bean;

/**
 * Answer of /startup as the about screen reads it: body {url, version} of the newest client.
 */
public class LoginInfoBean extends BaseBean {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private String url;
		private String version;

		public String getUrl() {
			return url;
		}

		public String getVersion() {
			return version;
		}
	}
}
