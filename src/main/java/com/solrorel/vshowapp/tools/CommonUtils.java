/*
 * Forwards dp-to-pixel conversion to DPTools.dp2px unchanged.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;

/**
 * Same as DPTools.dp2px, under the name part of the code uses.
 */
public class CommonUtils {

	public static int dp2Px(Context context, int dp) {
		return DPTools.dp2px(context, dp);
	}
}
