package com.braranor.sollezo.utils.display;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.sollezo.CocoApplication;

import java.util.UUID;

/**
 * The key that names this installation to the servers (device sign-up, device login). It is made
 * once, kept in the app's private preferences, and made anew by {@link #resetDeviceKey()}.
 */
public final class DeviceKey {

	private static final String PREFS = "device_key";
	private static final String KEY = "devicekey";

	private DeviceKey() {
	}

	/**
	 * Synchronized with resetDeviceKey, so two first callers cannot each store a different key.
	 */
	public static synchronized String getDeviceKey() {
		String key = prefs().getString(KEY, null);
		if (key == null) {
			key = resetDeviceKey();
		}
		return key;
	}

	public static synchronized String resetDeviceKey() {
		// A random UUID with its dashes dropped: 32 hex characters.
		String key = UUID.randomUUID().toString().replace("-", "");
		// commit puts the key on disk before it is returned.
		prefs().edit().putString(KEY, key).commit();
		return key;
	}

	private static SharedPreferences prefs() {
		return CocoApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
