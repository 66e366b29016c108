/*
 * Pairs the head inherited from BaseBean with a body holding just one v_id, settable by
 * constructor or setter.
 */
package com.solrorel.vshowapp.bean;

public class VideoUploadInfoBean extends BaseBean {
	private VideoUploadInfo body;

	public VideoUploadInfoBean() {
		super();
	}

	/**
	 * Sets only the head; body stays null, so getBody().getV_id() would throw
	 * NullPointerException.
	 */
	public VideoUploadInfoBean(Head head) {
		super(head);
	}

	/**
	 * The head stays as BaseBean's no-argument constructor leaves it.
	 */
	public VideoUploadInfoBean(VideoUploadInfo body) {
		super();
		this.body = body;
	}

	public VideoUploadInfo getBody() {
		return body;
	}

	public void setBody(VideoUploadInfo body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "VideoUploadInfoBean [body=" + body + ", head=" + head + "]";
	}

	public static class VideoUploadInfo {
		private String v_id;

		public VideoUploadInfo() {
			super();
		}

		public VideoUploadInfo(String v_id) {
			super();
			this.v_id = v_id;
		}

		public String getV_id() {
			return v_id;
		}

		public void setV_id(String v_id) {
			this.v_id = v_id;
		}

		@Override
		public String toString() {
			return "VideoUploadInfo [v_id=" + v_id + "]";
		}

	}

}
