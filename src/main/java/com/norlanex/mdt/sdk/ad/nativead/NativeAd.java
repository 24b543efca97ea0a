/*
 * Stand-in for the native ad of the norlanex ad SDK, whose ad server can't be had: a load reports
 * no fill to the listener, on the main thread, as a real load that found no ad would.
 */
package com.norlanex.mdt.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd {

    private final String placementId;
    private NativeAdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        // The context is not kept.
        this.placementId = placementId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        // Posted, never called inline, so onADFail always arrives on the main thread after loadAd
        // has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroy before the post runs silences it.
                if (listener != null && !destroyed) {
                    listener.onADFail("no fill for placement " + placementId);
                }
            }
        });
    }

    public void destroy(Context context) {
        // The listener is dropped as well, so nothing is called back later.
        destroyed = true;
        listener = null;
    }
}
