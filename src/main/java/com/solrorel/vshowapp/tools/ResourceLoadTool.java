/*
 * A lazily created singleton whose only method does nothing. The context argument is never stored.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;

/**
 * Called once the effects from assets/resource.zip are in place.
 */
public class ResourceLoadTool {

	private static ResourceLoadTool instance;

	private ResourceLoadTool() {
	}

	public static ResourceLoadTool getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceLoadTool();
		}
		return instance;
	}

	/**
	 * The code names no server endpoint for more effects, so there is nothing to fetch: the
	 * effects bundled in assets/resource.zip are all the app has, and this does nothing.
	 */
	public void loadResourceFormNet() {
	}
}
