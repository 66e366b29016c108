/*
 * Holds the head inherited from BaseBean with a list of Message entries. Each entry carries a
 * type, a read flag and text, a user's id, name and icon, a video id and image, a lovecard count
 * and a time. Every value is stored as the String it was given. This class parses, orders and
 * validates nothing, so sorting by msg_time or testing is_read must be done by callers. The head
 * constructor leaves the list null, and the list constructor leaves head to BaseBean.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class MessageListBean extends BaseBean {
	public MessageListBean() {
	}

	public MessageListBean(Head head) {
		super(head);
	}

	/**
	 * Keeps the caller's list reference, so edits to that list after construction are visible
	 * through getBody.
	 */
	public MessageListBean(List<Message> body) {
		super();
		this.body = body;
	}

	private List<Message> body;

	public List<Message> getBody() {
		return body;
	}

	public void setBody(List<Message> body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "MessageListBean [body=" + body + ", head=" + head + "]";
	}

	public static class Message {
		/**
		 * Leaves all ten fields null until the setters fill them.
		 */
		public Message() {
		}

		/**
		 * Takes ten Strings in the order msg_type, is_read, msg_info, user_id, user_name,
		 * user_icon, v_id, img_url, lovecard_count, msg_time; a misordered call still compiles and
		 * silently files values under the wrong fields.
		 */
		public Message(String msg_type, String is_read, String msg_info,
				String user_id, String user_name, String user_icon,
				String v_id, String img_url, String lovecard_count,
				String msg_time) {
			this.msg_type = msg_type;
			this.is_read = is_read;
			this.msg_info = msg_info;
			this.user_id = user_id;
			this.user_name = user_name;
			this.user_icon = user_icon;
			this.v_id = v_id;
			this.img_url = img_url;
			this.lovecard_count = lovecard_count;
			this.msg_time = msg_time;
		}

		private String msg_type;
		private String is_read;
		private String msg_info;
		private String user_id;
		private String user_name;
		private String user_icon;
		private String v_id;
		private String img_url;
		private String lovecard_count;
		private String msg_time;

		public String getMsg_type() {
			return msg_type;
		}

		public void setMsg_type(String msg_type) {
			this.msg_type = msg_type;
		}

		public String getIs_read() {
			return is_read;
		}

		public void setIs_read(String is_read) {
			this.is_read = is_read;
		}

		public String getMsg_info() {
			return msg_info;
		}

		public void setMsg_info(String msg_info) {
			this.msg_info = msg_info;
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

		public String getLovecard_count() {
			return lovecard_count;
		}

		public void setLovecard_count(String lovecard_count) {
			this.lovecard_count = lovecard_count;
		}

		public String getMsg_time() {
			return msg_time;
		}

		public void setMsg_time(String msg_time) {
			this.msg_time = msg_time;
		}

		@Override
		public String toString() {
			return "Message [msg_type=" + msg_type + ", is_read=" + is_read
					+ ", msg_info=" + msg_info + ", user_id=" + user_id
					+ ", user_name=" + user_name + ", user_icon=" + user_icon
					+ ", v_id=" + v_id + ", img_url=" + img_url
					+ ", lovecard_count=" + lovecard_count + ", msg_time="
					+ msg_time + "]";
		}

	}
}
