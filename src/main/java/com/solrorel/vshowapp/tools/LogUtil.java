/*
 * Thin helpers: syso prints to standard output, and err logs at error level under the tag vshow.
 */
package com.solrorel.vshowapp.tools;

import android.util.Log;

public class LogUtil {
	public static void syso(String result) {
		System.out.println(result);
	}

	public static void err(String result) {
		Log.e("vshow", result);
	}
}
