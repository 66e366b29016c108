/*
 * Gives the list code one shared no-op image listener and looks up already-decoded pictures in
 * universal-image-loader's memory cache.
 */
package com.solrorel.vshowapp.tools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class ImageLoaderManager {

	/**
	 * SimpleImageLoadingListener's callbacks are empty, so one instance shared by every list holds
	 * no state.
	 */
	private static ImageLoadingListener listener = new SimpleImageLoadingListener();

	/**
	 * The listener the lists pass with each picture; it adds nothing to the loader's own work.
	 */
	public static ImageLoadingListener getImageLoaderListener() {
		return listener;
	}

	/**
	 * The picture for url already in the loader's memory cache, or null.
	 */
	public static Bitmap getCachedBitmap(String url) {
		// The memory cache keys each entry by URI and target size, so one URL can match several
		// bitmaps, and the first one found is returned whatever its size. ImageLoader must be
		// initialised before this runs.
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}
}
