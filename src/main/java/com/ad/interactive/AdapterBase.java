/*
 * Abstract base for adapters owned by an InterstitialAdapter; subclasses implement load2, show2,
 * the getLoadTime readiness check and destroy.
 */
package com.ad.interactive;

import android.content.Context;

public abstract class AdapterBase extends AdBase {
    protected InterstitialAdapter parent;

    public AdapterBase(InterstitialAdapter interstitialAdapter) {
        this.parent = interstitialAdapter;
    }
    public abstract void load2(Context context);
    public abstract void show2(Context context);
    public abstract boolean getLoadTime();
    public abstract void destroy();
}
