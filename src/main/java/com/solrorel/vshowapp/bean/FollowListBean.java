/*
 * Carries a head inherited from BaseBean plus a list of MvBean rows, each describing one video
 * with its uploader, counters and timing as plain text. The head and list constructors each fill
 * only one side, so a response with both needs setBody after construction with a head. No field is
 * parsed or validated: counts, duration and upload_at stay as the Strings they were given.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class FollowListBean extends BaseBean {
	public FollowListBean() {
	}

	public FollowListBean(Head head) {
		super(head);
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through getBody.
	 */
	public FollowListBean(List<MvBean> body) {
		super();
		this.body = body;
	}

	private List<MvBean> body;

	public List<MvBean> getBody() {
		return body;
	}

	public void setBody(List<MvBean> body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "FollowListBean [body=" + body + ", head=" + head + "]";
	}

	public static class MvBean {
		public MvBean() {
		}

		/**
		 * Takes nine Strings in a fixed order. This order differs from HotVideo, where duration
		 * and love_count come before user_icon, so a call copied between the two compiles but puts
		 * values in the wrong fields.
		 */
		public MvBean(String v_id, String img_url, String user_name,
				String user_icon, String play_count, String love_count,
				String duration, String upload_at, String is_sendlove) {
			super();
			this.v_id = v_id;
			this.img_url = img_url;
			this.user_name = user_name;
			this.user_icon = user_icon;
			this.play_count = play_count;
			this.love_count = love_count;
			this.duration = duration;
			this.upload_at = upload_at;
			this.is_sendlove = is_sendlove;
		}

		private String v_id;
		private String img_url;
		private String user_name;
		private String user_icon;
		/**
		 * Counts are kept as text and nothing here checks that they are numeric, so arithmetic
		 * needs a parse at the call site.
		 */
		private String play_count;
		private String love_count;
		private String duration;
		private String upload_at;
		private String is_sendlove;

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

		public String getUser_icon() {
			return user_icon;
		}

		public void setUser_icon(String user_icon) {
			this.user_icon = user_icon;
		}

		public String getPlay_count() {
			return play_count;
		}

		public void setPlay_count(String play_count) {
			this.play_count = play_count;
		}

		public String getLove_count() {
			return love_count;
		}

		public void setLove_count(String love_count) {
			this.love_count = love_count;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getUpload_at() {
			return upload_at;
		}

		public void setUpload_at(String upload_at) {
			this.upload_at = upload_at;
		}

		public String getIs_sendlove() {
			return is_sendlove;
		}

		public void setIs_sendlove(String is_sendlove) {
			this.is_sendlove = is_sendlove;
		}

		@Override
		public String toString() {
			return "MvBean [v_id=" + v_id + ", img_url=" + img_url
					+ ", user_name=" + user_name + ", user_icon=" + user_icon
					+ ", play_count=" + play_count + ", love_count="
					+ love_count + ", duration=" + duration + ", upload_at="
					+ upload_at + ", is_sendlove=" + is_sendlove + "]";
		}

	}
}
