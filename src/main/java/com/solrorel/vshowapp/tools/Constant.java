/*
 * Groups app-wide values into nested holder classes: device and client details in Global, store
 * and API settings in Google, and an empty Facebook holder.
 */
package com.solrorel.vshowapp.tools;

import android.util.DisplayMetrics;

import com.solrorel.vshowapp.MainApplication;

public class Constant {
	
	/**
	 * These fields are computed on first access to Global, so the application instance,
	 * ConfigurationTools and the tool classes must already be usable by then.
	 */
	public static class Global {
		public static final String COUNTRY = "cn";
		public static final String GROUP = "vshow";
		/**
		 * PCODE, DEVICEID and IMEI are not final, so other code can reassign them after start-up.
		 */
		public static String PCODE = ConfigurationTools.getPcode();
		public static String DEVICEID = Tools.generateDeviceId();
		public static String IMEI = Tools.getIMEI();
		public static final String VERSION = Tools.getClientVersionName();
		public static final int VERSION_CODE = Tools.getClientVersionCode();
		public static final DisplayMetrics DISPLAY_METRICS = MainApplication.get().getResources().getDisplayMetrics();
		/**
		 * Built as width, an asterisk, then height; a 1080 by 1920 screen gives "1080*1920".
		 */
		public static final String RESOLUTION = UITools.getScreenWidth() + "*" + UITools.getScreenHeight();
		public static final String LANGUAGE = Tools.getLanguage();
		
	}
	
	public static class Google {
		public static final String GP_PACKAGE_NAME = "com.android.vending";
		public static final String GP_PACKAGE_ACTIVITY = "com.android.vending.AssetBrowserActivity";
		public static final String GP_JUMP_URL = "https://play.google.com/store/apps/details?id=com.ivy.mobile.client";
		public static final String DEVELOPER_KEY = "YOUR_GOOGLE_API_KEY";
	}
	
	public static class Facebook {
		
	}

}
