package com.braranor.sollezo.utils;

/**
 * Settings of the running app that several features share.
 */
public final class AppConfig {

	/** The voice mail box a missed call records into; empty means the default box. */
	public static String voiceMailId = "";

	/**
	 * Static settings only; never instantiated.
	 */
	private AppConfig() {
	}
}
