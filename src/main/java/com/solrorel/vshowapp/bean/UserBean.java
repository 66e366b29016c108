/*
 * Mutable local record of the current user. Setters fill it, getInstance gives a blank one, and
 * the "" returned by getUser_id doubles as the signed-out test. The counts are strings, not
 * numbers.
 */
package com.solrorel.vshowapp.bean;

/**
 * The signed-in user as kept on the device (PreferencesManager), not a server answer. user_id is
 * "" when nobody is signed in. user_gender: 0 male, anything else female. loginType: 1 facebook,
 * 2 twitter, 3 instagram, 4 path. user_path is the local avatar file.
 */
public class UserBean {
	/**
	 * Starts as "", so a new instance reads as signed out.
	 */
	private String user_id = "";
	private String user_name;
	private String user_icon;
	private String user_intro;
	private String user_path;
	/**
	 * The love, follow and fans counts are stored as text; parse them before any arithmetic.
	 */
	private String love_count;
	private String follow_count;
	private String fans_count;
	private int user_gender;
	private int loginType;
	private String accessToken;

	/**
	 * A new, empty user each time; the caller fills it and saves it with
	 * PreferencesManager.setUser.
	 */
	public static UserBean getInstance() {
		return new UserBean();
	}

	public String getUser_id() {
		// Maps null to "", so after setUser_id(null) the user still reads as signed out and
		// callers can compare without a null check.
		return user_id == null ? "" : user_id;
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

	public String getUser_intro() {
		return user_intro;
	}

	public void setUser_intro(String user_intro) {
		this.user_intro = user_intro;
	}

	public String getUser_path() {
		return user_path;
	}

	public void setUser_path(String user_path) {
		this.user_path = user_path;
	}

	public String getLove_count() {
		return love_count;
	}

	public void setLove_count(String love_count) {
		this.love_count = love_count;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public int getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(int user_gender) {
		this.user_gender = user_gender;
	}

	public int getLoginType() {
		return loginType;
	}

	/**
	 * The default loginType is 0, which is none of the listed sign-in kinds.
	 */
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/**
	 * Write-only here: there is no getter, and toString leaves it out.
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		return "UserBean [user_id=" + user_id + ", user_name=" + user_name + ", user_icon=" + user_icon
				+ ", user_intro=" + user_intro + ", user_path=" + user_path + ", love_count=" + love_count
				+ ", follow_count=" + follow_count + ", fans_count=" + fans_count + ", user_gender="
				+ user_gender + ", loginType=" + loginType + "]";
	}
}
