/*
 * Reaches the main thread and app resources through MainApplication's static accessors.
 */
package com.solrorel.vshowapp.tools;

import com.solrorel.vshowapp.MainApplication;

public class CommonUtil {

	/**
	 * Posts the runnable to the main thread.
	 */
	public static void runOnUIThread(Runnable runnable) {
		// The runnable is always queued, even when this is called on the main thread, so it runs
		// after the current work.
		MainApplication.getMainHandler().post(runnable);
	}

	/**
	 * A dimension resource in pixels.
	 */
	public static float getDimens(int resId) {
		return MainApplication.getContext().getResources().getDimension(resId);
	}
}
