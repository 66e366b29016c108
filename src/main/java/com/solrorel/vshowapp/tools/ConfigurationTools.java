/*
 * Loads app.properties from the classpath once, the first time the class is used, and exposes its
 * source, debug, pcode and test-API values through static getters; only the test-API flag can be
 * changed at run time.
 */
package com.solrorel.vshowapp.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigurationTools {

	private static String source;

	private static boolean debug;
	private static String pcode;
	private static boolean isTestApi;

	static {
		try {
			Properties p = new Properties();
			InputStream in = ConfigurationTools.class.getClassLoader().getResourceAsStream("app.properties");
			p.load(in);
			source = p.getProperty("app.source");
			// Boolean.parseBoolean returns false for a missing key, so an absent flag reads as
			// off.
			debug = Boolean.parseBoolean(p.getProperty("app.debug"));
			pcode = p.getProperty("app.pcode");
			isTestApi = Boolean.parseBoolean(p.getProperty("app.testapi"));
		} catch (IOException e) {
			// On a read failure the fields keep their defaults: null strings and false flags.
			e.printStackTrace();
		}
	}

	public static String getSource() {
		return source;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static String getPcode() {
		return pcode;
	}

	public static boolean isTestApi() {
		return isTestApi;
	}

	public static void setTestApi(boolean b) {
		isTestApi = b;
	}

}
