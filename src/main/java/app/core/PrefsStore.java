/*
 * Wraps one private SharedPreferences file, named from the package name and cached statically on
 * first use, in typed getters and putters that return early or give the default for a null
 * context. JSON put helpers print and swallow JSONException. Each put commits synchronously, hence
 * the suppressed lint warning.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

@SuppressLint("ApplySharedPref")
public class PrefsStore {

	private static SharedPreferences prefs;

	private static synchronized SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{},""), Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static void putInt(Context context, String key, int value) {
		if (context == null) {
			return;
		}
		// commit blocks until the write finishes and returns a success flag, which is dropped
		// here.
		getPrefs(context).edit().putInt(key, value).commit();
	}
	
	public static void putFloat(Context context, String key, float value) {
		if (context == null) {
			return;
		}
		getPrefs(context).edit().putFloat(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		if (context == null) {
			return;
		}
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		if (context == null) {
			return;
		}
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		if (context == null) {
			return;
		}
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int def) {
		if (context == null) {
			return def;
		}
		// Hidden key names all read as "", so a value of another type may sit under the key: read it as missing.
		return getPrefs(context).getAll().get(key) instanceof Integer ? getPrefs(context).getInt(key, def) : def;
	}
	
	public static float getFloat(Context context, String key, float def) {
		if (context == null) {
			return def;
		}
		// Unlike getInt and getString there is no type guard, so a non-float value stored under
		// the key makes SharedPreferences throw ClassCastException.
		return getPrefs(context).getFloat(key, def);
	}	

	public static long getLong(Context context, String key, long def) {
		if (context == null) {
			return def;
		}
		return getPrefs(context).getLong(key, def);
	}

	public static String getString(Context context, String key, String def) {
		if (context == null) {
			return def;
		}
		// Same guard as getInt: a value of another type under the key yields def rather than a
		// ClassCastException.
		return getPrefs(context).getAll().get(key) instanceof String ? getPrefs(context).getString(key, def) : def;
	}

	public static Boolean getBoolean(Context context, String key, Boolean def) {
		if (context == null) {
			return def;
		}
		// def is unboxed for this call, so it must be non-null whenever context is non-null.
		return getPrefs(context).getBoolean(key, def);
	}

	public static boolean isDebug(Context context) {
		// Reads the debuggable flag from the application info; unlike the other methods, this one
		// has no null-context check.
		return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	public static void putJsonObject(JSONObject json, String key, Object value) {
		try {
			// JSONObject.put throws JSONException for a null key or a non-finite number; the trace
			// is printed and json is left unchanged.
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putJsonString(JSONObject json, String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void putJsonBoolean(JSONObject json, String key, boolean value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void putJsonLong(JSONObject json, String key, long value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void putJsonInt(JSONObject json, String key, int value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void putJsonDouble(JSONObject json, String key, double value) {
		try {
			// A NaN or infinite value throws here, so it is printed and not stored.
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
