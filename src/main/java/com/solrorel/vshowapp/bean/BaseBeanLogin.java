/*
 * Gson fills body by field name; body and its fields stay null when the JSON lacks them.
 */
package com.solrorel.vshowapp.bean;

/**
 * Answer of a sign-in: body {uid, username}. body.uid becomes the user's id.
 */
public class BaseBeanLogin extends BaseBean {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private String uid;
		private String username;

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}
	}
}
