/*
 * Static process-wide holder for the Application and a parameter map, filled through init and
 * setParams and read through the getters. getKeys hands every caller the same mutable set.
 */
package app.core;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.StringDecoder;

public class AppState {
	private static Application application;

	public static String stripToken(String token){
		return token.replace(StringDecoder.decode(new byte[]{},""), "");
	}

	public static void init(Application app) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}

	private static Map<String, String> params = new HashMap<>();
	private static Set<String> keys = new HashSet<>();

	public static void setParams(Map<String, String> params) {
		// A null map is ignored, so getParams never returns null.
		if (params != null) {
			AppState.params = params;
		}
	}

	public static Map<String, String> getParams() {
		return params;
	}

	public static Set<String> getKeys() {
		return keys;
	}
}
