/*
 * Static helpers that read the display metrics of the application context, so they work without an
 * activity, plus a thin wrapper over LayoutInflater.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrorel.vshowapp.MainApplication;

public class UITools {

	public static int getScreenWidth() {
		// Pixels in the current orientation, so width and height swap when the device rotates.
		return MainApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return MainApplication.getContext().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getPPI() {
		// densityDpi is the screen's logical density in dpi, not the panel's measured xdpi or
		// ydpi.
		return MainApplication.getContext().getResources().getDisplayMetrics().densityDpi;
	}

	public static View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
		// With attachToRoot true and a non-null root, LayoutInflater returns root rather than the
		// inflated view.
		return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
	}
}
