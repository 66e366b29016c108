/*
 * The signing time is static state shared by both methods. getToMd5Time must therefore be read
 * after toSercertVscode and before the next call from any thread.
 */
package com.solrorel.vshowapp.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The signature sent with a sign-in review: toSercertVscode() is the MD5 hex of the current time
 * in milliseconds followed by the device id; getToMd5Time() is that time, sent beside it.
 */
public class KeyStoreUtils {

	private static long md5Time;

	public static String toSercertVscode() {
		md5Time = System.currentTimeMillis();
		// The time is written in decimal before the id, so time 1000 and id abc give the text
		// 1000abc. Before PreferencesManager.setDeviceId has run, the id part is empty. getBytes
		// uses the platform's default charset.
		String text = md5Time + PreferencesManager.getInstance().getDeviceId();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps each byte non-negative, so every byte gives two
				// lowercase hex digits and the result is 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The time the last toSercertVscode() signed.
	 */
	public static long getToMd5Time() {
		return md5Time;
	}
}
