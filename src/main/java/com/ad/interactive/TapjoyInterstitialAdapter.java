/*
 * Bridges Tapjoy's limited-connect placement API to the InterstitialAdapter callbacks held in
 * mListener. load2 makes sure a limited Tapjoy connection exists, using an API key read from the
 * shell config, and then asks requestPlacement for content, with this object as the placement
 * listener. getLoadTime reports readiness by asking the placement, and show2 shows content only
 * when that is true. Results go back through onLoaded or onLoadFailed with string codes. The two
 * counters are static, so every adapter instance updates the same pair and their calls affect each
 * other's branch choices.
 */
package com.ad.interactive;

import android.content.Context;
import android.text.TextUtils;

import com.admuing.danmaku.Danmaku;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapjoyInterstitialAdapter extends AdapterBase {
    // Shared counters; the parity of each new value picks the branch taken
    private static int sSeqA = 0;
    private static int sSeqB = 1;
    /**
     * Kept here as well as being passed to super; each use below checks it for null before calling
     * it.
     */
    private InterstitialAdapter mListener;
    /**
     * Set only by requestPlacement and cleared by load2 and destroy; while it is null, getLoadTime
     * returns false.
     */
    private TJPlacement mPlacement;
    /**
     * Copied from settings.getAdmuing() at construction; only destroy reads it.
     */
    private boolean mEnabled;
    private AdConfig mSettings;
    /**
     * Replaced on every load2 call that has a non-null context.
     */
    private Context mContext;

    /**
     * Fixed at construction and passed to every placement request.
     */
    private String mPlacementName;

    public TapjoyInterstitialAdapter(AdConfig settings, String placementName, InterstitialAdapter listener) {
        super(listener);
        mListener = listener;
        mPlacementName = placementName;
        mEnabled = settings.getAdmuing();
        mSettings = settings;
    }

    @Override
    public void load2(Context context) {
        // A null context goes to the tail of the method, which reports "2008" and logs without
        // changing any adapter state.
        if (context != null) {
            mContext = context;
            // Resetting the flag and dropping the old placement means readiness from an earlier
            // load cannot carry over into this one.
            loadFlag.set(false);
            mPlacement = null;
            if (!Tapjoy.isLimitedConnected()) {
                // The modulo keeps the counter within 0 to 127; with sSeqB at 1, for example, this
                // gives 74.
                sSeqA = (sSeqB + 73) % 128;
                ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
                if (sSeqA % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                // With no shell config there is no API key, so the load fails with "2009" and
                // returns before any connect attempt.
                if (shellConfig == null) {
                    sSeqA = (sSeqB + 109) % 128;
                    if (mListener != null) {
                        sSeqB = (sSeqA + 97) % 128;
                        mListener.onLoadFailed(this, "2009");
                        if (sSeqB % 2 == 0) {
                            ((TapjoyInterstitialAdapter) null).hashCode();
                        }
                        sSeqA = (sSeqB + 53) % 128;
                    }
                    ErrorLogger.logDebug("empty shellConfig");
                    return;
                }
                // The key is read under "10", the same string getAdType returns; TextUtils.isEmpty
                // treats null and "" alike, so either one fails with "2009".
                String apiKey = (String) shellConfig.getPages().get("10");
                if (!TextUtils.isEmpty(apiKey)) {
                    // Connecting is asynchronous: the placement is requested only in
                    // onConnectSuccess, so load2 returns before any load result, and a failed
                    // connect reports the same "2009".
                    Tapjoy.limitedConnect(context, apiKey, new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            requestPlacement(mPlacementName);
                        }

                        @Override
                        public void onConnectFailure() {
                            if (mListener != null) {
                                mListener.onLoadFailed(TapjoyInterstitialAdapter.this, "2009");
                            }
                        }
                    });
                } else if (mListener != null) {
                    mListener.onLoadFailed(this, "2009");
                }
                sSeqB = (sSeqA + 59) % 128;
            } else if (getLoadTime()) {
                if (mListener != null) {
                    mListener.onLoaded(this);
                }
            } else {
                // When a limited connection already exists, the connect step is skipped and the
                // placement is requested straight away.
                requestPlacement(mPlacementName);
            }
            sSeqA = (sSeqB + 3) % 128;
            if (sSeqA % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        sSeqB = (sSeqA + 23) % 128;
        if (mListener != null) {
            mListener.onLoadFailed(this, "2008");
        }
        ErrorLogger.logDebug("Tapjoy interstitialAd empty context");
        sSeqA = (sSeqB + 67) % 128;
        if (sSeqA % 2 != 0) {
            ((TapjoyInterstitialAdapter) null).hashCode();
        }
    }

    /**
     * Both branches create a limited placement with this as listener, tag it with a mediation name
     * and adapter version, then call requestContent; the outcome arrives through placement
     * listener callbacks, not through a return value.
     */
    private void requestPlacement(String placementName) {
        sSeqA = (sSeqB + 79) % 128;
        if (sSeqA % 2 != 0) {
            mPlacement = Tapjoy.getLimitedPlacement(placementName, (TJPlacementListener) this);
            mPlacement.setMediationName("Adtiming");
            mPlacement.setAdapterVersion("2.0");
            mPlacement.requestContent();
            int length = ((Object[]) null).length;
        } else {
            mPlacement = Tapjoy.getLimitedPlacement(placementName, (TJPlacementListener) this);
            mPlacement.setMediationName("Adtiming");
            mPlacement.setAdapterVersion("2.0");
            mPlacement.requestContent();
        }
        sSeqA = (sSeqB + 109) % 128;
    }

    @Override
    public void show2(Context context) {
        if (context != null) {
            // Showing needs ready content; otherwise "2007" is reported through onLoadFailed.
            if (!getLoadTime()) {
                if (mListener != null) {
                    sSeqA = (sSeqB + 15) % 128;
                    mListener.onLoadFailed(this, "2007");
                    sSeqB = (sSeqA + 9) % 128;
                }
            } else {
                sSeqA = (sSeqB + 55) % 128;
                if (sSeqA % 2 != 0) {
                    mPlacement.showContent();
                    int length = ((Object[]) null).length;
                } else {
                    mPlacement.showContent();
                }
            }
            return;
        }
        // A null context reports "2008" and shows nothing.
        sSeqA = (sSeqB + 17) % 128;
        if (mListener != null) {
            sSeqA = (sSeqB + 107) % 128;
            mListener.onLoadFailed(this, "2008");
        }
    }

    @Override
    public boolean getLoadTime() {
        boolean isLoaded = false;
        sSeqA = (sSeqB + 65) % 128;
        if (sSeqA % 2 != 0) {
            int quotient = 66 / 0;
        }
        if (this.mPlacement != null) {
            sSeqB = (sSeqA + 91) % 128;
            if (this.mPlacement.isContentReady()) {
                sSeqA = (sSeqB + 113) % 128;
                isLoaded = true;
            } else {
                sSeqA = (sSeqB + 101) % 128;
            }
        } else {
            sSeqA = (sSeqB + 101) % 128;
        }
        sSeqB = (sSeqA + 19) % 128;
        return isLoaded;
    }

    @Override
    public void destroy() {
        sSeqA = (sSeqB + 55) % 128;
        // Dropping the placement makes getLoadTime return false until the next load.
        this.mPlacement = null;
        if (this.mEnabled) {
            sSeqB = (sSeqA + 69) % 128;
            // Danmaku.hide runs only when the settings flag read in the constructor was true.
            Danmaku.hide();
        }
        sSeqB = (sSeqA + 105) % 128;
        if (sSeqB % 2 == 0) {
            int quotient = 21 / 0;
        }
    }

    @Override
    public String getAdType() {
        sSeqB = (sSeqA + 57) % 128;
        if (sSeqB % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        sSeqA = (sSeqB + 117) % 128;
        if (sSeqA % 2 != 0) {
            ((TapjoyInterstitialAdapter) null).hashCode();
        }
        // The constant ad type, also used as the config key for the API key.
        return "10";
    }
}
