/*
 * Loads Facebook Audience Network ads for one placement. Banners and native ads share one listener
 * field, while interstitials get a listener of their own. Success marks the ad shown, notifies the
 * inherited listener and broadcasts the placement key; errors mark it unloaded and call the
 * listener's onLoadRequested(). stop() releases the interstitial and resets both flags.
 */
package com.braranor.sollezo.activity.ad;

import android.content.Intent;
import android.view.View;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

public class FacebookAd extends AbstractAd{

	private InterstitialAd interstitialAd;
	
	private NativeAd nativeAd;
	
	private AdView bannerView;
	
	public FacebookAd(String type, int placementId, String keyName, String forward, int widthDp, int height){
		super(type, placementId, keyName, forward, widthDp, height);
	}

	@Override
	public void loadBanner() {
		bannerView = new AdView(ApplicationHelper.getContext(), adId, AdSize.BANNER_HEIGHT_50);
		bannerView.setAdListener(nativeAdListener);
		bannerView.loadAd();
		
	}

	/**
	 * Chooses the 300-high template for widths up to 300 and the 400-high one above that; for
	 * example, width 320 gives HEIGHT_400.
	 */
	private NativeAdView.Type getViewType(){
		if(width <= 300){
			return NativeAdView.Type.HEIGHT_300;
		}
		return NativeAdView.Type.HEIGHT_400;
	}
	
	@Override
	public void loadInterstitial() {
		// Only one interstitial exists at a time; further calls are ignored until dismissal or
		// stop() clears the field.
		if(interstitialAd != null){
			return;
		}
		interstitialAd = new InterstitialAd(ApplicationHelper.getContext(),adId);
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Dismissal destroys and nulls the interstitial, so the next loadInterstitial()
				// creates a fresh one.
				if(interstitialAd != null){
					interstitialAd.destroy();
					interstitialAd = null;
					setShown(false);
				}
				
			}

			@Override
			public void onError(Ad ad, AdError error) {
				// On error the inherited listener gets onLoadRequested() instead of onAdLoaded().
				setLoaded(false);
				if(listener != null){
            		listener.onLoadRequested();
            	}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				setShown(true);
            	if(listener != null){
            		listener.onAdLoaded();
            	}
            	LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
				
			}

			@Override
			public void onAdClicked(Ad ad) {
				
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				
			}
		});
		interstitialAd.loadAd();
	}
	
	/**
	 * Kept as a field so loadBanner, loadTemplate and loadNative all register the same callbacks,
	 * which branch on the inherited type and on the ad instance.
	 */
	private NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
        	setLoaded(false);
        	AZusLog.e("AdListener" , "onError");
        	if(listener != null){
        		listener.onLoadRequested();
        	}
        }

        @Override
        public void onAdLoaded(final Ad ad) {
        	AZusLog.e("AdListener" , "onAdLoaded");
        	setShown(true);
        	if(listener != null){
        		listener.onAdLoaded();
        	}
        	
        	// Banners are exposed directly; a native ad is handled only if it is the same instance
        	// as the current nativeAd, so a callback from a replaced ad exposes nothing.
        	if("banner".equals(type)){
        		adView = bannerView;
        		LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
        	}else if(ad == nativeAd){
        		// these placements render the native ad themselves
        		if("ads.app.popup".equals(placement) || "ads.app.today".equals(placement) || "ads.app.popup".equals(placement)){
        			LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
        		}else{
        			// Other placements get a stock rendered view whose height comes from
        			// getViewType().
        			View testV = NativeAdView.render(ApplicationHelper.getContext(), nativeAd ,getViewType());
        			adView = testV;
        			LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
        		}
        	}
        }

        @Override
        public void onAdClicked(Ad ad) {
        	AZusLog.e("AdListener" , "onAdClicked");
        	// A click tells AdLoader2 to close this placement.
        	AdLoader2.sendClose(placement);
        }

		@Override
		public void onLoggingImpression(Ad ad) {
			
		}

		@Override
		public void onMediaDownloaded(Ad ad) {
			
		}
    };
	/**
	 * loadTemplate and loadNative do the same thing: each replaces nativeAd and loads it through
	 * the shared listener.
	 */
	@Override
	public void loadTemplate() {
		nativeAd = new NativeAd(ApplicationHelper.getContext(), adId);
		nativeAd.setAdListener(nativeAdListener);
		nativeAd.loadAd();
	}

	@Override
	public void loadNative() {
		nativeAd = new NativeAd(ApplicationHelper.getContext(), adId);
		nativeAd.setAdListener(nativeAdListener);
		nativeAd.loadAd();
	}
	
	@Override
	protected void stop(){
		if(interstitialAd != null){
			interstitialAd.destroy();
			interstitialAd = null;
		}
		super.stop();
		// After the base stop(), both flags are cleared so this ad reads as neither shown nor
		// loaded.
		setShown(false);
		setLoaded(false);
	}

	@Override
	public void destroy() {
		if(isShown2()){
			if(interstitialAd != null){
				interstitialAd.show();
			}
		}
	}

	@Override
	public NativeAd getNativeAd() {
		return nativeAd;
	}

	
}
