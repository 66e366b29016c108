/*
 * Carries the details for playing one video as the body beside the head inherited from BaseBean.
 * VideoPlay holds uploader identity, source and play URLs, cover image, follow, collect and love
 * flags, counts, duration, upload time and description, plus a list of Tags, each a name with a
 * t_id. The sixteen-argument constructor fills everything except the tag list, which comes only
 * through setTags_id; toString prints the tags last.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class VideoPlayBean extends BaseBean {
	private VideoPlay body;

	public VideoPlayBean() {
		super();
	}

	/**
	 * Sets only the head; body stays null until setBody.
	 */
	public VideoPlayBean(Head head) {
		super(head);
	}

	/**
	 * The head stays as BaseBean's no-argument constructor leaves it.
	 */
	public VideoPlayBean(VideoPlay body) {
		super();
		this.body = body;
	}

	public VideoPlay getBody() {
		return body;
	}

	public void setBody(VideoPlay body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "VideoPalyBean [body=" + body + ", head=" + head + "]";
	}

	public static class VideoPlay {
		/**
		 * Holds whole Tags entries, each with name and t_id; it stays null unless setTags_id runs,
		 * since no constructor sets it.
		 */
		private List<Tags> tags_id;
		private String user_id;

		private String user_name;
		private String user_icon;
		/**
		 * source_url and play_url are separate fields; nothing here ties one to the other.
		 */
		private String source_url;
		private String play_url;
		private String img_url;
		/**
		 * The is_ flags are text, so tests compare strings rather than booleans.
		 */
		private String is_followed;
		private String is_collected;
		private String is_sendlove;
		private String play_count;
		/**
		 * Two separate love counts are kept as text; nothing here derives one from the other, so
		 * each must be set on its own.
		 */
		private String pro_love_count;
		private String self_love_count;
		/**
		 * Duration and upload time are stored unparsed; formatting them is left to callers.
		 */
		private String duration;
		private String upload_at;
		private String comment_count;
		private String description;

		public VideoPlay() {
			super();
		}

		/**
		 * Parameters run in field order from user_id to description; tags_id is left out, so a
		 * VideoPlay built here has no tag list.
		 */
		public VideoPlay(String user_id, String user_name, String user_icon, String source_url, String play_url,
				String img_url, String is_followed, String is_collected, String is_sendlove, String play_count,
				String pro_love_count, String self_love_count, String duration, String upload_at, String comment_count,
				String description) {
			super();
			this.user_id = user_id;
			this.user_name = user_name;
			this.user_icon = user_icon;
			this.source_url = source_url;
			this.play_url = play_url;
			this.img_url = img_url;
			this.is_followed = is_followed;
			this.is_collected = is_collected;
			this.is_sendlove = is_sendlove;
			this.play_count = play_count;
			this.pro_love_count = pro_love_count;
			this.self_love_count = self_love_count;
			this.duration = duration;
			this.upload_at = upload_at;
			this.comment_count = comment_count;
			this.description = description;
		}

		/**
		 * Returns the stored list itself, so changes made through it show up in this object.
		 */
		public List<Tags> getTags_id() {
			return tags_id;
		}

		public void setTags_id(List<Tags> tags_id) {
			this.tags_id = tags_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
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

		public String getSource_url() {
			return source_url;
		}

		public void setSource_url(String source_url) {
			this.source_url = source_url;
		}

		public String getPlay_url() {
			return play_url;
		}

		public void setPlay_url(String play_url) {
			this.play_url = play_url;
		}

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public String getIs_followed() {
			return is_followed;
		}

		public void setIs_followed(String is_followed) {
			this.is_followed = is_followed;
		}

		public String getIs_collected() {
			return is_collected;
		}

		public void setIs_collected(String is_collected) {
			this.is_collected = is_collected;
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

		public String getPro_love_count() {
			return pro_love_count;
		}

		public void setPro_love_count(String pro_love_count) {
			this.pro_love_count = pro_love_count;
		}

		public String getSelf_love_count() {
			return self_love_count;
		}

		public void setSelf_love_count(String self_love_count) {
			this.self_love_count = self_love_count;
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

		public String getComment_count() {
			return comment_count;
		}

		public void setComment_count(String comment_count) {
			this.comment_count = comment_count;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		@Override
		public String toString() {
			return "VideoPlay [user_id=" + user_id + ", user_name=" + user_name + ", user_icon=" + user_icon
					+ ", source_url=" + source_url + ", play_url=" + play_url + ", img_url=" + img_url
					+ ", is_followed=" + is_followed + ", is_collected=" + is_collected + ", is_sendlove=" + is_sendlove
					+ ", play_count=" + play_count + ", pro_love_count=" + pro_love_count + ", self_love_count="
					+ self_love_count + ", duration=" + duration + ", upload_at=" + upload_at + ", comment_count="
					+ comment_count + ", description=" + description + ", tags_id=" + tags_id + "]";
		}

	}

	/**
	 * Nested in VideoPlayBean rather than VideoPlay, so it is named VideoPlayBean.Tags; being
	 * public and static, it needs no enclosing instance.
	 */
	public static class Tags {
		private String name;
		private String t_id;

		public Tags() {
			super();
		}

		public Tags(String name, String t_id) {
			super();
			this.name = name;
			this.t_id = t_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getT_id() {
			return t_id;
		}

		public void setT_id(String t_id) {
			this.t_id = t_id;
		}

		@Override
		public String toString() {
			return "Tags [name=" + name + ", t_id=" + t_id + "]";
		}

	}

}
