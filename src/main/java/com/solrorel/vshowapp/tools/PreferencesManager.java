/*
 * Wraps two SharedPreferences files behind a lazily created singleton that has no fields of its
 * own. Every accessor reopens its file from the application context, and every setter uses commit,
 * which writes synchronously, so the value is on disk when the call returns.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.parsers.JsonParseManager;

import com.google.gson.Gson;

import java.io.File;

/**
 * The app's stored settings. The signed-in user, the session cookies (vsuss, pathVsuss) and the
 * device id live in the file "vshow_user" (vshow_user.xml, which CacheUtils keeps when it clears
 * caches); everything else lives in "vshow_config".
 */
public class PreferencesManager {

	private static final String USER_FILE = "vshow_user";
	private static final String CONFIG_FILE = "vshow_config";

	private static PreferencesManager instance;

	private PreferencesManager() {
	}

	public static PreferencesManager getInstance() {
		// Not synchronized, but instances hold no state, so a second instance made by a racing
		// thread behaves the same.
		if (instance == null) {
			instance = new PreferencesManager();
		}
		return instance;
	}

	private SharedPreferences userPrefs() {
		return MainApplication.getContext().getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
	}

	private SharedPreferences configPrefs() {
		return MainApplication.getContext().getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
	}

	public String getDeviceId() {
		return userPrefs().getString("deviceId", "");
	}

	/**
	 * Makes and stores a device id the first time; later calls keep it.
	 */
	public void setDeviceId() {
		// This method writes only when no id is stored, so the first UUID it stores is kept for as
		// long as the app's data exists.
		if (getDeviceId().length() == 0) {
			userPrefs().edit().putString("deviceId", Tools.generateDeviceId()).commit();
		}
	}

	public boolean getFirst() {
		// Defaults to true, so a fresh install reads as a first run until setFirst(false) is
		// called.
		return configPrefs().getBoolean("first", true);
	}

	public void setFirst(boolean first) {
		configPrefs().edit().putBoolean("first", first).commit();
	}

	/**
	 * "in", "vi", "th" or "en"; "" means follow the system.
	 */
	public String getLanguage() {
		return configPrefs().getString("language", "");
	}

	public void setLanguage(String language) {
		configPrefs().edit().putString("language", language).commit();
	}

	/**
	 * The Cookie header value for the app's server; "" when signed out.
	 */
	public String getVsuss() {
		return userPrefs().getString("vsuss", "");
	}

	public void setVsuss(String vsuss) {
		userPrefs().edit().putString("vsuss", vsuss).commit();
	}

	public String getPathVsuss() {
		return userPrefs().getString("pathVsuss", "");
	}

	public void setPathVsuss(String pathVsuss) {
		userPrefs().edit().putString("pathVsuss", pathVsuss).commit();
	}

	/**
	 * Never null: an empty UserBean (user_id "") when nobody is signed in.
	 */
	public UserBean getUser() {
		UserBean user = JsonParseManager.parseJsonToBean(userPrefs().getString("user", ""), UserBean.class);
		// A missing key reads as an empty string. A null parse result becomes a new UserBean,
		// which Tools.isUserLogin reads as signed out.
		return user != null ? user : new UserBean();
	}

	public void setUser(UserBean user) {
		userPrefs().edit().putString("user", new Gson().toJson(user)).commit();
	}

	public void resetUser() {
		// Only the user entry is removed, and vsuss, pathVsuss and the device id stay.
		// Tools.isUserLogin still reports signed out from this alone.
		userPrefs().edit().remove("user").commit();
	}

	public boolean getReceiveMessage() {
		return configPrefs().getBoolean("receiveMessage", true);
	}

	public void setReceiveMessage(boolean receiveMessage) {
		configPrefs().edit().putBoolean("receiveMessage", receiveMessage).commit();
	}

	public void setMessageCount(int count) {
		configPrefs().edit().putInt("messageCount", count).commit();
	}

	/**
	 * A cached JSON answer under key ("msgcache", "selfvideos", ...); "" when none.
	 */
	public String getMessageCahe(String key) {
		// Cache keys share the config file with first, language, receiveMessage and messageCount.
		// A cache key with one of those names would overwrite that setting.
		return configPrefs().getString(key, "");
	}

	public void setMessageCahe(String key, String json) {
		configPrefs().edit().putString(key, json).commit();
	}

	/**
	 * The folder the user's avatar picture is saved in.
	 */
	public String getuserIconPath() {
		// This only builds the path under the app's private files folder and does not create the
		// folder.
		return new File(MainApplication.getContext().getFilesDir(), "usericon").getAbsolutePath();
	}
}
