/*
 * Gson fills head by field name. head is null when the answer has none, so check it before reading
 * its status.
 */
package com.solrorel.vshowapp.bean;

/**
 * The envelope of every server answer: {"head":{"status":N,"msg":"..."},"body":...}. Status 0 is
 * success, 100 means not signed in. Subclasses add their own body.
 */
public class BaseBean {
	protected Head head;

	public BaseBean() {
	}

	public BaseBean(Head head) {
		this.head = head;
	}

	public Head getHead() {
		return head;
	}

	public static class Head {
		public int status;
		public String msg;

		public int getStatus() {
			return status;
		}

		public String getMsg() {
			return msg;
		}

		@Override
		public String toString() {
			return "Head [status=" + status + ", msg=" + msg + "]";
		}
	}
}
