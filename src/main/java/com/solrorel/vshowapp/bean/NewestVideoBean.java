/*
 * Holds the head inherited from BaseBean and a list of NewestVideo entries. Each entry is a video
 * id, image, uploader name, duration and love count stored as text. NewestVideo has package
 * access, so code outside this package can call the public getBody but cannot name the element
 * type to read its fields.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class NewestVideoBean extends BaseBean {
	public NewestVideoBean() {
	}

	public NewestVideoBean(Head head) {
		super(head);
	}

	private List<NewestVideo> body;

	public NewestVideoBean(List<NewestVideo> body) {
		super();
		this.body = body;
	}

	public List<NewestVideo> getBody() {
		return body;
	}

	public void setBody(List<NewestVideo> body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "NewestVideoBean [body=" + body + ", head=" + head + "]";
	}

	static class NewestVideo {
		/**
		 * All five fields stay null until the setters fill them.
		 */
		public NewestVideo() {
		}

		/**
		 * Takes five Strings in the order v_id, img_url, user_name, duration, love_count; a
		 * swapped pair still compiles.
		 */
		public NewestVideo(String v_id, String img_url, String user_name,
				String duration, String love_count) {
			super();
			this.v_id = v_id;
			this.img_url = img_url;
			this.user_name = user_name;
			this.duration = duration;
			this.love_count = love_count;
		}

		private String v_id;
		private String img_url;
		private String user_name;
		private String duration;
		private String love_count;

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

		@Override
		public String toString() {
			return "NewestVideo [v_id=" + v_id + ", img_url=" + img_url
					+ ", user_name=" + user_name + ", duration=" + duration
					+ ", love_count=" + love_count + "]";
		}

	}
}
