/*
 * Extends AdBase with the hooks each ad platform must supply: activity pause and resume,
 * initialization, and a check for whether it supports a given placement.
 */
package com.ad.interactive;

import android.app.Activity;
import android.content.Context;

public abstract class AdPlatformBase extends AdBase{
    public abstract void onActivityPaused(Activity activity);
    public abstract void onActivityResumed(Activity activity);
    public abstract void initialize(Context context);
    public abstract boolean supportsPlacement(String placement);
}
