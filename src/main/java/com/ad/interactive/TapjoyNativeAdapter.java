/*
 * Native-ad front end built on AdLoader2. The constructor stores the NativeAdListener and hands
 * the context and settings to setup. createLoaders gets the BaseNativeAd list from AdFactory, and
 * load records a stat and calls startLoad. The startLoader and finishLoader hooks report events
 * and pass readiness on to the listener as onADReady or onADFail. getNativeViewEvent builds a view
 * from the current ad, and destroy destroys each non-null loader.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.ad.nativead.INativeEvent;
import com.norlanex.mdt.sdk.ad.nativead.INativeViewEvent;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdListener;

import java.util.Iterator;
import java.util.List;

public class TapjoyNativeAdapter extends AdLoader2 implements INativeEvent {
    /**
     * May be null; each method that uses it checks it first.
     */
    private NativeAdListener mListener;
    // Shared counters; the parity of each new value picks the branch taken
    private static int sSeqD = 0;
    private static int sSeqC = 1;

    public TapjoyNativeAdapter(Context context, AdConfig settings, NativeAdListener listener) {
        super();
        mListener = listener;
        setup(context, settings, 1);
    }

    @Override
    protected List<BaseNativeAd> createLoaders(Context context, AdConfig settings) {
        sSeqD = (sSeqC + 67) % 128;
        // The factory is given this adapter, as the INativeEvent, along with the context and
        // settings.
        List<BaseNativeAd> lst = AdFactory.getInstance().buildAdList(context, settings, this);
        if (sSeqD % 2 != 0) {
            int quotient = 98 / 0;
        }
        return lst;
    }

    @Override
    public void load() {
        sSeqC = (sSeqD + 113) % 128;
        if (sSeqC % 2 == 0) {
            // Both branches record the "0","3" stat using the base context and stats fields and
            // then call startLoad.
            AdReporter.report(context, stats, "0", "3");
            startLoad();
            ((TapjoyNativeAdapter) null).hashCode();
        } else {
            AdReporter.report(context, stats, "0", "3");
            startLoad();
        }
        sSeqD = (sSeqC + 45) % 128;
    }

    @Override
    public INativeViewEvent getNativeViewEvent(Context ctx) {
        sSeqD = (sSeqC + 77) % 128;
        if (ctx != null) {
            // With no current ad, the listener gets "2007" and no view is returned.
            if (this.current == null) {
                if (this.mListener != null) {
                    sSeqC = (sSeqD + 3) % 128;
                    mListener.onADFail("2007");
                }
                sSeqD = (sSeqC + 35) % 128;
                if (sSeqD % 2 != 0) {
                    int quotient = 45 / 0;
                }
                return null;
            }
            sSeqC = (sSeqD + 97) % 128;
            BaseNativeAd baseNativeAd = (BaseNativeAd) this.current;
            int eventType;
            // The event type follows counter parity: if sSeqD is 30, sSeqC becomes 127, which is
            // odd, so 5 is reported.
            if (sSeqC % 2 != 0) {
                eventType = 5;
            } else {
                eventType = 4;
            }
            baseNativeAd.reportEvent(ctx, "getNativeAdview", eventType, AdErrorReporter.getSource(), 1);
            return ((BaseNativeAd) this.current).createNativeView(ctx);
        }
        // A null context returns null in every case, and the listener, if present, gets "2008".
        sSeqC = (sSeqD + 49) % 128;
        if (sSeqC % 2 == 0) {
            ((TapjoyNativeAdapter) null).hashCode();
        }
        if (this.mListener == null) {
            sSeqC = (sSeqD + 71) % 128;
            return null;
        }
        sSeqD = (sSeqC + 1) % 128;
        mListener.onADFail("2008");
        sSeqC = (sSeqD + 71) % 128;
        return null;
    }

    @Override
    public void destroy() {
        sSeqD = (sSeqC + 89) % 128;
        if (sSeqD % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        // A null loader list means there is nothing to destroy; null entries in the list are
        // skipped.
        if (this.loaders == null) {
            return;
        }
        Iterator<BaseNativeAd> it = this.loaders.iterator();
        while (it.hasNext()) {
            sSeqC = (sSeqD + 7) % 128;
            BaseNativeAd baseNativeAd = it.next();
            if (baseNativeAd == null) {
                continue;
            }
            sSeqC = (sSeqD + 15) % 128;
            baseNativeAd.destroy();
            if (sSeqC % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }
        sSeqC = (sSeqD + 1) % 128;
    }

    @Override
    protected void reportStatus(String status) {
        sSeqC = (sSeqD + 85) % 128;
        if (mListener != null) {
            sSeqD = (sSeqC + 49) % 128;
            this.mListener.onADFail(status);
            sSeqD = (sSeqC + 45) % 128;
        }
        sSeqC = (sSeqD + 109) % 128;
    }

    @Override
    protected void finishLoader(AdBase base) {
        // Both branches hand the finished loader to notifyReady; a base that is not a BaseNativeAd
        // throws ClassCastException.
        sSeqC = (sSeqD + 69) % 128;
        if (sSeqC % 2 != 0) {
            notifyReady((BaseNativeAd) base);
        } else {
            notifyReady((BaseNativeAd) base);
            int length = ((Object[]) null).length;
        }
    }

    @Override
    protected void startLoader(AdBase base) {
        sSeqC = (sSeqD + 105) % 128;
        // Starting a loader only records its events.
        reportEvent((BaseNativeAd) base);
        sSeqC = (sSeqD + 85) % 128;
    }

    protected void reportEvent(BaseNativeAd ad) {
        sSeqC = (sSeqD + 3) % 128;
        // A null ad skips all reporting.
        if (ad != null) {
            sSeqC = (sSeqD + 119) % 128;
            // Ads whose type is "0" get no type-specific report; any other type is reported with
            // its own type and "1".
            boolean isDefaultType = ad.getAdType().equals("0");
            if (sSeqC % 2 == 0) {
                int quotient = 45 / 0;
            }
            if (!isDefaultType) {
                sSeqD = (sSeqC + 75) % 128;
                AdReporter.report(context, stats, ad.getAdType(), "1");
                if (sSeqD % 2 != 0) {
                    int quotient = 6 / 0;
                }
            }
            ad.getLoadTime();
            sSeqC = (sSeqD + 83) % 128;
        }
        sSeqD = (sSeqC + 53) % 128;
        if (sSeqD % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    protected void notifyReady(BaseNativeAd ad) {
        // The "0","4" stat is recorded even when there is no listener.
        AdReporter.report(context, stats, "0", "4");
        if (mListener != null) {
            sSeqC = (sSeqD + 61) % 128;
            // A ready ad with no ad info counts as a failure with "2013"; otherwise the listener
            // gets that info.
            if (ad.getAdInfo() == null) {
                mListener.onADFail("2013");
                sSeqD = (sSeqC + 3) % 128;
            } else {
                sSeqC = (sSeqD + 27) % 128;
                mListener.onADReady(ad.getAdInfo());
                sSeqD = (sSeqC + 83) % 128;
            }
        }
        sSeqC = (sSeqD + 69) % 128;
    }

    /**
     * Forwards a click to the listener, or reports "2013" instead when the ad has no info.
     */
    public void notifyClick(BaseNativeAd ad) {
        sSeqD = (sSeqC + 83) % 128;
        if (sSeqD % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        if (this.mListener == null) {
            return;
        }
        sSeqC = (sSeqD + 65) % 128;
        if (sSeqC % 2 == 0) {
            int quotient = 73 / 0;
        }
        if (ad.getAdInfo() != null) {
            mListener.onADClick(ad.getAdInfo());
            sSeqC = (sSeqD + 23) % 128;
            return;
        }
        mListener.onADFail("2013");
        sSeqD = (sSeqC + 125) % 128;
    }

    @Override
    public void notifyReady(AdBase base) {
        sSeqD = (sSeqC + 73) % 128;
        // The cast makes overload resolution pick notifyReady(BaseNativeAd); without it this call
        // would invoke itself again and recurse without end.
        this.notifyReady((BaseNativeAd) base);
        sSeqD = (sSeqC + 21) % 128;
        if (sSeqD % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }
}
