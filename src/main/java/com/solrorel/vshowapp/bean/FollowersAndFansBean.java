/*
 * Gson-mapped user list shared by the followers and fans answers; body is the JSON array itself.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

/**
 * Answer of /user/getFollowers and /user/getFans. is_followed is "0" or "1"; user_gender is a
 * number (0 male, anything else female).
 */
public class FollowersAndFansBean extends BaseBean {
	private List<FollowersAndFans> body;

	public List<FollowersAndFans> getBody() {
		return body;
	}

	public static class FollowersAndFans {
		private String user_id;
		private String user_name;
		private String user_icon;
		private String is_followed;
		private int user_gender;

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getUser_icon() {
			return user_icon;
		}

		public String getIs_followed() {
			return is_followed;
		}

		/**
		 * The only setter here, so a row's follow flag can be changed in place; keep to "0" or "1"
		 * as getIs_followed expects.
		 */
		public void setIs_followed(String is_followed) {
			this.is_followed = is_followed;
		}

		public int getUser_gender() {
			return user_gender;
		}
	}
}
