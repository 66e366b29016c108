/*
 * One bean serves three endpoints because they answer in the same shape; body wraps the array in a
 * list field.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

/**
 * Answer of /user/videos, /user/likes and /user/collections: body {list:[{v_id, img_url}]}.
 */
public class UserSelfVideosBean extends BaseBean {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private List<UserVideos> list;

		/**
		 * null when the answer has no list.
		 */
		public List<UserVideos> getList() {
			return list;
		}
	}

	public static class UserVideos {
		private String v_id;
		private String img_url;

		public String getV_id() {
			return v_id;
		}

		public String getImg_url() {
			return img_url;
		}
	}
}
