/*
 * Gson maps body.uid by name; body is null if the answer has none.
 */
package com.solrorel.vshowapp.bean;

/**
 * Answer of /auth/info: body {uid} of the session's user.
 */
public class LoginStateBean extends BaseBean {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private String uid;

		public String getUid() {
			return uid;
		}
	}
}
