/*
 * Stand-in for the AdX install-tracking SDK's tag class under its obfuscated name com.AdX.tag.a_2
 * (not served by a registry): a(context, loggedIn, flags) reports an app start, which is written to
 * android.util.Log; a(context) gives the install referral, which is never known here ("").
 */
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public final class a_2 {

	private a_2() {
	}

	/** Reports an app start. */
	public static void a(Context context, boolean loggedIn, int flags) {
		Log.i("AdX", "app start, logged in: " + loggedIn + ", flags " + flags);
	}

	/** The install referral; none here. */
	public static String a(Context context) {
		return "";
	}
}
