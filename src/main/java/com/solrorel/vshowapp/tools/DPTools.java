/*
 * Converts dp to pixels using the screen density.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;

public class DPTools {

	/**
	 * dp to pixels, rounded.
	 */
	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds the value. For example, 3 dp at density 1.5 gives
		// 4.5 + 0.5, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
