/*
 * Turns a Unix timestamp given in seconds, as a decimal string, into a short English "time ago"
 * label measured against the device clock. The units come from the constants below, where a month
 * counts as 30 days and a year as 360 days.
 */
package com.solrorel.vshowapp.tools;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class TimeUtils {

	/**
	 * <p>
	 * 以下为时间戳常量
	 * </p>
	 * <p>
	 * 1 * 60（1分钟）
	 * </p>
	 */
	private static final long ONE_MINUTE = 60L;
	/**
	 * <p>
	 * 1 * 3600（1小时）
	 * </p>
	 */
	private static final long ONE_HOUR = 3600L;
	/**
	 * <p>
	 * 1 * 86400（一天）
	 * </p>
	 */
	private static final long ONE_DAY = 86400L;
	/**
	 * <p>
	 * 1 * 2592000（一个月）
	 * </p>
	 */
	private static final long ONE_MONTH = 2592000L;
	/**
	 * <p>
	 * 1 * 31104000（1年）
	 * </p>
	 */
	private static final long ONE_YEAR = 31104000L;

	/**
	 * <p>
	 * 计算时间
	 * </p>
	 * 
	 * @param timeInSeconds
	 *            秒
	 * @return
	 */
	public static String getTime(String timeInSeconds) {

		// Null or empty input skips all work and returns this empty string, while text that is not
		// a whole number makes Long.parseLong throw NumberFormatException.
		String description = "";

		if (!TextUtils.isEmpty(timeInSeconds)) {
			long timeInMillis = Long.parseLong(timeInSeconds);
			long now = System.currentTimeMillis();
			SimpleDateFormat simpleFormatYMD = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat simpleFormatMDHM = new SimpleDateFormat("MM-dd HH:mm");
			SimpleDateFormat simpleFormatMD = new SimpleDateFormat("MM-dd");
			// Seconds are scaled to milliseconds so they can be subtracted from
			// System.currentTimeMillis().
			timeInMillis *= 1000L;
			// 相差的毫秒值
			long timeOut = now - timeInMillis;

			long timeOutSecond = timeOut / 1000;
			// Any gap under a minute, including a negative gap from a future timestamp, gives "1m
			// ago". Larger gaps are divided by the matching unit and truncated: 5400 s is under a
			// day, so 5400 / 3600 = 1 gives "1 h ago".
			if (timeOutSecond < ONE_MINUTE) {

				description = "1m ago";

			} else if (timeOutSecond < ONE_HOUR) {
				description = Long.toString(timeOutSecond / ONE_MINUTE)
						+ " min ago";

			} else if (timeOutSecond < ONE_DAY) {
				description = Long.toString(timeOutSecond / ONE_HOUR)
						+ " h ago";

			} else if (timeOutSecond < ONE_MONTH) {
				description = Long.toString(timeOutSecond / ONE_DAY) + " d ago";

			} else if (timeOutSecond < ONE_YEAR) {
				description = Long.toString(timeOutSecond / ONE_MONTH)
						+ " mon ago";

			} else {
				description = Long.toString(timeOutSecond / ONE_YEAR)
						+ " y ago";
			}
		}
		return description;
	}
}
