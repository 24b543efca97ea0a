/*
 * Requests one AdMob unified native ad and turns its assets into an AdInfo for the listener.
 * getLoadTime builds an AdLoader that reports the loaded ad to this object and open or failure
 * events to an inline AdListener. onUnifiedNativeAdLoaded keeps the ad, fills adInfo and calls
 * onAdLoaded. createNativeView wraps the stored ad, so it belongs after that callback. destroy
 * releases the view and then the ad.
 */
package com.ad.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.norlanex.mdt.sdk.ad.nativead.INativeViewEvent;
import com.norlanex.mdt.sdk.bean.AdInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdmobNativeAd extends BaseNativeAd implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
{
    private Context context;
    private AdConfig placement;
    private String adUnitId2;
    private UnifiedNativeAd nativeAd;

    public AdmobNativeAd(Context context, AdConfig placement, String adUnitId2, UserManager2 listener)
    {
        super(listener);
        this.placement = placement;
        this.context = context;
        this.adUnitId2 = adUnitId2;

    }


    @Override
    public String getAdType()
    {
        return "1";
    }

    @Override
    public void getLoadTime()
    {


        // Clears the shared ClickGuard flag before each request; AdtNativeAd.loadCampaign drops
        // campaigns while that flag is set.
        ClickGuard.set(false);

        if (this.context == null)
        {
            listener.onAdFailed(this, "2008");
            return;
        }


        // The loader is built on the application context rather than the context passed in.
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), adUnitId2);
        builder.forUnifiedNativeAd(this);

        // Only one image is requested, which matches the mapping below that reads just index 0.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdOpened()
            {
                super.onAdOpened();

                // Opening the ad is the only event this class reports to the listener as a click.
                listener.notifyClick(AdmobNativeAd.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                String msg = "admob status:" + errorCode;

                // The listener always gets the fixed code 2001, and the raw AdMob error code goes
                // only to the log.
                listener.onAdFailed(AdmobNativeAd.this, "2001");

                ErrorLogger.log(msg);
            }
        }).build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public INativeViewEvent createNativeView(Context context)
    {


        // The previous view is destroyed first, so each call leaves one live view per ad.
        if (this.nativeView != null)
        {
            this.nativeView.destroy();
        }

        UnifiedNativeAdView nativeView = new UnifiedNativeAdView(context);
        this.nativeView = new AdmobNativeView(context, nativeAd, nativeView);

        return this.nativeView;

    }


    @Override
    public void destroy()
    {
        if (this.nativeView != null)
        {
            this.nativeView.destroy();
        }

        // adInfo is cleared only when an ad was loaded; without one, only the view is destroyed.
        if (nativeAd != null)
        {
            nativeAd.destroy();
            adInfo = null;
        }


    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
    {
        this.nativeAd = unifiedNativeAd;
        this.adInfo = new AdInfo();
        // The type is 1 when the media holds video and 0 otherwise, including image-only ads.
        if (unifiedNativeAd.getMediaContent().hasVideoContent())
        {
            this.adInfo.setType(1);
        }
        else
        {
            this.adInfo.setType(0);
        }

        this.adInfo.setTitle(unifiedNativeAd.getHeadline());
        this.adInfo.setDesc(unifiedNativeAd.getBody());
        this.adInfo.setCallToActionText(unifiedNativeAd.getCallToAction());

        // Only the first image becomes the cover, and only when the list exists, is non-empty and
        // its drawable is set.
        if (unifiedNativeAd.getImages() != null && unifiedNativeAd.getImages().size() > 0)
        {
            if (unifiedNativeAd.getImages().get(0).getDrawable() != null)
            {
                Bitmap bitmap = ((BitmapDrawable) unifiedNativeAd.getImages().get(0).getDrawable()).getBitmap();
                this.adInfo.setCoverBitmap(bitmap);

            }

        }
        if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null)
        {
            Bitmap bitmap = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap();
            this.adInfo.setIconBitmap(bitmap);

        }

        this.listener.onAdLoaded(AdmobNativeAd.this);
    }
}
