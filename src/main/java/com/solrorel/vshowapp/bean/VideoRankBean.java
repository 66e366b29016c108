/*
 * Holds a ranked list of videos as the body beside the head inherited from BaseBean. Each
 * MvRankBean combines a video's id, cover, play and source URLs and description with its
 * uploader's id, icon, name and follow flag, plus a love flag, counts of plays, loves, comments
 * and shares, duration and upload time. All sixteen fields are String and can be filled by the
 * full constructor or by setters; the list keeps whatever order it was given.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class VideoRankBean extends BaseBean {
	private List<MvRankBean> body;

	public VideoRankBean() {
		super();
	}

	/**
	 * Sets only the head; body stays null.
	 */
	public VideoRankBean(Head head) {
		super(head);
	}

	/**
	 * The head stays as BaseBean's no-argument constructor leaves it.
	 */
	public VideoRankBean(List<MvRankBean> body) {
		super();
		this.body = body;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<MvRankBean> getBody() {
		return body;
	}

	public void setBody(List<MvRankBean> body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "VideoRankBean [body=" + body + ", head=" + head + "]";
	}

	/**
	 * Unlike VideoPlayBean.VideoPlay it carries v_id, share_count and a single love_count, and no
	 * tag list.
	 */
	public static class MvRankBean {
		private String v_id;
		private String img_url;
		private String play_url;
		private String source_url;
		/**
		 * The description field here is named v_description, so code moving data from VideoPlay
		 * must map description to it by hand.
		 */
		private String v_description;
		private String user_id;
		private String user_icon;
		private String user_name;
		/**
		 * Follow and love flags are text; compare them as strings.
		 */
		private String is_followed;
		private String is_sendlove;
		/**
		 * Counts stay as text, so ranking or summing by them needs a numeric parse; compared as
		 * strings, "100" sorts before "20".
		 */
		private String play_count;
		private String duration;
		private String upload_at;
		private String love_count;
		private String comment_count;
		private String share_count;

		public MvRankBean() {
			super();
		}

		/**
		 * Parameters follow field declaration order from v_id to share_count; all are String, so a
		 * swapped pair compiles without warning.
		 */
		public MvRankBean(String v_id, String img_url, String play_url, String source_url, String v_description,
				String user_id, String user_icon, String user_name, String is_followed, String is_sendlove,
				String play_count, String duration, String upload_at, String love_count, String comment_count,
				String share_count) {
			super();
			this.v_id = v_id;
			this.img_url = img_url;
			this.play_url = play_url;
			this.source_url = source_url;
			this.v_description = v_description;
			this.user_id = user_id;
			this.user_icon = user_icon;
			this.user_name = user_name;
			this.is_followed = is_followed;
			this.is_sendlove = is_sendlove;
			this.play_count = play_count;
			this.duration = duration;
			this.upload_at = upload_at;
			this.love_count = love_count;
			this.comment_count = comment_count;
			this.share_count = share_count;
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

		public String getPlay_url() {
			return play_url;
		}

		public void setPlay_url(String play_url) {
			this.play_url = play_url;
		}

		public String getSource_url() {
			return source_url;
		}

		public void setSource_url(String source_url) {
			this.source_url = source_url;
		}

		public String getV_description() {
			return v_description;
		}

		public void setV_description(String v_description) {
			this.v_description = v_description;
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

		public String getIs_followed() {
			return is_followed;
		}

		public void setIs_followed(String is_followed) {
			this.is_followed = is_followed;
		}

		public String getIs_sendlove() {
			return is_sendlove;
		}

		public void setIs_sendlove(String is_sendlove) {
			this.is_sendlove = is_sendlove;
		}

		public String getPlay_count() {
			return play_count;
		}

		public void setPlay_count(String play_count) {
			this.play_count = play_count;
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

		public String getLove_count() {
			return love_count;
		}

		public void setLove_count(String love_count) {
			this.love_count = love_count;
		}

		public String getComment_count() {
			return comment_count;
		}

		public void setComment_count(String comment_count) {
			this.comment_count = comment_count;
		}

		public String getShare_count() {
			return share_count;
		}

		public void setShare_count(String share_count) {
			this.share_count = share_count;
		}

		/**
		 * Prints all sixteen fields in declaration order.
		 */
		@Override
		public String toString() {
			return "MvRankBean [v_id=" + v_id + ", img_url=" + img_url + ", play_url=" + play_url + ", source_url="
					+ source_url + ", v_description=" + v_description + ", user_id=" + user_id + ", user_icon="
					+ user_icon + ", user_name=" + user_name + ", is_followed=" + is_followed + ", is_sendlove="
					+ is_sendlove + ", play_count=" + play_count + ", duration=" + duration + ", upload_at="
					+ upload_at + ", love_count=" + love_count + ", comment_count=" + comment_count + ", share_count="
					+ share_count + "]";
		}
	}
}
