/*
 * Builds one DisplayImageOptions when the class loads and points the avatar, banner and
 * video-cover fields at that same object.
 */
package com.solrorel.vshowapp.tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for universal-image-loader: every kind of picture is cached in memory and on
 * disk.
 */
public class ImageLoaderCfg {

	public static DisplayImageOptions default_options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Bound when the class initializes, so reassigning default_options later leaves this field and
	 * the other two on the old object.
	 */
	public static DisplayImageOptions default_options_avatar = default_options;

	public static DisplayImageOptions default_options_banner = default_options;

	public static DisplayImageOptions default_options_videoCover = default_options;
}
