/*
 * Gson-mapped comment list. The answer's body is a JSON array, so body maps to a List rather than
 * to a nested object.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

/**
 * Answer of /comment/list: body is a list of comments. create_time is in unix seconds; reply_to
 * names the user replied to, or is null or has an empty user_id for a top-level comment.
 */
public class CommentListBean extends BaseBean {
	private List<Comment> body;

	public List<Comment> getBody() {
		return body;
	}

	public static class Comment {
		private String c_id;
		private String user_id;
		private String user_name;
		private String user_icon;
		private String comment;
		/**
		 * A string of seconds, not a number; parse it and multiply by 1000 for a millisecond time.
		 */
		private String create_time;
		private ReplyTo reply_to;

		public String getC_id() {
			return c_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getUser_icon() {
			return user_icon;
		}

		public String getComment() {
			return comment;
		}

		public String getCreate_time() {
			return create_time;
		}

		public ReplyTo getReply_to() {
			return reply_to;
		}
	}

	/**
	 * Filled only when the JSON has reply_to; getReply_to may return null, so check it before
	 * reading user_id.
	 */
	public static class ReplyTo {
		private String user_id;
		private String user_name;

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}
	}
}
