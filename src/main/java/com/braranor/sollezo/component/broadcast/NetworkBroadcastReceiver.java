/*
 * Handles connectivity broadcasts by rebroadcasting a local network-available or
 * network-unavailable action. When the network is up, it also starts an automatic login if cached
 * credentials exist. Availability comes from DisplayUtil, not from the received intent. Auto-login
 * needs a stored user token, a username and an id other than -1 in the application preferences;
 * only then is an AutoLoginThread started with this receiver.
 */
package com.braranor.sollezo.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.braranor.sollezo.component.pipe.impl.NetworkActionNames;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.PreferenceStore;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private String networkStatusText = null;
    private long lastEventTime = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DisplayUtil.isNetworkAvailable()) {
            Logger.info("NetworkBroadcastReceiver", "Network is available");
            Intent i = new Intent(NetworkActionNames.ACTION_NETWORK_AVAILABLE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            // The local broadcast is sent before any auto-login thread is started.
            autoLoginIfCached();
         } else {
             Logger.info("NetworkBroadcastReceiver", "Network is unavailable");
             // only for broadcasts without an explicit component
             if (intent.getComponent() == null) {
            	 Intent i = new Intent(NetworkActionNames.ACTION_NETWORK_UNAVAILABLE);
                 LocalBroadcastManager.getInstance(context).sendBroadcast(i);
             }
         }
    }

    private void autoLoginIfCached() {
        PreferenceStore prefs = CocoApplication.getPrefs();
        String userToken = "";
        String username = "";
        // -1 marks "no cached user", both as the preference default and when prefs is null.
        int coco_id = -1;
        if (prefs != null) {
            userToken = prefs.getString(
                      "prefence_last_login_user_token", "");
            prefs.getString(
                      "prefence_last_login_user_token_salt", "");
            username = prefs.getString(
                      "prefence_last_login_user", "");

            coco_id = prefs.getInt("prefence_last_login_user_coco_id",
                      -1);
        }
        // All three values must be present: an empty token, an empty username or the -1 id returns
        // here without starting a thread.
        if (coco_id == -1 || username.length() < 1
                || userToken.length() < 1) {
              Logger.info("NetworkBroadcastReceiver", "cann't find cached user info");
              return;
        }
        // The login runs on the new thread, not on the thread delivering the broadcast.
        AutoLoginThread autoLoginThread = new AutoLoginThread(this);
        autoLoginThread.start();
    }

}
