/*
 * Wraps one LovecardCount, whose single field lovecard_num holds a count as text, next to the head
 * inherited from BaseBean. The head and body constructors each set only their own side.
 */
package com.solrorel.vshowapp.bean;

public class LovecardCountBean extends BaseBean {
	public LovecardCountBean() {
	}

	public LovecardCountBean(Head head) {
		super(head);
	}

	public LovecardCountBean(LovecardCount body) {
		super();
		this.body = body;
	}

	private LovecardCount body;

	public LovecardCount getBody() {
		return body;
	}

	public void setBody(LovecardCount body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "LovecardCountBean [body=" + body + ", head=" + head + "]";
	}

	public static class LovecardCount {
		public LovecardCount() {
		}

		public LovecardCount(String lovecard_num) {
			super();
			this.lovecard_num = lovecard_num;
		}

		/**
		 * Kept as a String; parse it before comparing or adding, since nothing here checks that it
		 * is numeric.
		 */
		private String lovecard_num;

		public String getLovecard_num() {
			return lovecard_num;
		}

		public void setLovecard_num(String lovecard_num) {
			this.lovecard_num = lovecard_num;
		}

		@Override
		public String toString() {
			return "LovecardCount [lovecard_num=" + lovecard_num + "]";
		}

	}
}
