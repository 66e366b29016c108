/*
 * Forwards to TimeUtils.getTime unchanged.
 */
package com.solrorel.vshowapp.tools;

/**
 * Same as TimeUtils.getTime ("5 min ago" from unix seconds), under the name part of the code uses.
 */
public class TimeTools {

	public static String transform(String time) {
		return TimeUtils.getTime(time);
	}
}
