/*
 * Holds a ranked list of users as the body beside the head inherited from BaseBean. Each UserRank
 * carries id, icon, name, upload and love counts and a follow flag, all as String, set through the
 * six-argument constructor or through setters; the list is stored in the order it was given.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class UserRankBean extends BaseBean {
	private List<UserRank> body;

	public UserRankBean() {
		super();
	}

	/**
	 * Sets only the head; body stays null.
	 */
	public UserRankBean(Head head) {
		super(head);
	}

	/**
	 * The head stays as BaseBean's no-argument constructor leaves it.
	 */
	public UserRankBean(List<UserRank> body) {
		super();
		this.body = body;
	}

	public List<UserRank> getBody() {
		return body;
	}

	public void setBody(List<UserRank> body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "UserRankBean [body=" + body + ", head=" + head + "]";
	}

	public static class UserRank {
		private String user_id;
		private String user_icon;
		private String user_name;
		/**
		 * Counts are text, so sorting or summing users by them needs parsing first; compared as
		 * strings, "10" comes before "9".
		 */
		private String upload_count;
		private String love_count;
		private String is_followed;

		public UserRank() {
			super();
		}

		/**
		 * Argument order follows the field declarations: id, icon, name, upload count, love count,
		 * follow flag.
		 */
		public UserRank(String user_id, String user_icon, String user_name, String upload_count, String love_count,
				String is_followed) {
			super();
			this.user_id = user_id;
			this.user_icon = user_icon;
			this.user_name = user_name;
			this.upload_count = upload_count;
			this.love_count = love_count;
			this.is_followed = is_followed;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getUser_icon() {
			return user_icon;
		}

		public void setUser_icon(String user_icon) {
			this.user_icon = user_icon;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getUpload_count() {
			return upload_count;
		}

		public void setUpload_count(String upload_count) {
			this.upload_count = upload_count;
		}

		public String getLove_count() {
			return love_count;
		}

		public void setLove_count(String love_count) {
			this.love_count = love_count;
		}

		public String getIs_followed() {
			return is_followed;
		}

		public void setIs_followed(String is_followed) {
			this.is_followed = is_followed;
		}

		@Override
		public String toString() {
			return "UserRank [user_id=" + user_id + ", user_icon=" + user_icon + ", user_name=" + user_name
					+ ", upload_count=" + upload_count + ", love_count=" + love_count + ", is_followed=" + is_followed
					+ "]";
		}
	}
}
