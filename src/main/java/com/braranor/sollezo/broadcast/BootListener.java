/*
 * Starts BackgroundService on every broadcast it receives, before reading the action; the
 * boot-completed and connectivity branches add nothing more.
 */
package com.braranor.sollezo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.service.BackgroundService;

public class BootListener extends BroadcastReceiver {
    private static final String TAG = "BootListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for any action, so the service starts whichever broadcast arrived.
        BackgroundService.start();
        String action = intent.getAction();
        AZusLog.d(TAG, "BootListener onReceive");
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
        }

    }
}
