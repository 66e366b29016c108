/*
 * Forwards JSON-to-bean parsing to JsonParseManager with the same arguments and result.
 */
package com.solrorel.vshowapp.tools;

import com.solrorel.vshowapp.parsers.JsonParseManager;

/**
 * Same as JsonParseManager, under the name part of the code uses.
 */
public class JsonUtil {

	public static <T> T parseJsonToBean(String json, Class<T> clazz) {
		return JsonParseManager.parseJsonToBean(json, clazz);
	}
}
