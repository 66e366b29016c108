/*
 * One shared Gson turns JSON text into any bean class by field name; errors come back as null
 * instead of exceptions.
 */
package com.solrorel.vshowapp.parsers;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Reads a server answer into a bean with Gson: JSON keys are the beans' field names.
 */
public class JsonParseManager {

	private static final Gson GSON = new Gson();

	/**
	 * Returns null for null, empty or unreadable JSON; never throws.
	 */
	public static <T> T parseJsonToBean(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Malformed JSON throws JsonSyntaxException here, which the catch below turns into
			// null.
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
