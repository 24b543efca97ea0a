/*
 * Receives broadcasts and ignores them, since onReceive has an empty body.
 */
package com.braranor.sollezo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
