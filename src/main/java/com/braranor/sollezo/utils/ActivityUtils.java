package com.braranor.sollezo.utils;

/**
 * Screen helpers of the winks screen.
 */
public class ActivityUtils {

	/** Called as the winks screen opens: the set-up screens that led there are closed. */
	public static void init() {
		ActivityRegistry.finishAll();
	}
}
