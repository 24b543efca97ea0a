/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats, Play Services; its served artifact no longer has this API): a loaded native ad. No ad ever loads here, so no instance is made.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

	public abstract static class Image {
		public abstract Drawable getDrawable();
	}
}
