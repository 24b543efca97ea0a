/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats, Play Services; its served artifact no longer has this API): options of a native ad request, kept as given.
 */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

	private NativeAdOptions() {
	}

	public static final class Builder {

		/**
		 * Argument ignored here; the real builder keeps it.
		 */
		public Builder setRequestMultipleImages(boolean multiple) {
			return this;
		}

		public Builder setImageOrientation(int orientation) {
			return this;
		}

		public NativeAdOptions build() {
			return new NativeAdOptions();
		}
	}
}
