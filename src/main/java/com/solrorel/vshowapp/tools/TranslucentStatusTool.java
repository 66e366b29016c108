/*
 * Turns on the window's translucent status flag and colours the strip behind the status bar
 * through a new SystemBarTintManager.
 */
package com.solrorel.vshowapp.tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * Lays the activity under a translucent status bar, tinted by SystemBarTintManager.
 */
public class TranslucentStatusTool {

	/**
	 * The status bar's height in pixels, 0 if the system does not say.
	 */
	public static int getStatusBarHeight(Activity activity) {
		// getIdentifier returns 0 when the platform has no dimension by that name.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * A see-through status bar.
	 */
	public static void setTranslucentStatus(Activity activity) {
		// The colour has zero alpha, so the strip is fully transparent.
		setTranslucentStatus(activity, "#00000000");
	}

	/**
	 * A status bar tinted with color ("#RRGGBB" or "#AARRGGBB").
	 */
	public static void setTranslucentStatus(Activity activity, String color) {
		// FLAG_TRANSLUCENT_STATUS exists from API 19.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		// parseColor throws IllegalArgumentException for text it cannot read, and by then the flag
		// and the strip are already in place. Repeated calls recolour the same strip, since it is
		// found by its tag.
		tintManager.setTintColor(Color.parseColor(color));
	}
}
