/*
 * Loads a campaign through AdRequestLoader and downloads its icon and main image, reporting
 * onAdLoaded once both sets of bytes are present. getLoadTime starts the request with this object
 * as the callback. loadCampaign stores the campaign, fills adInfo and starts both downloads, and
 * each success path runs reportImpression. createNativeView passes this object to NativeAdBinder
 * as both the ad and its click listener. onClick and openDetail forward to AdClickHandler using
 * the config id.
 */
package com.ad.interactive;

import android.content.Context;
import android.view.View;

import com.norlanex.mdt.sdk.ad.nativead.INativeViewEvent;
import com.norlanex.mdt.sdk.bean.AdInfo;

public class AdtNativeAd extends BaseNativeAd implements View.OnClickListener, CampaignLoader.AdLoadCallback
{

    private PlacementInfo requestParams = new PlacementInfo();
    private byte[] iconBytes;
    private byte[] coverBytes;
    private Context context;
    private AdInfo2 campaign;
    private AdConfig config;

    public AdtNativeAd(Context context, AdConfig config, UserManager2 listener)
    {
        super(listener);
        this.context = context;
        this.config = config;
        requestParams.setPlacementId(config.getIdStr());
        // Every request asks for a fixed 1200x627 creative, about a 1.91:1 ratio.
        requestParams.setWidth(1200);
        requestParams.setHeight(627);
    }

    @Override
    public String getAdType()
    {
        return "0";
    }

    @Override
    public void getLoadTime()
    {

        ClickGuard.set(false);

        if (null == context)
        {
            listener.onAdFailed(this, "2008");

            return;
        }

        AdRequestLoader.getInstance().loadCampaigns(context, requestParams, this);

    }

    @Override
    public INativeViewEvent createNativeView(Context context)
    {
        if (this.nativeView != null)
        {
            this.nativeView.destroy();
        }

        this.nativeView = new NativeAdBinder(context, this, this);

        return this.nativeView;
    }

    public byte[] getIconBytes()
    {
        return iconBytes;
    }

    public byte[] getCoverBytes()
    {
        return coverBytes;
    }

    @Override
    public void loadCampaign(AdInfo2 campaign)
    {
        // Bytes from an earlier campaign are cleared first so they cannot satisfy reportImpression
        // for the new one.
        coverBytes = null;
        iconBytes = null;

        if (ClickGuard.get())
        {
            return;
        }

        // The field is assigned before the null check, so a null campaign also clears the old one
        // and makes onClick and openDetail do nothing; the listener gets no callback in that case.
        this.campaign = campaign;

        if (null == campaign)
        {
            ErrorLogger.log("campaign empty");
            return;
        }

        // Icon URL bytes land in iconBytes, and main image URL bytes land in coverBytes.
        ImageLoader.getInstance().loadImage(context, campaign.getIconUrl(), new ImageLoader.LoadCallback()
        {
            @Override
            public void onSuccess(byte[] data)
            {
                iconBytes = data;
                reportImpression();
            }

            @Override
            public void onError(String msg)
            {
                iconBytes = null;

                // Each download reports its own failure, so if both images fail the listener
                // receives onAdFailed twice.
                listener.onAdFailed(AdtNativeAd.this, msg);
            }
        });

        adInfo = new AdInfo();
        adInfo.setType(0);
        adInfo.setDesc(campaign.getDescription());
        adInfo.setCallToActionText("install");
        // The title is taken from the campaign's ad id, and the call-to-action text is fixed.
        adInfo.setTitle(campaign.getAdId());


        ImageLoader.getInstance().loadImage(context, campaign.getMainimgUrl(), new ImageLoader.LoadCallback()
        {
            @Override
            public void onSuccess(byte[] data)
            {
                coverBytes = data;
                reportImpression();

            }

            @Override
            public void onError(String msg)
            {
                coverBytes = null;

                listener.onAdFailed(AdtNativeAd.this, msg);
            }
        });

    }

    @Override
    public void onLoadFailed(String msg)
    {
        String logmsg = "adt status : " + msg;
        // Like the AdMob path, the listener gets code 2001, while the loader's message is only
        // logged.
        listener.onAdFailed(this, "2001");
        ErrorLogger.log(logmsg);
    }

    @Override
    public void onClick(View v)
    {
        if (null != campaign)
        {

            // A missing config yields an empty key instead of failing.
            String key = config == null ? "" : config.getIdStr();

            AdClickHandler.handleClick(v.getContext(), key, campaign.getAdUrl(), campaign.isWebview(), campaign.getSc(), campaign.getPackageName(), campaign.getSource());
            listener.notifyClick(this);
            return;

        }

        ErrorLogger.log("AdTNativeEvent", "adinfo empty");

    }

    @Override
    public void destroy()
    {
    }

    public void openDetail(Context context)
    {
        if (this.campaign != null)
        {

            String source = config == null ? "" : config.getIdStr();

            AdClickHandler.reportAdClick(context, source, campaign);
        }
    }

    public int getPlacementId()
    {
        // Returns the config's ad mark, not its id string, and falls back to 1 without a config.
        return config != null ? config.getAdMark() : 1;
    }

    // Notifies the listener once both images have been downloaded.
    private void reportImpression()
    {
        // Both success callbacks call this in either order: when the icon arrives first,
        // coverBytes is still null and nothing happens; when the cover then arrives, both are set
        // and onAdLoaded fires.
        if (coverBytes != null && iconBytes != null)
        {
            listener.onAdLoaded(this);
        }
    }
}
