/*
 * Stand-in for com.b.a.d (an obfuscated analytics library, not served by a registry): d(String)
 * names the signed-in user to the tracker; here it is written to android.util.Log.
 */
package com.b.a;

import android.util.Log;

public final class d {

	private d() {
	}

	public static void d(String userId) {
		Log.i("Analytics", "user id " + userId);
	}
}
