/*
 * Holds a head inherited from BaseBean and a list of HotVideo entries. Each entry is a video with
 * its uploader's name, icon and id, plus its love count and duration, all stored as text. The body
 * constructor leaves head to BaseBean's no-argument constructor, and the head constructor leaves
 * the list null.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class HotVideoBean extends BaseBean {
	public HotVideoBean() {
	}

	public HotVideoBean(Head head) {
		super(head);
	}

	public HotVideoBean(List<HotVideo> body) {
		super();
		this.body = body;
	}

	private List<HotVideo> body;

	public List<HotVideo> getBody() {
		return body;
	}

	public void setBody(List<HotVideo> body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "HotVideoBean [body=" + body + ", head=" + head + "]";
	}

	public static class HotVideo {
		/**
		 * Takes eight Strings in the order v_id, img_url, user_name, duration, love_count,
		 * user_icon, is_sendlove, u_id; swapping two still compiles, so match this order exactly.
		 */
		public HotVideo(String v_id, String img_url, String user_name,
				String duration, String love_count, String user_icon,
				String is_sendlove, String u_id) {
			super();
			this.v_id = v_id;
			this.img_url = img_url;
			this.user_name = user_name;
			this.duration = duration;
			this.love_count = love_count;
			this.user_icon = user_icon;
			this.is_sendlove = is_sendlove;
			this.u_id = u_id;
		}

		public String getU_id() {
			return u_id;
		}

		public void setU_id(String u_id) {
			this.u_id = u_id;
		}

		private String v_id;
		private String img_url;
		private String user_name;
		private String duration;
		private String love_count;
		private String user_icon;
		/**
		 * is_sendlove is a String, not a boolean, and this class does not say which values mean
		 * yes.
		 */
		private String is_sendlove;

		private String u_id;

		public String getV_id() {
			return v_id;
		}

		public void setV_id(String v_id) {
			this.v_id = v_id;
		}

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getLove_count() {
			return love_count;
		}

		public void setLove_count(String love_count) {
			this.love_count = love_count;
		}

		public String getUser_icon() {
			return user_icon;
		}

		public void setUser_icon(String user_icon) {
			this.user_icon = user_icon;
		}

		public String getIs_sendlove() {
			return is_sendlove;
		}

		public void setIs_sendlove(String is_sendlove) {
			this.is_sendlove = is_sendlove;
		}

		/**
		 * Leaves all eight fields null until the setters fill them.
		 */
		public HotVideo() {
		}

		@Override
		public String toString() {
			// Concatenation prints any unset field as null rather than throwing.
			return "HotVideo [v_id=" + v_id + ", img_url=" + img_url
					+ ", user_name=" + user_name + ", duration=" + duration
					+ ", love_count=" + love_count + ", user_icon=" + user_icon
					+ ", is_sendlove=" + is_sendlove + ", u_id=" + u_id + "]";
		}

	}
}
