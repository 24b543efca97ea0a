/*
 * Contract for an ad backend module: init prepares it with a Context, and the remaining factory
 * methods each return a format-specific event object (banner, native, video, interstitial) bound
 * to a container or context, a package or ad key and a listener. The two activity variants take
 * only a Context.
 */
package com.norlanex.mdt.sdk.core;

import android.content.Context;
import android.view.ViewGroup;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAdListener;
import com.norlanex.mdt.sdk.ad.bannerad.IBannerEvent;
import com.norlanex.mdt.sdk.ad.interstitialAd.IInterstitialActivityEvent;
import com.norlanex.mdt.sdk.ad.interstitialAd.IInterstitialEvent;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.norlanex.mdt.sdk.ad.nativead.INativeEvent;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdListener;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.ad.videoad.event.IVideoActivityEvent;
import com.norlanex.mdt.sdk.ad.videoad.event.IVideoEvent;
import com.norlanex.mdt.sdk.shell.BaseEvent;

public interface AdEvent extends BaseEvent {
    void init(Context context);

    /**
     * The banner takes its ViewGroup container rather than a Context, unlike the other factories.
     */
    IBannerEvent getBannerEvent(ViewGroup container, String pkg, BannerAdListener listener);

    INativeEvent getNativeEvent(Context context, String pkg, NativeAdListener listener);

    IVideoEvent getVideoEvent(Context context, String pkg, VideoAdListener listener);

    IVideoActivityEvent getVideoActivityEvent(Context context);

    IInterstitialEvent getInterstitialEvent(Context context, String adKey, InterstitialAdListener listener);

    IInterstitialActivityEvent getInterstitialActivityEvent(Context context);
}
