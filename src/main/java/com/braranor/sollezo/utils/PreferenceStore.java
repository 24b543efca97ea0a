package com.braranor.sollezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (last login, sign-up state, sync times ...), kept in one private
 * preferences file; each put is written at once.
 */
public class PreferenceStore {

	private static final String FILE = "coco_preferences";
	private static PreferenceStore instance;

	private final SharedPreferences prefs;

	private PreferenceStore(Context context) {
		// The application context is kept so that the singleton never holds on to an activity
		// passed by the first caller.
		prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/**
	 * The context matters only on the first call; synchronized so that racing callers share one
	 * instance.
	 */
	public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void putString(String key, String value) {
		// commit writes synchronously and blocks the caller until the file is written.
		prefs.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
