/*
 * Screen inside the titled base layout that shows the current ad for the key given in the intent.
 * It gets its loader through acquireLoader, so opening it counts toward the key's policy.
 * showAdContent draws the Facebook, AdMob or TimAd view, or a loading or failure message. Fail
 * broadcasts, and broadcasts whose action is the key, call it again until it stops listening.
 * Leaving detaches the shared view, and destroying the screen refreshes the loader.
 */
package com.braranor.sollezo.activity.ad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.uiwidget.AdCardView;
import com.braranor.sollezo.uiwidget.GoogleAdOverlay;
import com.braranor.sollezo.uiwidget.SwipeDismissLayout;
import com.braranor.sollezo.utils.AppUtils;

public class FullscreenAdsActivity extends BaseTitleActivity implements SwipeDismissLayout.HideListener {
    private String adKey;
    private AdLoader2 loader;
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adKey = getIntent().getStringExtra("KEY_ADSKEY");

        super.onCreate(savedInstanceState);

        // May be null when the policy skips this check or the key is off; the text path below
        // handles that.
        loader = AdManager.getInstance().acquireLoader(adKey);

        if ("ads.app.today".equals(adKey)) {
            String title = CocoConfigManager.getInstance().getString("ads.app.today.name");
            if (TextUtils.isEmpty(title)) {
                title = ApplicationHelper.getContext().getString(R.string.common_app_rec_title);
            }
            this.setLeftButton(title, true);
            this.setTitle(title);
        } else {
            setTitleBarVisible(false);
        }

        showAdContent();
    }

    private void showAdContent() {
        // The getters return an ad only when it is shown, so each branch checks both the kind and
        // the value. Without a matching ad, only the today key shows a failure text; other keys
        // keep their earlier content.
        if (loader != null && loader.isCurrentShown()) {
            if (loader.isFacebook() && loader.getFacebookAd() != null) {
                AdCardView view = new AdCardView(this, "ads.app.today".equals(adKey), this);
                addContent(view);
                view.bindNativeAd(loader.getFacebookAd());
                AppUtils.logInfo("FACEBOOK AD:" + adKey);
            } else if (loader.isAdmob() && loader.getAdmobNativeAd() != null) {
                GoogleAdOverlay view = new GoogleAdOverlay(this, "ads.app.today".equals(adKey), this);
                addContent(view);
                view.bindAd(loader.getAdmobNativeAd());
                AppUtils.logInfo("GOOGLE AD:" + adKey);
            } else if (loader.isTim() && loader.getTimAd() != null) {
                TimNativeAdView view = new TimNativeAdView(this);
                addContent(view);
                view.bind(loader.getTimAd());
                AppUtils.logInfo("TIM AD:" + adKey);
            } else {
                if ("ads.app.today".equals(adKey)) {
                    TextView view = new TextView(this);
                    view.setTextColor(getResources().getColor(R.color.black));
                    view.setTextSize(20);
                    view.setGravity(Gravity.CENTER);
                    view.setText(R.string.common_load_failed);
                    addContent(view);
                }
            }
        } else {
            // The first pass shows "Loading" because loading starts true. Example: loader null,
            // online. The first call shows Loading. A later matching fail broadcast shows "load
            // failed" and unregisters, since loading is false by then.
            if (AppUtils.isNetworkAvailable()) {
                TextView view = new TextView(this);
                view.setTextColor(getResources().getColor(R.color.black));
                view.setTextSize(20);
                view.setGravity(Gravity.CENTER);
                if (loader == null || !loader.isPendingReady()) {
                    if (loading) {
                        view.setText(R.string.Loading);
                    } else {
                        view.setText(R.string.common_load_failed);
                        this.unregisterLocalBroadCast();
                    }
                } else {
                    view.setText(R.string.Loading);
                }
                addContent(view);
            } else {
                TextView view = new TextView(this);
                view.setTextColor(getResources().getColor(R.color.black));
                view.setTextSize(20);
                view.setGravity(Gravity.CENTER);
                view.setText(R.string.common_load_failed);
                addContent(view);
                this.unregisterLocalBroadCast();
            }
        }

        // Cleared after the first pass so any later redraw without progress reports failure.
        loading = false;
    }

    @Override
    public View addContent(View child) {
        // Clearing first makes each redraw replace the content instead of stacking views.
        contentLayout.removeAllViews();
        return super.addContent(child);
    }

    @Override
    public void onResume() {
        super.onResume();
        if ("ads.app.today".equals(this.adKey)) {
            AdManager.getInstance().setIndex(0);
        }
    }

    public static void start(Context c, String adKey) {
        Intent i = new Intent(c, FullscreenAdsActivity.class);
        i.putExtra("KEY_ADSKEY", adKey);
        c.startActivity(i);
    }

    @Override
    public void onHide() {
        finish();
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        // The shown ad is swapped for a fresh one after this screen goes away.
        if (loader != null && loader.isCurrentShown()) {
            loader.refresh();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Detaches the shared view so another screen or list row can take it.
        if (loader != null && loader.isCurrentShown()) {
            loader.removeView2();
        }
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        super.wrapLocalBroadcastFilter(filter);
        filter.addAction("AD_ACTION_FAIL");
        // Also listens for a broadcast whose action is the key itself.
        filter.addAction(adKey);
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        super.dealLocalBroadcast(context, intent);
        if ("AD_ACTION_FAIL".equals(intent.getAction())) {
            String key = intent.getStringExtra("AD_KEY");
            if (adKey.equals(key)) {
                showAdContent();
                // At most one redraw per broadcast match; after it the activity stops listening
                // unless the loader still has a retry pending.
                if (loader == null || loader.isCurrentShown() || !loader.isPendingReady()) {
                    this.unregisterLocalBroadCast();
                }
            }
        } else {
            // A key broadcast redraws once and then stops listening.
            if (adKey.equals(intent.getAction())) {
                showAdContent();
                this.unregisterLocalBroadCast();
            }
        }
    }
}
