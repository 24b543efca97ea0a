/*
 * Stand-in for the Tapjoy SDK (com.tapjoy, not served by a registry): there is no Tapjoy service here, so connecting always reports onConnectFailure and the SDK
 * never counts as connected.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

public final class Tapjoy {

	private Tapjoy() {
	}

	public static void setActivity(Activity activity) {
	}

	/**
	 * Always reports failure; Tapjoy tries to connect.
	 */
	public static boolean limitedConnect(Context context, String apiKey, TJConnectListener listener) {
		if (listener != null) {
			listener.onConnectFailure();
		}
		return false;
	}

	public static boolean isLimitedConnected() {
		return false;
	}

	public static TJPlacement getLimitedPlacement(String placementName, TJPlacementListener listener) {
		return new TJPlacement(placementName);
	}
}
