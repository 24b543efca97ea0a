/*
 * Abstract base for adapters owned by an InteractiveAd, which they keep in ad; subclasses
 * implement load, show, getLoadTime and destroy.
 */
package com.ad.interactive;

import android.content.Context;

public abstract class InteractiveAdBase extends AdBase {
    protected InteractiveAd ad;
    public InteractiveAdBase(InteractiveAd interactAd) {
        this.ad = interactAd;
    }
    public abstract void load(Context context);
    public abstract void show(Context context);
    public abstract boolean getLoadTime();
    public abstract void destroy();
}
