/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; the served artifact no longer has this API): reports "no fill" on the main thread, as every ad load does here.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

	private NoFill() {
	}

	static void report(final Ad ad, final AdListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(ad, AdError.NO_FILL);
			}
		});
	}
}
