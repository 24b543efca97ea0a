package com.braranor.sollezo.component.db;

import android.database.Cursor;

/**
 * Reads the signed-in user's settings that SettingItem saved.
 */
public final class SettingStore {
	private SettingStore() {
	}

	/**
	 * The saved flag, or defaultValue when none is saved. userSetting names the setting as the
	 * signed-in user's; the store is per user, so every setting is.
	 */
	public static boolean getBoolean(String key, boolean defaultValue, boolean userSetting) {
		String value = get(key);
		// Any saved text other than "true", in any case, reads as false.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	/** The saved number, or defaultValue when none is saved. */
	public static int getInt(String key, int defaultValue) {
		String value = get(key);
		// A saved value that is not a decimal int throws NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	private static String get(String key) {
		Cursor c = UserDb.get().rawQuery("SELECT value FROM settings WHERE key = ?", new String[] { key });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
