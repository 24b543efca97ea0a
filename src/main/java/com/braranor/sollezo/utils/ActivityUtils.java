package com.braranor.sollezo.utils;

/**
 * Screen bookkeeping when a feature's main screen opens.
 */
public final class ActivityUtils {

	private ActivityUtils() {
	}

	/** The set-up screens that led here (see {@link ActivityRegistry}) are done: they close. */
	public static void init() {
		// With nothing registered this does nothing.
		ActivityRegistry.finishAll();
	}
}
