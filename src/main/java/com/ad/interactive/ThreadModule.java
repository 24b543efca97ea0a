/*
 * initSdk hands start-up to InstallStatTracker.init, which takes no arguments.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.stats.InstallStatTracker;

public class ThreadModule {

    public void initSdk(final Context context) {
        InstallStatTracker.init();
    }


}
