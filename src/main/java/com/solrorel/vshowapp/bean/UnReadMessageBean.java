/*
 * Wraps one UnReadMessage, whose only field newmsg_count holds a count as text, together with the
 * head inherited from BaseBean. The head and body constructors each fill only their own side.
 */
package com.solrorel.vshowapp.bean;

public class UnReadMessageBean extends BaseBean {
	public UnReadMessageBean() {
	}

	public UnReadMessageBean(Head head) {
		super(head);
	}

	public UnReadMessageBean(UnReadMessage body) {
		super();
		this.body = body;
	}

	private UnReadMessage body;

	public UnReadMessage getBody() {
		return body;
	}

	public void setBody(UnReadMessage body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "UnReadMessageBean [body=" + body + ", head=" + head + "]";
	}

	public static class UnReadMessage {
		public UnReadMessage() {
		}

		public UnReadMessage(String newmsg_count) {
			super();
			this.newmsg_count = newmsg_count;
		}

		/**
		 * A String, not a number; parse it before arithmetic or comparing with zero.
		 */
		private String newmsg_count;

		public String getNewmsg_count() {
			return newmsg_count;
		}

		public void setNewmsg_count(String newmsg_count) {
			this.newmsg_count = newmsg_count;
		}

		@Override
		public String toString() {
			return "UnReadMessage [newmsg_count=" + newmsg_count + "]";
		}

	}
}
