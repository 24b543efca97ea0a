/*
 * Singleton factory that turns a placement name into an ad object. Each create method first looks
 * up an AdConfig through AdReporter.findConfig. If there is none, it calls the listener's onADFail
 * with "2003" and returns null, so callers must check for null. Banners also ask for a mediation
 * placement and pick an adapter from its name, falling back to the built-in banner. Interstitial,
 * native and interactive ads each use one fixed adapter. Video returns the shared VideoAdManager.
 */
package com.ad.interactive;

import android.content.Context;
import android.view.ViewGroup;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAdListener;
import com.norlanex.mdt.sdk.ad.bannerad.IBannerEvent;
import com.norlanex.mdt.sdk.ad.interactivead.IInteractiveEvent;
import com.norlanex.mdt.sdk.ad.interactivead.InteractiveAdListener;
import com.norlanex.mdt.sdk.ad.interstitialAd.IInterstitialEvent;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.norlanex.mdt.sdk.ad.nativead.INativeEvent;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdListener;
import com.norlanex.mdt.sdk.ad.videoad.event.IVideoEvent;

public class AdManager{




public static AdManager getInstance() {
    return instance;
}



    /**
     * Created eagerly when the class initializes, so getInstance never returns null.
     */
    private static final AdManager instance = new AdManager();



public IBannerEvent createBannerAd(ViewGroup group, String placementName, BannerAdListener listener) {
    Context context = group.getContext();
    AdConfig config = AdReporter.findConfig(context, placementName);
    if(config == null)
    {
        // The failure is reported to the listener synchronously, before the null return.
        listener.onADFail("2003");
        return null;
    }

    MediationPlacement placement = AdReporter.findMediationPlacement(context, config);
    if(placement != null)
    {
        String mediationName = placement.getName();
        AdLogger.logDebug(String.format("mplacement name : %s", mediationName));
        // Names "1", "2" and "8" map to their adapters only when MediationChecker supports them.
        // For example, a supported "2" gives a Type2BannerAdapter with the placement's id. An
        // unsupported "1" or an unknown "5" breaks out to the fallback below.
        switch (mediationName) {
            case "1":
                if (MediationChecker.isSupported(mediationName)) {
                    return new Type1BannerAdapter(group, config, placement.getPlacementId(), listener);
                }
                break;
            case "2":
                if (MediationChecker.isSupported(mediationName)) {
                    return new Type2BannerAdapter(group, config, placement.getPlacementId(), listener);
                }
                break;
            case "8":
                if (MediationChecker.isSupported(mediationName)) {
                    return new Type8BannerAdapter(group, config, placement.getPlacementId(), listener);
                }
                break;
            default:
                break;
        }
    }
    // no usable mediation adapter: fall back to the built-in banner
    AdLogger.logDebug("mplacement name : adtiming");
    // Also reached when no mediation placement is found; this adapter gets no mediation placement
    // id.
    return new AdtimingBannerAdapter(group, config, listener);
}




public IInterstitialEvent createInterstitialAd(Context context, String mPlacementName, InterstitialAdListener listener) {
    InterstitialAdapter adapter;
    AdConfig config = AdReporter.findConfig(context, mPlacementName);
    if(config == null)
    {
        listener.onADFail("2003");
        return null;
    }
    
   
    adapter = new InterstitialAdapter(context, config, listener);
    
    return adapter;
}




/**
 * No config lookup happens here, so this path never reports "2003" or returns null because of a
 * missing placement.
 */
public IVideoEvent getVideoAd()
{
    return VideoAdManager.getInstance();
}

   



   public INativeEvent  createNativeAd(Context context, String placementName,
                                        NativeAdListener listener) {
        AdConfig config = AdReporter.findConfig(context, placementName);
        if (config == null)
		{
		    listener.onADFail("2003");
            return null;
        }else
            return new TapjoyNativeAdapter(context, config, listener);

    }

    public IInteractiveEvent createInteractiveAd(Context context, String mAdtimingId, InteractiveAdListener listener) {
        AdConfig config = AdReporter.findConfig(context, mAdtimingId);
        if(config == null)
        {
            listener.onADFail("2003");
            return null;
        }else
            return new InteractiveAd(context, config, listener);
    }

}
