/*
 * Wraps one user's profile as the body beside the head inherited from BaseBean. UserDetail carries
 * name, icon, gender, intro and follow state as text, plus six counters: three held as String and
 * three as int. Build it either with the eleven-argument constructor or with the empty constructor
 * and setters.
 */
package com.solrorel.vshowapp.bean;

public class UserProfileBean extends BaseBean {
	private UserDetail body;

	public UserProfileBean() {
		super();
	}

	/**
	 * Only the head is set here; body stays null until setBody is called, so callers must check it
	 * before reading details.
	 */
	public UserProfileBean(Head head) {
		super(head);
	}

	/**
	 * The head is left as BaseBean's no-argument constructor leaves it.
	 */
	public UserProfileBean(UserDetail body) {
		super();
		this.body = body;
	}

	public UserDetail getBody() {
		return body;
	}

	public void setBody(UserDetail body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "UserProfileBean [body=" + body + ", head=" + head + "]";
	}

	public static class UserDetail {
		private String user_name;
		private String user_icon;
		private String user_gender;
		private String user_intro;
		/**
		 * These three counts are kept as text, so arithmetic or comparison needs a parse first,
		 * unlike the int counts below.
		 */
		private String love_count;
		private String follow_count;
		private String fans_count;
		private String is_followed;
		/**
		 * The int counts default to 0 when the empty constructor is used and no setter runs, so a
		 * missing value and a real zero look the same.
		 */
		private int videos_count;// 我上传的
		private int likes_count;// 喜欢
		private int collections_count;// 我的收藏

		public UserDetail() {
			super();
		}

		/**
		 * Arguments map one to one onto the fields in declaration order; with several String
		 * counts in a row, swapped arguments compile without error, so match the order of the
		 * declarations above.
		 */
		public UserDetail(String user_name, String user_icon, String user_gender, String user_intro, String love_count,
				String follow_count, String fans_count, String is_followed, int videos_count, int likes_count,
				int collections_count) {
			super();
			this.user_name = user_name;
			this.user_icon = user_icon;
			this.user_gender = user_gender;
			this.user_intro = user_intro;
			this.love_count = love_count;
			this.follow_count = follow_count;
			this.fans_count = fans_count;
			this.is_followed = is_followed;
			this.videos_count = videos_count;
			this.likes_count = likes_count;
			this.collections_count = collections_count;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getUser_icon() {
			return user_icon;
		}

		public void setUser_icon(String user_icon) {
			this.user_icon = user_icon;
		}

		public String getUser_gender() {
			return user_gender;
		}

		public void setUser_gender(String user_gender) {
			this.user_gender = user_gender;
		}

		public String getUser_intro() {
			return user_intro;
		}

		public void setUser_intro(String user_intro) {
			this.user_intro = user_intro;
		}

		public String getLove_count() {
			return love_count;
		}

		public void setLove_count(String love_count) {
			this.love_count = love_count;
		}

		public String getFollow_count() {
			return follow_count;
		}

		public void setFollow_count(String follow_count) {
			this.follow_count = follow_count;
		}

		public String getFans_count() {
			return fans_count;
		}

		public void setFans_count(String fans_count) {
			this.fans_count = fans_count;
		}

		public String getIs_followed() {
			return is_followed;
		}

		/**
		 * The parameter name differs but it writes is_followed; toString prints this field under
		 * the label is_follow.
		 */
		public void setIs_followed(String is_follow) {
			this.is_followed = is_follow;
		}

		public int getVideos_count() {
			return videos_count;
		}

		public void setVideos_count(int videos_count) {
			this.videos_count = videos_count;
		}

		public int getLikes_count() {
			return likes_count;
		}

		public void setLikes_count(int likes_count) {
			this.likes_count = likes_count;
		}

		public int getCollections_count() {
			return collections_count;
		}

		public void setCollections_count(int collections_count) {
			this.collections_count = collections_count;
		}

		@Override
		public String toString() {
			return "UserDetail [user_name=" + user_name + ", user_icon=" + user_icon + ", user_gender=" + user_gender
					+ ", user_intro=" + user_intro + ", love_count=" + love_count + ", follow_count=" + follow_count
					+ ", fans_count=" + fans_count + ", is_follow=" + is_followed + ", videos_count=" + videos_count
					+ ", likes_count=" + likes_count + ", collections_count=" + collections_count + "]";
		}

	}
}
