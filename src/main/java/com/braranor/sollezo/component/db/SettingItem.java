package com.braranor.sollezo.component.db;

import android.content.ContentValues;

/**
 * One of the signed-in user's settings, by key, as the older store keeps it; save() writes it.
 */
public class SettingItem {
	private final String key;
	private final String value;

	public SettingItem(String key, boolean value) {
		this.key = key;
		// Stored as the text "true" or "false", which SettingStore.getBoolean reads back.
		this.value = String.valueOf(value);
	}

	public SettingItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public SettingItem(String key, long value) {
		this.key = key;
		this.value = String.valueOf(value);
	}

	public void save() {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// Replaces any earlier value under the same key.
		UserDb.get().replace("settings", null, values);
	}
}
