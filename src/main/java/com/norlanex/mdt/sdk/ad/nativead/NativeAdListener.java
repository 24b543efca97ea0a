/*
 * Stand-in for the norlanex ad SDK's native ad callbacks (see NativeAd: loads report no fill).
 */
package com.norlanex.mdt.sdk.ad.nativead;

import com.norlanex.mdt.sdk.bean.AdInfo;

public interface NativeAdListener {

    void onADReady(AdInfo adInfo);

    void onADClick(AdInfo adInfo);

    /**
     * The only callback NativeAd makes; msg names the placement.
     */
    void onADFail(String msg);
}
