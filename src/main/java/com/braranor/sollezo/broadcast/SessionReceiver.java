/*
 * On any broadcast, reloads the VoIP config; when a user is logged in, it also marks a system
 * language change, updates the user agent and hands freshly built extra login data to the socket
 * client.
 */
package com.braranor.sollezo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilia.android.tcplogin.MobRpcJNet;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.bizlogicservice.impl.AccountUpdater;
import com.braranor.sollezo.bizlogicservice.impl.CocoLoginService;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.VoipConfigManager;

public class SessionReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(final Context context, Intent intent) {
        VoipConfigManager.getInstance().loadConfig();
        // The config reload above runs even with no current user; the steps below need one.
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        LanguageManager.getInstance().setSysChange(true);
        AccountUpdater.updateUserAgent();
        MobRpcJNet.sharedInstance().setExtraLoginData(CocoLoginService
                .buildExtraLoginData());
    }
}
