/*
 * Stand-in for the old Facebook Android SDK's Facebook class (com.facebook.android, not served by a
 * registry): it keeps the token it is given and never talks to Facebook, so a token is never
 * extended.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

public class Facebook {

	public interface ServiceListener {
		void onComplete(Bundle values);

		void onError(Error error);
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** False: no extension request is made, and the listener is not called. */
	public boolean extendAccessTokenIfNeeded(Context context, ServiceListener listener) {
		return false;
	}
}
