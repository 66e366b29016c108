/*
 * Holds the head inherited from BaseBean and a list of UserVideos entries, each only a video id
 * and an image URL as text. UserVideos has package access, so code outside this package cannot
 * name the element type of the list that getBody returns.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class UserCollectVideosBean extends BaseBean{
	public UserCollectVideosBean() {
	}

	public UserCollectVideosBean(Head head) {
		super(head);
	}

	public UserCollectVideosBean(List<UserVideos> body) {
		super();
		this.body = body;
	}

	private List<UserVideos> body;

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

	static class UserVideos {
		public UserVideos() {
		}

		/**
		 * Takes v_id then img_url; both are Strings, so a swap compiles.
		 */
		public UserVideos(String v_id, String img_url) {
			super();
			this.v_id = v_id;
			this.img_url = img_url;
		}

		private String v_id;
		private String img_url;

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
