/*
 * Maps a numeric string to one of six fixed colours, falling back to the first colour.
 */
package com.solrorel.vshowapp.tools;

import android.graphics.Color;

public class ColorUtil {

	public static final int[] colorList = { Color.parseColor("#4E83E3"),
			Color.parseColor("#7670CA"), Color.parseColor("#BD5FB5"),
			Color.parseColor("#6CB8F2"), Color.parseColor("#FFAF40"),
			Color.parseColor("#31CCBC")
	};

	public static int getColor(String index) {
		try {
			if (index != null) {
				int i = Integer.parseInt(index);
				// For example, "8" gives 8 % 6 = 2, the third colour; a negative number throws
				// here and lands in the catch.
				return colorList[i % colorList.length];
			}
			return colorList[0];
		} catch (Exception e) {
			return colorList[0];
		}
	}

}
