/*
 * Installs a default uncaught-exception handler that logs the thread name and stack trace, then
 * calls whichever default handler was set before.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was there before.
 */
public class CustomActivityOnCrash {

	public static void install(Context context) {
		// Captured once, at install. Installing twice chains two handlers, and each exception is
		// then logged twice.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				Log.e("CustomActivityOnCrash", "Uncaught exception in " + thread.getName(), throwable);
				// With no earlier handler, the exception is only logged and nothing else is done.
				if (previous != null) {
					previous.uncaughtException(thread, throwable);
				}
			}
		});
	}
}
