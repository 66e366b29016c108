/*
 * Wraps a list of LoveCard entries together with the head inherited from BaseBean. Each entry
 * holds a user's id, name, icon, love count and follow status as text. The class declares no
 * constructor, so only the default one exists, and body stays null until setBody is called.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

/**热度详情Bean*/
public class LoveCardDetailBean extends BaseBean{
	private List<LoveCard> body;

	public void setBody(List<LoveCard> body) {
		this.body = body;
	}

	public List<LoveCard> getBody() {
		return body;
	}
	
	public static class LoveCard{
		private String user_id;
		private String user_name;
		private String user_icon;
		private String love_count;
		private String is_followed;
		
		/**
		 * This is the only constructor, so every LoveCard built in code must supply all five
		 * values. The second parameter, username, is stored in user_name, the field that
		 * getUsername and setUsername also use.
		 */
		public LoveCard(String user_id, String username, String user_icon,
				String love_count, String is_followed) {
			super();
			this.user_id = user_id;
			this.user_name = username;
			this.user_icon = user_icon;
			this.love_count = love_count;
			this.is_followed = is_followed;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getUsername() {
			return user_name;
		}
		public void setUsername(String username) {
			this.user_name = username;
		}
		public String getUser_icon() {
			return user_icon;
		}
		public void setUser_icon(String user_icon) {
			this.user_icon = user_icon;
		}
		public String getLove_count() {
			return love_count;
		}
		public void setLove_count(String love_count) {
			this.love_count = love_count;
		}
		public String getIs_followed() {
			return is_followed;
		}
		public void setIs_followed(String is_followed) {
			this.is_followed = is_followed;
		}
		
	}
}
