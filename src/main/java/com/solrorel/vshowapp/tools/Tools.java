/*
 * Collects static helpers that read device, package and locale facts from the Android framework
 * and stored settings from PreferencesManager. It also sends analytics events through
 * MainApplication's tracker and queues two share requests on the pool from
 * ThreadPoolManager.getSingleThreadPool, where HttpManager sends them. No method keeps state
 * between calls.
 */
package com.solrorel.vshowapp.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.analytics.tracking.android.MapBuilder;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers: network, sign-in state, language, client version, device facts, analytics
 * events and the two share notices sent to the server.
 */
public class Tools {

	public static boolean hasNet() {
		return NetWorkTypeUtils.isNetAvailable();
	}

	/**
	 * Signed in means a stored user with a non-empty user id.
	 */
	public static boolean isUserLogin() {
		// Relies on getUser never returning null, so no null check is needed here.
		return !TextUtils.isEmpty(PreferencesManager.getInstance().getUser().getUser_id());
	}

	/**
	 * The language the app shows: the one chosen in the settings, else the system's. Java codes
	 * ("in" for Indonesian, "vi", "th", "en").
	 */
	public static String getLanguage() {
		String language = PreferencesManager.getInstance().getLanguage();
		// An empty setting means the system's Locale code is used exactly as it is reported.
		if (TextUtils.isEmpty(language)) {
			language = Locale.getDefault().getLanguage();
		}
		return language;
	}

	/**
	 * Like getLanguage, but Indonesian is "id".
	 */
	public static String getLanguages() {
		String language = getLanguage();
		// Locale has long reported Indonesian as "in". For example, an Indonesian system with no
		// setting gives "in" from getLanguage and "id" from this method.
		return "in".equals(language) ? "id" : language;
	}

	/**
	 * True when the system language is one the app has (Indonesian, Vietnamese, Thai, English),
	 * so the app can follow the system without asking.
	 */
	public static boolean isSameLanguage() {
		String system = Locale.getDefault().getLanguage();
		// Both Indonesian codes are accepted, because Locale may report either one.
		return "in".equals(system) || "id".equals(system) || "vi".equals(system) || "th".equals(system)
				|| "en".equals(system);
	}

	private static PackageInfo getPackageInfo() {
		Context context = MainApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Not expected for the app's own package. If it happens, callers get 0 or "".
			return null;
		}
	}

	public static int getClientVersionCode() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionCode : 0;
	}

	public static String getClientVersionName() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionName : "";
	}

	public static String getUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * A new random id each call; PreferencesManager.setDeviceId keeps the first one.
	 */
	public static String generateDeviceId() {
		// Each call returns a random UUID string of 36 characters with hyphens. Session ids come
		// from the same source.
		return getUuid();
	}

	public static String generateSessionId() {
		return getUuid();
	}

	/**
	 * "" where the system does not give the app the device id.
	 */
	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) MainApplication.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Reading the id needs the phone-state permission. Without it, the SecurityException
			// is caught and "" is returned.
			String imei = tm.getDeviceId();
			return imei != null ? imei : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getSystemName() {
		return "Android";
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getBrandName() {
		return Build.BRAND;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getNetworkOperatorName() {
		TelephonyManager tm = (TelephonyManager) MainApplication.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	public static String getCpuName() {
		return Build.HARDWARE;
	}

	/**
	 * The first core's highest clock in MHz, 0 when the system does not tell.
	 */
	public static double getCPUClock() {
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				// The file holds kHz, so dividing by 1000.0 gives MHz, and 1800000 becomes 1800.0.
				// A missing file, an empty file (readLine returns null) or a non-number all reach
				// the catch and return 0.
				return Long.parseLong(reader.readLine().trim()) / 1000.0;
			} finally {
				// Closed in finally so the reader is released even when parsing throws.
				reader.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getNumCores() {
		// Counts the processors available to the VM right now, which can be fewer than the chip
		// has when some cores are offline.
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * Total memory in MB.
	 */
	public static double getMemTotal() {
		ActivityManager am = (ActivityManager) MainApplication.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem is in bytes, so dividing by 1048576 gives MB, and 2147483648 bytes reads as
		// 2048.0.
		return info.totalMem / (1024.0 * 1024.0);
	}

	/**
	 * True when an su binary is present.
	 */
	public static boolean getRootAhth() {
		// Only these two fixed paths are checked.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	public static boolean sdCardMounted() {
		// A card mounted read-only counts as not mounted.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Sends an analytics event: category = the page, action = what was done.
	 */
	public static void tracker(String page, String action) {
		// Label and value are left null, so each event carries only a category and an action.
		MainApplication.getTracker().send(MapBuilder.createEvent(page, action, null, null).build());
	}

	/**
	 * Tells the server that the video was shared (POST v_id to SHARE), on a worker thread; the
	 * listener is called there.
	 */
	public static void notificationService(final String v_id, final HttpResponseListener listener) {
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			@Override
			public void run() {
				// The map is built inside the task, when the pool runs it.
				Map<String, String> params = new HashMap<String, String>();
				params.put("v_id", v_id);
				HttpManager.doPost(HttpUrl.HOST + HttpUrl.SHARE, params, listener);
			}
		});
	}

	/**
	 * Posts text and media to a social network through the server (GET USER_SHARE with type,
	 * content and url), on a worker thread; the listener is called there. The answer is a
	 * BaseBean: 0 shared, 100 the network's sign-in is needed.
	 */
	public static void shareWithsociety(final String type, final String content, final String url,
			final HttpResponseListener listener) {
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", type);
				params.put("content", content);
				params.put("url", url);
				// Unlike notificationService, this path is passed without HttpUrl.HOST in front.
				HttpManager.doGetPathShare(HttpUrl.USER_SHARE, params, listener);
			}
		});
	}
}
