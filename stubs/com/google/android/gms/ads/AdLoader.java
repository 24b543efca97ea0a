/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, Play Services; its served artifact no longer has this API): loads native ads; here every load reports no fill to the loader's AdListener and no
 * native-ad listener is ever called.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

	private final AdListener adListener;

	private AdLoader(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		NoFill.report(adListener);
	}

	public static class Builder {
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
		}

		/**
		 * Dropped; the real builder keeps it to call when an ad loads.
		 */
		public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
			return this;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			this.adListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(adListener);
		}
	}
}
