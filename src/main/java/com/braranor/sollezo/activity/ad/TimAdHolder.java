/*
 * Pairs the SDK native ad object with the AdInfo it delivered, so that one view can bind both.
 */
package com.braranor.sollezo.activity.ad;

import com.norlanex.mdt.sdk.ad.nativead.NativeAd;
import com.norlanex.mdt.sdk.bean.AdInfo;

public class TimAdHolder {

	public NativeAd nativeAd;
	public AdInfo adInfo;

}
