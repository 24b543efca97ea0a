package com.braranor.sollezo.utils;

import android.app.KeyguardManager;
import android.content.Context;

import com.braranor.sollezo.CocoApplication;

/**
 * Whether the device is online and whether its screen is unlocked.
 */
public final class ConnectionUtils {

	private ConnectionUtils() {
	}

	public static boolean isConnected() {
		// Each call reads the connectivity state fresh; nothing is cached.
		return NetworkBroadcastReceiver.getNetworkType() != NetworkBroadcastReceiver.TYPE_NONE;
	}

	/**
	 * isActive, isNetworkAvailable and isNetworkConnected all give the same answer as isConnected.
	 */
	public static boolean isActive() {
		return isConnected();
	}

	public static boolean isNetworkAvailable() {
		return isConnected();
	}

	public static boolean isNetworkConnected() {
		return isConnected();
	}

	public static boolean isScreenUnlocked() {
		KeyguardManager km = (KeyguardManager) CocoApplication.getAppContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
		// When there is no keyguard service, the screen counts as unlocked.
		return km == null || !km.inKeyguardRestrictedInputMode();
	}
}
