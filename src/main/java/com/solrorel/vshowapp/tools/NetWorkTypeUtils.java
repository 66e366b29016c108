/*
 * Reads the active network from ConnectivityManager through the application context.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrorel.vshowapp.MainApplication;

public class NetWorkTypeUtils {

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, and both callers treat that as no network.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetAvailable() {
		NetworkInfo info = getActiveNetwork();
		// A network can be active without being connected, for example while it is still
		// connecting, and only connected counts here.
		return info != null && info.isConnected();
	}

	/**
	 * The active network's type ("WIFI", "MOBILE", ...), "" when there is none.
	 */
	public static String getNetName() {
		NetworkInfo info = getActiveNetwork();
		return info != null ? info.getTypeName() : "";
	}
}
