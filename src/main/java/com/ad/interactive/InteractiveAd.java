/*
 * Coordinates a set of InteractiveAdBase loaders through AdLoader2 and exposes them as one ad.
 * setup builds the loaders through createLoaders, and the startLoader and finishLoader hooks send
 * each loader to load and its completion to the listener. load reports ready at once when the
 * current ad has finished loading, and otherwise starts a new round. show displays the current ad,
 * reports the show and clears current, so each shown ad needs a fresh load.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.ad.interactivead.IInteractiveEvent;
import com.norlanex.mdt.sdk.ad.interactivead.InteractiveAdListener;

import java.util.Iterator;
import java.util.List;

public class InteractiveAd extends AdLoader2 implements IInteractiveEvent {
    private InteractiveAdListener listener;
    public InteractiveAd(Context context, AdConfig adconfig, InteractiveAdListener listener) {
        this.listener = listener;
        setup(context, adconfig, 3);
    }

    @Override
    protected List<InteractiveAdBase> createLoaders(Context context, AdConfig adconfig) {
        // Passing this lets every created loader keep the owning InteractiveAd as its ad field.
        return AdFactory.getInstance().createDefaultAds(context, adconfig, this);
    }

    @Override
    public void destroy() {
        // Each loader is destroyed, but the list is kept; the null check covers destroy before
        // setup created any loaders.
        if (null != this.loaders) {
            Iterator<InteractiveAdBase> localIterator = this.loaders.iterator();
            while (localIterator.hasNext()) {
                 InteractiveAdBase localBannerBase = (InteractiveAdBase)localIterator.next();
                localBannerBase.destroy();
            }
        }
    }

    @Override
    protected void reportStatus(String status) {
        if (null != this.listener) {
            this.listener.onADFail(status);
        }
    }

    public InteractiveAdListener getListener() {
        return this.listener;
    }

    /**
     * Overload that tells the listener the ad is ready; finishLoader casts to InteractiveAdBase,
     * so it resolves here rather than to the AdBase override below.
     */
    protected void notifyReady(InteractiveAdBase interactAdBase) {
        if (null != this.listener) {
            this.listener.onADReady();
        }
    }

    @Override
    protected void startLoader(AdBase interactAdBase) {
        loadAd((InteractiveAdBase)interactAdBase);
    }

    @Override
    protected void finishLoader(AdBase interactAdBase) {
        notifyReady((InteractiveAdBase)interactAdBase);
    }

    @Override
    protected void notifyReady(AdBase interactAdBase) {
        detachAd((InteractiveAdBase)interactAdBase);
    }

    protected void loadAd(InteractiveAdBase interactAdBase) {
        if (interactAdBase != null ) {
            interactAdBase.load(this.context);
        }
    }

    protected void detachAd(InteractiveAdBase adapter) {
    }

    @Override
    public void load(Context context) {
        // A loaded current ad is answered at once with no new request.
        if (this.isReady()) {
            // call back
            if (null != this.listener) {
                this.listener.onADReady();
            }
        }else {
            startLoad();
        }
    }

    @Override
    public void show(Context context) {
        // After showing, current is cleared, so isReady is false until another loader completes.
        if (this.isReady()) {
            ((InteractiveAdBase)this.current).show(context);
            ((InteractiveAdBase)this.current).reportEvent(context, "show", 5, this.config.getIdStr(), 3);
            this.current = null;
        }
    }

    @Override
    public boolean isReady() {
        // Ready requires both a current ad and a true result from its getLoadTime.
        return current != null && ((InteractiveAdBase)current).getLoadTime();

    }

}
