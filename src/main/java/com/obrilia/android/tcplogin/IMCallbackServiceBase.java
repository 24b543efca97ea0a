package com.obrilia.android.tcplogin;

import android.content.Context;

/**
 * What MobRpcJNet tells the app: login progress and outcome, being pushed out, and server
 * notifications.
 */
public interface IMCallbackServiceBase {

    Context getContext();

    /** A login attempt begins. */
    void doLogining();

    void loginSuccess(LoginResultInfo info, String[] loginServers);

    void reconnLoginSuccess(LoginResultInfo info, String[] loginServers);

    void loginFail(int errcode, LoginResultInfo info);

    /** The account logged in on another device. */
    void forceDisConnected(int type, String anotherIp, String reason, int deviceType);

    void upgradeAppNotify(int upgradeType, int flags, String newestVer, String url, String description);

    /** A notification (or request) pushed by the server. */
    void notifyFromServer(byte type, String method, byte[] header, byte[] data);
}
