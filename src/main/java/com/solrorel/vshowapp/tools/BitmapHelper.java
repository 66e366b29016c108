/*
 * Shares one BitmapUtils, created from the Context passed on the first call; later calls return it
 * whatever Context they pass.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper {

	private BitmapHelper() {

	}

	private static BitmapUtils bitmapUtils;

	// 提供获取BitmapUtils
	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			synchronized (Object.class) {
				if (bitmapUtils == null) {
					bitmapUtils = new BitmapUtils(context);
				}
			}
		}
		return bitmapUtils;
	}

}
