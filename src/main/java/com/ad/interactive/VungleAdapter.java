/*
 * Adapts Vungle ads to the mediation layer and reports load, show and close events through the
 * listener kept in its own field. load2 requires SdkState.initialized. If Vungle is not
 * initialized yet, load2 starts it with an app key from the shell config and then loads
 * placementId. show2 plays the ad only when getLoadTime says it can play.
 */
package com.ad.interactive;

import android.content.Context;
import android.util.Log;

import com.norlanex.mdt.sdk.AdtAds;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Vungle
 */
public class VungleAdapter extends AdapterBase{

    private AdapterListener listener;

	private PlacementConfig config;
	private String placementId;


    public VungleAdapter(PlacementConfig config, String placementId, AdapterListener listener) {
        super(listener);
		this.listener = listener;
		this.config = config;
		this.placementId = placementId;
	}

	@Override
	public synchronized void load2(Context activity) {
		// A null context ends the load after logging, so the listener gets no report.
		if (activity == null) {
			Log.d("adt_ads", "empty activity");
			return;
		}
		if (!SdkState.initialized) {
			if(listener != null){
				listener.reportError(VungleAdapter.this,"2015");
			}
			AdLogger.logDebug("Vungle was not init");
			return;
		}
		//load interstitial
		LoadAdCallback loadAdCallback = new LoadAdCallback() {
			@Override
			public void onAdLoad(String placementReferenceId) {
				// A finished load is checked again with getLoadTime, so an ad that loads but
				// cannot play is reported as a load error.
				if (VungleAdapter.this.getLoadTime()) {
					if (listener != null) {
						listener.reportLoaded(VungleAdapter.this);
					}
				} else {
					if (listener != null) {
						listener.reportError(VungleAdapter.this,AdtAds.ERROR_LOAD);
					}
				}

			}

			@Override
			public void onError(String placementReferenceId, Throwable throwable) {
				if (listener!=null) {
					listener.reportError(VungleAdapter.this,AdtAds.ERROR_LOAD);
				}
			}
		};
		//try init first
		if (!Vungle.isInitialized()) {
			ShellConfig shellConfig = AdConfigHelper.getShellConfig(activity);
			if (shellConfig == null) {
				if (listener != null) {
					listener.reportError(VungleAdapter.this, "init error");
				}
				return;
			}
			//local init
			String appKey = (String) shellConfig.getPages().get("4");
			// Init is asynchronous: the load starts only in onSuccess and this method returns at
			// once.
			Vungle.init(appKey, activity.getApplicationContext(), new InitCallback() {

				@Override
				public void onSuccess() {
					Vungle.loadAd(placementId,loadAdCallback);
				}

				@Override
				public void onError(Throwable throwable) {
					if (listener!=null) {
						listener.reportError(VungleAdapter.this,AdtAds.ERROR_LOAD);
					}
				}

				@Override
				public void onAutoCacheAdAvailable(String placementId) {

				}
			});
			return;
		}

		//already init,just load
		if (this.getLoadTime()) {
			// When the ad is already playable, the callback is called directly, so reportLoaded
			// fires synchronously inside load2.
			loadAdCallback.onAdLoad(placementId);
		} else {
			Vungle.loadAd(placementId,loadAdCallback);
		}
	}

	@Override
	public void show2(Context activity) {
		if (activity!=null) {
			if (this.getLoadTime()) {
				PlayAdCallback playAdCallback = new PlayAdCallback() {
					@Override
					public void onAdStart(String placementReferenceId) {
						if (VungleAdapter.this.listener!=null) {
							VungleAdapter.this.listener.reportShown(VungleAdapter.this);
						}
					}

					@Override
					public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
						if (VungleAdapter.this.listener!=null) {
							VungleAdapter.this.listener.reportHide(VungleAdapter.this);
						}
					}

					@Override
					public void onError(String placementReferenceId, Throwable throwable) {
						if (VungleAdapter.this.listener!=null) {
							// A play error is reported as hide, the same as a normal end.
							VungleAdapter.this.listener.reportHide(VungleAdapter.this);
						}
					}
				};
				Vungle.playAd(placementId, null, playAdCallback);
			} else {
				if (listener != null) {
					listener.reportError(this, "not ready");
				}
			}
		} else {
		    Log.d("adt_ads", "empty activity");
		}
	}

	@Override
	public boolean getLoadTime() {
		// Starts true, so a placementId with no PlacementConfig counts as ready. The creative is
		// looked up under getAdType(), which is "4", and its title, not placementId, is passed to
		// canPlayAd. A config with no "4" entry gives false.
		boolean result = true;
		PlacementConfig pById = AdConfigHelper.getPById(placementId);
		if(pById == null){
			return result;
		}
		AdCreative creative = (AdCreative) pById.getMplacements().get(getAdType());
		if (creative == null) {
			result = false;
		}  else {
			if (!Vungle.canPlayAd(creative.getTitle())) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public String getAdType() {
		return "4";
	}

    @Override
    public void destroy() {
    }
}
