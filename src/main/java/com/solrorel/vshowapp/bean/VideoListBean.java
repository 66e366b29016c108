/*
 * Holds a list of video summaries as the body beside the head inherited from BaseBean. Each
 * VideoBean pairs a video's id, cover and stats with its uploader's name, icon and id, plus an
 * is_sendlove flag and event fields. All fields are String, filled through the thirteen-argument
 * constructor or through setters.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class VideoListBean extends BaseBean {
	private List<VideoBean> body;

	public VideoListBean() {
		super();
	}

	/**
	 * Only the head is set; body stays null, so readers must null-check getBody.
	 */
	public VideoListBean(Head head) {
		super(head);
	}

	/**
	 * The head stays as BaseBean's no-argument constructor leaves it.
	 */
	public VideoListBean(List<VideoBean> body) {
		super();
		this.body = body;
	}

	public List<VideoBean> getBody() {
		return body;
	}

	public void setBody(List<VideoBean> body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "MvListBean [body=" + body + ", head=" + head + "]";
	}

	public static class VideoBean {
		private String v_id;
		private String img_url;
		private String user_name;
		private String user_icon;
		private String u_id;
		/**
		 * Counts, duration and upload time are kept as raw text; any number or date formatting is
		 * left to the caller.
		 */
		private String play_count;
		private String love_count;
		private String duration;
		private String upload_at;
		/**
		 * is_sendlove and is_event are text flags, so checks must compare strings, for example
		 * "1".equals(is_event), rather than ints.
		 */
		private String is_sendlove;
		private String is_event;// 1 事件视频，0 非事件视频
		private String tag_id;// is_event为1的时候，为该事件的ID
		private String tag_name;// is_event为1的时候，为该事件的名称

		public VideoBean() {
			super();
		}

		/**
		 * Thirteen String parameters in field order; since all share one type, swapped arguments
		 * compile silently, so match the order of the declarations above.
		 */
		public VideoBean(String v_id, String img_url, String user_name, String user_icon, String u_id,
				String play_count, String love_count, String duration, String upload_at, String is_sendlove,
				String is_event, String tag_id, String tag_name) {
			super();
			this.v_id = v_id;
			this.img_url = img_url;
			this.user_name = user_name;
			this.user_icon = user_icon;
			this.u_id = u_id;
			this.play_count = play_count;
			this.love_count = love_count;
			this.duration = duration;
			this.upload_at = upload_at;
			this.is_sendlove = is_sendlove;
			this.is_event = is_event;
			this.tag_id = tag_id;
			this.tag_name = tag_name;
		}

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

		public String getU_id() {
			return u_id;
		}

		public void setU_id(String u_id) {
			this.u_id = u_id;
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

		public String getIs_event() {
			return is_event;
		}

		public void setIs_event(String is_event) {
			this.is_event = is_event;
		}

		/**
		 * Read tag_id and tag_name only after checking is_event, since nothing here enforces that
		 * they are set for event videos or empty otherwise.
		 */
		public String getTag_id() {
			return tag_id;
		}

		public void setTag_id(String tag_id) {
			this.tag_id = tag_id;
		}

		public String getTag_name() {
			return tag_name;
		}

		public void setTag_name(String tag_name) {
			this.tag_name = tag_name;
		}

		@Override
		public String toString() {
			return "VideoBean [v_id=" + v_id + ", img_url=" + img_url + ", user_name=" + user_name + ", user_icon="
					+ user_icon + ", u_id=" + u_id + ", play_count=" + play_count + ", love_count=" + love_count
					+ ", duration=" + duration + ", upload_at=" + upload_at + ", is_sendlove=" + is_sendlove
					+ ", is_event=" + is_event + ", tag_id=" + tag_id + ", tag_name=" + tag_name + "]";
		}

	}
}
