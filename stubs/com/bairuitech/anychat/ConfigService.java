/*
 * Stand-in for the AnyChat audio/video SDK (com.bairuitech.anychat, not served by a registry; the real one is a native engine): loads the engine settings; here always the defaults.
 */
package com.bairuitech.anychat;

import android.content.Context;

public final class ConfigService {

	private ConfigService() {
	}

	public static ConfigEntity LoadConfig(Context context) {
		return new ConfigEntity();
	}
}
