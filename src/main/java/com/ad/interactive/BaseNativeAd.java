/*
 * Base for native ad sources: holds the listener, the current native view and the AdInfo that
 * subclasses fill in their load callbacks and getAdInfo returns.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.ad.nativead.INativeViewEvent;
import com.norlanex.mdt.sdk.bean.AdInfo;

public abstract class BaseNativeAd extends AdBase
{
    protected UserManager2 listener;
    protected INativeViewEvent nativeView;
    protected AdInfo adInfo;

    public BaseNativeAd(UserManager2 listener)
    {
        this.listener = listener;
    }

    public AdInfo getAdInfo()
    {
        return adInfo;
    }

    public abstract INativeViewEvent createNativeView(Context context);

    public abstract void getLoadTime();

    public abstract void destroy();
}
