/*
 * Wraps a third-party native ad SDK for one placement; the banner, interstitial and template
 * loaders do nothing, so only loadNative() produces an ad. loadNative() stores the SDK ad object
 * and, once it is ready, its AdInfo in a TimAdHolder, which TimNativeAdView later binds to the
 * screen. The ready and failure callbacks update the inherited flags, notify the listener and
 * broadcast or report the placement. stop() destroys the SDK ad.
 */
package com.braranor.sollezo.activity.ad;

import android.content.Intent;

import com.norlanex.mdt.sdk.ad.nativead.NativeAd;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdListener;
import com.norlanex.mdt.sdk.bean.AdInfo;
import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

class TimAd extends AbstractAd {
    /**
     * One holder per instance, reused across loads: loadNative() replaces its nativeAd at once,
     * but replaces its adInfo only when the new ad reports ready.
     */
    private TimAdHolder adHolder = new TimAdHolder();
    private static final String TAG = "TimAd";

    public TimAd(String type, int placementId, String keyName, String forward, int widthDp, int height) {
        super(type, placementId, keyName, forward, widthDp, height);
    }

    @Override
    public void loadBanner() {

    }

    @Override
	public void loadInterstitial() {

    }

    @Override
    public void loadTemplate() {

    }

	@Override
	public TimAdHolder getTimNativeAd() {
		return adHolder;
	}

	@Override
	public void loadNative() {
        final NativeAd nativeAd = new NativeAd(ApplicationHelper.getContext(), adId);
        nativeAd.setListener(new NativeAdListener() {
            @Override
            public void onADReady(AdInfo adInfo) {
                AZusLog.d(TAG, "NativeAd loadNative ready");
                adHolder.adInfo = adInfo;
                if(listener != null){
                    listener.onAdLoaded();
                }
                setShown(true);
                LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
            }

            @Override
            public void onADClick(AdInfo info) {
                AZusLog.d(TAG, "NativeAd onADClick");
            }

            @Override
            public void onADFail(String msg) {
                // 广告加载失败
                AZusLog.e(TAG, "NativeAd loadNative fail: errorMsg=" + msg + " " + placement);
                setLoaded(false);
                // A failure is announced through AdLoader2.sendFail and also reported to the
                // listener's onLoadRequested().
                AdLoader2.sendFail(placement);
                if(listener != null){
                    listener.onLoadRequested();
                }
            }
        });

        // The ad is stored before loading starts, so stop() can destroy it even if no callback has
        // arrived yet.
        adHolder.nativeAd = nativeAd;
        AZusLog.d(TAG, "start load NativeAd");
        nativeAd.loadAd(ApplicationHelper.getContext());

	}


    @Override
    protected void stop(){

        if (adHolder.nativeAd != null) {
            AZusLog.d(TAG, "onDestroy");
            adHolder.nativeAd.destroy(ApplicationHelper.getContext());
        }
        // The base-class stop() runs after the SDK ad is destroyed.
        super.stop();
    }


    @Override
    public void destroy() {

    }


}
