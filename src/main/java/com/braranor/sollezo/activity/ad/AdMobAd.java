/*
 * Loads Google Mobile Ads content for one placement in four formats: banner, interstitial, native
 * express template, and native content or app-install ad. Each loader follows the same steps. It
 * builds the ad object, optionally adds the device's last known location to the request, registers
 * a listener and starts the load. On success the listener marks the ad shown, notifies the
 * inherited listener and sends a local broadcast whose action is the placement string; on failure
 * it marks the ad unloaded. stop() parks banner and express views that are still on screen in
 * static caches shared by every instance, and pruneHiddenAds() later drops the ones no longer
 * shown.
 */
package com.braranor.sollezo.activity.ad;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdMobAd extends AbstractAd{

	private InterstitialAd interstitialAd;
	
	private NativeAd nativeAd;
	
	private NativeExpressAdView nativeExpressAdView;
	
	private AdView bannerView;
	
	/**
	 * Holds banner views that were still visible when their ad was stopped; the list is static, so
	 * it outlives each AdMobAd, and it is only touched while holding adViewCacheLock.
	 */
	private static List<AdView> adViewCache = new ArrayList<AdView>();
	private static List<NativeExpressAdView> expressAdViewCache = new ArrayList<NativeExpressAdView>();
	
	/**
	 * Each cache has its own lock, so filling or pruning one list never waits on the other.
	 */
	private static final Object adViewCacheLock = new Object();
	private static final Object expressCacheLock = new Object();
	
	/**
	 * Adds a location only when the config flag ads.report.user.details is set, preferring the GPS
	 * fix and falling back to the network fix; if neither provider has a fix, the request goes out
	 * with no location.
	 */
	private void applyLocation(AdRequest.Builder builder){
		try{
			if(CocoConfigManager.getInstance().getFlag("ads.report.user.details")){
       		 LocationManager lm = (LocationManager) ApplicationHelper.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location lastLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(lastLocation == null){
         	   lastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if(lastLocation != null){
         	   builder.setLocation(lastLocation);
            }
		}
		}catch(Throwable t){
			// Any failure while reading the location, such as a missing permission, is logged and
			// swallowed, so the ad request is still built and sent.
			AZusLog.w("GoogleAd", "wrapAdRequest exception !");
		}
	}
	
	public AdMobAd(String type, int placementId, String keyName, String forward, int widthDp,int height){
		super(type, placementId, keyName, forward, widthDp, height);
	}

	@Override
	public void loadBanner() {
		// Each call builds a new smart-banner view for the inherited adId and overwrites
		// bannerView.
		bannerView = new AdView(ApplicationHelper.getContext());
		bannerView.setAdSize(AdSize.SMART_BANNER);
		bannerView.setAdUnitId(adId);
		AdRequest.Builder builder = new AdRequest.Builder();
		applyLocation(builder);
		bannerView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				setLoaded(false);
				AZusLog.w("GoogleAd", "AdView onAdFailedToLoad:" + errorCode + " key:" + placement);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				setShown(true);
				// The banner is exposed through the inherited adView field only after it has
				// loaded.
				adView = bannerView;
				if(listener != null){
					listener.onAdLoaded();
				}
				// Screens waiting for this placement listen for a local broadcast whose action
				// string is the placement key itself.
				LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
				AZusLog.w("GoogleAd", "AdView onAdLoaded success:" + placement);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			
		});
		
		// An exception thrown synchronously by loadAd is logged and not propagated, so the
		// caller's load sequence carries on.
		try {
			bannerView.loadAd(builder.build());
		} catch (Exception e){
			AZusLog.e("GoogleAd", e);
		}
		AZusLog.w("GoogleAd", "AdView start load:" + placement);
	}

	@Override
	public void loadInterstitial() {
		interstitialAd = new InterstitialAd(ApplicationHelper.getContext());
		interstitialAd.setAdUnitId(adId);
		AdRequest.Builder builder = new AdRequest.Builder();
		applyLocation(builder);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// No view is exposed for an interstitial; the object stays in this instance until
				// destroy() shows it.
				setShown(true);
				if(listener != null){
					listener.onAdLoaded();
				}
				LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
				AZusLog.w("GoogleAd", "InterstitialAd onAdLoaded success:" + placement);
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				setLoaded(false);
				AZusLog.w("GoogleAd", "InterstitialAd onAdFailedToLoad:" + errorCode + " key:" + placement);
			}
		
		});
		
		try {
			interstitialAd.loadAd(builder.build());
		} catch (Exception e) {
			AZusLog.e("GoogleAd", e);
		}
		AZusLog.w("GoogleAd", "InterstitialAd start load:" + placement);
		
	}

	@Override
	public void loadTemplate() {
		nativeExpressAdView = new NativeExpressAdView(ApplicationHelper.getContext());
		nativeExpressAdView.setAdSize(new AdSize(height, width));
		nativeExpressAdView.setAdUnitId(adId);
		
		AdRequest.Builder builder = new AdRequest.Builder();
		applyLocation(builder);
		
		nativeExpressAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				// When a click takes the user out of the app, AdLoader2 is told to close this
				// placement.
				AdLoader2.sendClose(placement);
				AZusLog.w("GoogleAd", "NativeExpressAdView onAdLeftApplication");
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				setLoaded(false);
				AZusLog.w("GoogleAd", "NativeExpressAdView onAdFailedToLoad:" + errorCode + " adsKey:" + placement);
			}

			@Override
			public void onAdLoaded() {
				AZusLog.w("GoogleAd", "NativeExpressAdView onAdLoaded success:" + placement);
				super.onAdLoaded();
				adView = nativeExpressAdView;
				setShown(true);
				if(listener != null){
					listener.onAdLoaded();
				}
				LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
			}
		});
		try {
			nativeExpressAdView.loadAd(builder.build());
		} catch (Exception e) {
			AZusLog.e("GoogleAd", e);
		}
		AZusLog.w("GoogleAd", "NativeExpressAdView start loadAd:" + placement);
		
	}
	
	@Override
	public void loadNative() {
		AZusLog.w("GoogleAd", "loadNative start " + placement);
		// Native ads read their unit id from config under "<placement>.admob.nativeid.android",
		// not from the inherited adId.
		AdLoader.Builder builder = new AdLoader.Builder(ApplicationHelper.getContext(),
				CocoConfigManager.getInstance().getString(placement + ".admob.nativeid.android"));

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setImageOrientation(2)
				.build();

		builder.withNativeAdOptions(adOptions);
		// App-install format is requested only when the device supports it and config names
		// "appinstall" for this placement; any other value, including a missing one, falls back to
		// content ads.
		if(AppUtils.isAppInstallAdSupported() && "appinstall".equals(CocoConfigManager.getInstance().getString(placement + ".admob.nativetype"))){
			builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
					AZusLog.w("GoogleAd", "onAppInstallAdLoaded success" + placement);
					// The loaded ad is kept for getAdmobNativeAd(), and callers render it
					// themselves; no view is stored in adView.
					nativeAd = nativeAppInstallAd;
					setShown(true);
					if(listener != null){
						listener.onAdLoaded();
					}
					LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
				}
			});
		}else{
			builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd nativeContentAd) {
					AZusLog.w("GoogleAd", "onContentAdLoaded success" + placement);
					nativeAd = nativeContentAd;
					setShown(true);
					if(listener != null){
						listener.onAdLoaded();
					}
					LocalBroadcastHelper.sendLocalBroadcast(new Intent(placement));
				}
			});
		}
		
		// This listener only reports failure and leaving the app; success is reported by whichever
		// format-specific callback was registered above.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				AZusLog.w("GoogleAd", "loadNative fail: errorCode=" + errorCode + " " + placement);
				setLoaded(false);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				AdLoader2.sendClose(placement);
				AZusLog.w("GoogleAd", "NativeAdView onAdLeftApplication");
			}
		}).build();

		AdRequest.Builder request = new AdRequest.Builder();
		applyLocation(request);
		adLoader.loadAd(request.build());
	}
	
	
	@Override
	protected void stop(){
		// views still on screen are kept until they are hidden
		if(bannerView != null){
			// isShown() is true only if the view and all its ancestors are visible, so a detached
			// banner is destroyed at once, while a visible one stays referenced by the cache.
			if(bannerView.isShown()){
				synchronized (adViewCacheLock) {
					adViewCache.add(bannerView);
				}
			}else{
				bannerView.destroy();
			}
		}
		if(nativeExpressAdView != null){
			if(nativeExpressAdView.isShown()){
				synchronized (expressCacheLock) {
					expressAdViewCache.add(nativeExpressAdView);
				}
			}else{
				nativeExpressAdView.destroy();
			}
		}
		// The base-class stop() runs after both views have been cached or destroyed.
		super.stop();
	}
	
	/**
	 * Removes from both caches every view whose isShown() is now false, which releases the static
	 * reference to it; views still visible remain cached until a later call.
	 */
	public static void pruneHiddenAds(){
		synchronized (adViewCacheLock) {
			for(Iterator<AdView> iter = adViewCache.iterator(); iter.hasNext();){
				AdView adView = iter.next();
				if(!adView.isShown()){
					iter.remove();
				}
			}
		}
		
		synchronized (expressCacheLock) {
			for(Iterator<NativeExpressAdView> iter = expressAdViewCache.iterator(); iter.hasNext();){
				NativeExpressAdView adView = iter.next();
				if(!adView.isShown()){
					iter.remove();
				}
			}
		}
	}

	
	/**
	 * When isShown2() reports true and an interstitial was created, this shows it; banner and
	 * native objects are not touched here.
	 */
	@Override
	public void destroy() {
		if(isShown2()){
			if(interstitialAd != null){
				interstitialAd.show();
			}
		}
	}

	/**
	 * Returns null until a native ad has loaded through loadNative().
	 */
	@Override
	public NativeAd getAdmobNativeAd() {
		return nativeAd;
	}
	
	
}
