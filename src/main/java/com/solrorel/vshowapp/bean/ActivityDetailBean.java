/*
 * Pairs the head inherited from BaseBean with one ActivityDetail body. That body holds four text
 * fields about a tag: image, name, description and shoot type. The head constructor leaves body
 * null. The body constructor leaves head at whatever BaseBean's no-argument constructor sets. Code
 * that needs both must construct with a head and then call setBody.
 */
package com.solrorel.vshowapp.bean;

public class ActivityDetailBean extends BaseBean{
		public ActivityDetailBean(){
		}
		
		public ActivityDetailBean(Head head) {
			super(head);
		}
		
		private ActivityDetail body;

		public ActivityDetailBean(ActivityDetail body) {
			super();
			this.body = body;
		}

		public ActivityDetail getBody() {
			return body;
		}

		public void setBody(ActivityDetail body) {
			this.body = body;
		}

		@Override
		public String toString() {
			// String concatenation prints a null body or head as the text null, so toString does
			// not throw on a half-filled instance.
			return "ActivityDetailBean [body=" + body + ", head=" + head + "]";
		}

		public static class ActivityDetail{
			public ActivityDetail() {
			}
			/**
			 * All four arguments are Strings, so a swapped order still compiles; keep the order
			 * image, name, description, shoot type.
			 */
			public ActivityDetail( String tag_img, String tag_name, String tag_description, String shoot_type) {
				this.tag_img = tag_img;
				this.tag_name = tag_name;
				this.tag_description = tag_description;
				this.shoot_type = shoot_type;
			}
			private String tag_img;
			private String tag_name;
			private String tag_description;
			private String shoot_type;
			
			public String getTag_img() {
				return tag_img;
			}
			public void setTag_img(String tag_img) {
				this.tag_img = tag_img;
			}
			public String getTag_name() {
				return tag_name;
			}
			public void setTag_name(String tag_name) {
				this.tag_name = tag_name;
			}
			public String getTag_description() {
				return tag_description;
			}
			public void setTag_description(String tag_description) {
				this.tag_description = tag_description;
			}
			public String getShoot_type() {
				return shoot_type;
			}
			public void setShoot_type(String shoot_type) {
				this.shoot_type = shoot_type;
			}
			@Override
			public String toString() {
				return "ActivityDetail [tag_img=" + tag_img + ", tag_name="
						+ tag_name + ", tag_description=" + tag_description
						+ ", shoot_type=" + shoot_type + "]";
			}
			
		}
}
