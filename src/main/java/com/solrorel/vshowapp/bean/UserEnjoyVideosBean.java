/*
 * Holds a list of video entries, each pairing a v_id with an img_url, as the body beside the head
 * inherited from BaseBean. An empty constructor plus setters lets an instance be filled field by
 * field.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class UserEnjoyVideosBean extends BaseBean {
	private List<UserVideos> body;

	public UserEnjoyVideosBean() {
		super();
	}

	public UserEnjoyVideosBean(Head head) {
		super(head);
	}

	public UserEnjoyVideosBean(List<UserVideos> body) {
		super();
		this.body = body;
	}

	public List<UserVideos> getBody() {
		return body;
	}

	public void setBody(List<UserVideos> body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "UserVideosBean [body=" + body + ", head=" + head + "]";
	}

	/**
	 * Package-private, so code outside this package can receive the list from getBody but cannot
	 * name this element type.
	 */
	static class UserVideos {
		private String v_id;
		private String img_url;

		public UserVideos() {
			super();
		}

		public UserVideos(String v_id, String img_url) {
			super();
			this.v_id = v_id;
			this.img_url = img_url;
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

		@Override
		public String toString() {
			return "UserVideos [v_id=" + v_id + ", img_url=" + img_url + "]";
		}
	}

}
