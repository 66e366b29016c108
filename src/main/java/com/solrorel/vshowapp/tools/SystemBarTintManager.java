/*
 * Gives an activity a coloured strip behind its status bar and, when enabled, a coloured
 * navigation bar. setStatusBarTintEnabled must run before setTintColor, because the colour only
 * reaches the strip view found or made there.
 */
package com.solrorel.vshowapp.tools;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the system bars of an activity whose status bar is translucent: a view of the status
 * bar's height at the top of the window's decor view carries the status bar colour (one such
 * view per window, reused); the navigation bar takes the window's navigation bar colour.
 */
public class SystemBarTintManager {

	private static final String STATUS_TINT_TAG = "SystemBarTintManager.status";

	private Activity activity;
	private View statusBarTintView;
	private boolean navigationBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Looking the strip up by tag lets a second manager for the same window reuse the existing
		// view instead of stacking a new one.
		statusBarTintView = decor.findViewWithTag(STATUS_TINT_TAG);
		if (statusBarTintView == null && enabled) {
			statusBarTintView = new View(activity);
			statusBarTintView.setTag(STATUS_TINT_TAG);
			// The height is read once, when the strip is created. If the system reports 0, the
			// strip has no height.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					TranslucentStatusTool.getStatusBarHeight(activity));
			params.gravity = Gravity.TOP;
			// Added as the decor's last child, so it draws above the content at the top.
			decor.addView(statusBarTintView, params);
		}
		if (statusBarTintView != null) {
			// Disabling only hides the strip, which stays in the decor for later reuse. If no
			// strip exists and tint is disabled, none is made.
			statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarTintEnabled = enabled;
	}

	/**
	 * Colours every bar whose tint is enabled.
	 */
	public void setTintColor(int color) {
		if (statusBarTintView != null) {
			statusBarTintView.setBackgroundColor(color);
		}
		if (navigationBarTintEnabled) {
			// Window.setNavigationBarColor exists from API 21. Disabling the tint later stops
			// further colouring but leaves the colour already set.
			activity.getWindow().setNavigationBarColor(color);
		}
	}
}
