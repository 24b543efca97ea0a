/*
 * Drives the client's login over the shared MobRpcJNet socket layer and reacts to its callbacks.
 * The constructor feeds the allot URL list, RSA key and server-notify handlers into MobRpcJNet,
 * and a service-mapping listener keeps the allot list current. loginAccount sets credentials and
 * health-check settings and calls startLogin. MobRpcJNet then reports back through doLogining,
 * loginSuccess, reconnLoginSuccess, loginFail and forceDisConnected, which update loggedIn, send
 * local broadcasts and, on recoverable failures, log in again with the stored token.
 * BlockLogger.isBlocked is shared state: a login attempt sets it, doLogining consumes it, and
 * success cancels the block check.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.ServiceMappingListener;
import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.http.ServiceNode;
import com.obrilia.android.tcplogin.IMCallbackServiceImplBase;
import com.obrilia.android.tcplogin.LoginResultInfo;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.google.android.gcm.GCMRegistrar;
import com.braranor.sollezo.BlockLogger;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.chat.mention.GifService;
import com.braranor.sollezo.activity.helper.ProfileStore;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.greet.GreetingServerNotifyImpl;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.bizlogicservice.AccountService;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.CocoServerNotifyImplBase;
import com.braranor.sollezo.bizlogicservice.impl.socket.FriendOffProfileNtfImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.FriendShipServerNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupMsgChangeNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupNearbyInfoNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupNearbyMsgChangeNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupNearbyOfflineMsgNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupNearbyServerNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupOfflineMsgNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.P2PChatServerNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.PingNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.PublicMessageNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.ServerSystemNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.SnsTopicEvtServerNotifyImpl;
import com.braranor.sollezo.config.UrlConfig;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.action.WelcomeAction;
import com.braranor.sollezo.httpservice.bean.UserProfile;
import com.braranor.sollezo.service.HealthCheckReceiver;
import com.braranor.sollezo.service.KeepAliveAlarmReceiver;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.verifyphone.AuthCodeSender;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.PreferenceStore;
import com.braranor.sollezo.utils.display.DeviceKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Passed to MobRpcJNet.initNet as its callback object, so the overridden IMCallbackServiceImplBase
 * methods below run when the network layer reports login progress.
 */
public class CocoLoginService extends IMCallbackServiceImplBase implements AccountService {
    private static final String TAG = "d";
    /**
     * Each handler below is registered with registerNotifyCallback in the constructor; pingNotify
     * is also used by logout2 to recheck the ping server list.
     */
    private P2PChatServerNotifyImpl p2pChatServerNotify = new P2PChatServerNotifyImpl();
    private FriendShipServerNotifyImpl friendShipNotify = new FriendShipServerNotifyImpl();
    private FriendOffProfileNtfImpl friendOffProfileNotify = new FriendOffProfileNtfImpl();
    private ServerNotifyImplBase groupMsgChangeNotify = new GroupMsgChangeNotifyImpl();
    private ServerNotifyImplBase groupOfflineMsgNotify = new GroupOfflineMsgNotifyImpl();
    private ServerNotifyImplBase groupNearbyMsgChangeNotify = new GroupNearbyMsgChangeNotifyImpl();
    private ServerNotifyImplBase groupNearbyOfflineMsgNotify = new GroupNearbyOfflineMsgNotifyImpl();
    private GreetingServerNotifyImpl greetingNotify = new GreetingServerNotifyImpl();
    private ServerSystemNotifyImpl serverSystemNotify = new ServerSystemNotifyImpl();
    private GroupNearbyInfoNotifyImpl groupNearbyInfoNotify = new GroupNearbyInfoNotifyImpl();
    private GroupNearbyServerNotifyImpl groupNearbyServerNotify = new GroupNearbyServerNotifyImpl();//附近群
    private SnsTopicEvtServerNotifyImpl snsTopicEvtNotify = new SnsTopicEvtServerNotifyImpl();
    private PublicMessageNotifyImpl publicMessageNotify = new PublicMessageNotifyImpl();
    private PingNotifyImpl pingNotify = new PingNotifyImpl();
    /**
     * Cleared by doLogining and set by handleLoginSuccess, so it is true only between a successful
     * login or reconnect and the next login attempt.
     */
    private boolean loggedIn = false;

    public CocoLoginService() {
        // Called before any of the handler fields is registered with the network layer below.
        CocoServerNotifyImplBase.initWorkerHandler();

        String allotUrl = buildAllotUrl();
        // The listener starts from the list built here and pushes a rebuilt list to MobRpcJNet
        // only when the service mapping changes and the new string differs from the last one sent.
        ServiceMappingManager.getSingleton().addMappingListener(new ServiceMappingListener() {

            private String lastAllotUrl = allotUrl;

            @Override
            public void onPropertyUpdated(Map<String, ServiceNode[]> nodes) {
            }

            @Override
            public void onListChanged(Map<String, ServiceNode[]> nodes) {
                String newAllotUrl = buildAllotUrl();
                if (newAllotUrl != null && !newAllotUrl.equals(lastAllotUrl)) {
                    MobRpcJNet.sharedInstance().setAlloturl(newAllotUrl);
                    lastAllotUrl = newAllotUrl;
                }
            }

            @Override
            public void onAllotFatal(Map<String, ServiceNode[]> nodes) {
            }
        });

        //未记录上次登录服务器版本时，清理直连服务器缓存
        String lastLoginServerVersion = CocoApplication.getPreferences().getString("kLastLoginServerVersion3", "");
        // handleLoginSuccess writes this key after each successful login, so the cache is cleared
        // only while no successful login has stored it yet.
        if (TextUtils.isEmpty(lastLoginServerVersion)) {
            MobRpcJNet.sharedInstance().clearLastLoginServerCache();
        }

        // The allot list, RSA key and quick-auth flag are all set before initNet hands this object
        // to the network layer as its callback.
        MobRpcJNet.sharedInstance().setAlloturl(allotUrl);
        //设置rsa的public key
        MobRpcJNet.sharedInstance().setRsaPublicKeyData(loadRsaPublicKey());
        MobRpcJNet.sharedInstance().setSupportQuickAuth(true);
        MobRpcJNet.sharedInstance().initNet(this);

        registerNotifyCallback(p2pChatServerNotify);
        registerNotifyCallback(friendShipNotify);
        registerNotifyCallback(groupMsgChangeNotify);
        registerNotifyCallback(groupOfflineMsgNotify);
        registerNotifyCallback(groupNearbyMsgChangeNotify);
        registerNotifyCallback(groupNearbyOfflineMsgNotify);
        registerNotifyCallback(greetingNotify);
        registerNotifyCallback(friendOffProfileNotify);
        registerNotifyCallback(serverSystemNotify);
        registerNotifyCallback(groupNearbyInfoNotify);
        registerNotifyCallback(groupNearbyServerNotify);
        registerNotifyCallback(snsTopicEvtNotify);
        registerNotifyCallback(publicMessageNotify);
        registerNotifyCallback(pingNotify);
        KeepAliveAlarmReceiver.scheduleRepeatingAlarm(CocoApplication.getAppContext());
        HealthCheckReceiver.scheduleHealthCheck(CocoApplication.getAppContext());
    }

    /**
     * Joins every URL resolved for UrlConfig.allotUrl with commas and appends the unresolved URL
     * last, so the result is never null and always ends with the original; resolved ["x","y"] with
     * allotUrl "z" gives "x,y,z", and a null resolution gives just "z".
     */
    protected String buildAllotUrl() {
        String originAllotUrl = UrlConfig.allotUrl;
        String[] resolvedUrls = ServiceMappingManager.getSingleton().resolveServiceURL(originAllotUrl);
        StringBuilder sb = new StringBuilder();
        if (resolvedUrls != null) {
            for (int i = 0; i < resolvedUrls.length; i++) {
                sb.append(resolvedUrls[i]);
                sb.append(",");
            }
        }
        sb.append(originAllotUrl);
        AZusLog.d(TAG, "Allot list = " + sb.toString());
        return sb.toString();
    }

    /**
     * Sizes the buffer from available() and fills it with a single read call; returns null if
     * opening or reading the asset throws IOException.
     */
    byte[] loadRsaPublicKey() {
        AssetManager assetMag = ApplicationHelper.getContext().getAssets();
        try {
            InputStream is = assetMag.open("access_rsapublic_key.pem");
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] keys = new byte[size];
            is.read(keys);
            is.close();
            return keys;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void setAccountToken(String token) {
        CurrentUser user = CurrentUserManager.getCurrentUser();
        if (user != null) {
            user.setPasswordset(true);// 保持同步
            user.setLoginToken(token);
            CurrentUserManager.setCurrentUser(user);
        }

        MobRpcJNet.sharedInstance().setPasswd(token);
    }

    @Override
    public void registerAccount(String userid, String token, int pwtype) {
        // Delegates with sendWelcomeAction false, so a pwtype of 0 here makes loginAccount send
        // the welcome action.
        loginAccount(userid, token, pwtype, false);
    }

    @Override
    public void loginAccount(String userid, String userToken, int pwType, boolean sendWelcomeAction) {
        // Arms the block check: doLogining consumes this flag once and schedules BlockLogger's
        // check, which handleLoginSuccess later cancels.
        BlockLogger.isBlocked = true;

        String clienttVersion = ApplicationHelper.getStrLocalversion();

        String[] serviceUrls = UrlConfig.getSocketUrls();

        // Credentials, device data, the socket server list and health-check settings are all set
        // on the shared instance before startLogin below.
        MobRpcJNet.sharedInstance().setDevUuid(DeviceKey.getDeviceKey());
        MobRpcJNet.sharedInstance().setLoginId(userid);
        MobRpcJNet.sharedInstance().setDevtype(1);
        MobRpcJNet.sharedInstance().setPasswd(userToken);
        MobRpcJNet.sharedInstance().setPwtype(pwType);
        MobRpcJNet.sharedInstance().setLastLoginSrvs(serviceUrls);
        // The health-check period, timeout and short-send flag are reread from CocoConfigManager
        // on every login, so config changes apply from the next login.
        int healthCheckInterval = CocoConfigManager.getInstance().getHealthCheckInterval();
        MobRpcJNet.sharedInstance().setHealthPeriod(healthCheckInterval);
        int healthTimeout = CocoConfigManager.getInstance().getHealthCheckTimeout();
        MobRpcJNet.sharedInstance().setHealthcheckTimeout(healthTimeout);
        boolean sendShort = CocoConfigManager.getInstance().isHealthCheckSendShort();
        MobRpcJNet.sharedInstance().setSendHealthCheck(sendShort);
        CurrentUser user = CurrentUserManager.getCurrentUser();

        MobRpcJNet.sharedInstance().setCliver(clienttVersion);
        // The extra data can be null if building the JSON throws.
        MobRpcJNet.sharedInstance().setExtraLoginData(buildExtraLoginData());
        MobRpcJNet.sharedInstance().startLogin();
        // A full sync is forced right after the login starts, without waiting for its result.
        ServiceRegistry.getSyncService().forceSync();

        // send welcome action when pwtype is 0
        if (MobRpcJNet.sharedInstance().getPwtype() == 0 && !sendWelcomeAction) {
            user = CurrentUserManager.getCurrentUser();
            if (user != null) {
                String targetUserId = String.valueOf(user.getUserId());
                String loginToken = user.getLoginToken();
                new WelcomeAction().welcome(targetUserId, loginToken);
            }
        }
    }

    /**
     * Builds a UTF-8 JSON payload with the user agent, a shifted timezone and, when stored, the
     * last login token and salt token; returns null if any step throws.
     */
    public static byte[] buildExtraLoginData() {
        JSONObject jsonObject = new JSONObject();
        String userAgent = AppUtils.getUserAgent();
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // Whole hours of raw offset plus DST savings, shifted by 24 to stay positive: UTC+8
        // without DST gives 28800000 / 3600000 + 24 = 32, UTC-5 without DST gives -5 + 24 = 19,
        // and UTC+5:30 truncates to 5 + 24 = 29.
        int timezone = (tz.getRawOffset() + tz.getDSTSavings()) / 3600000 + 24;
        try {
            jsonObject.put("useragent", userAgent);
            jsonObject.put("timezone", timezone);
            PreferenceStore preferenceStore = CocoApplication.getPreferences();
            if (preferenceStore != null) {
                String token = preferenceStore.getString("prefence_last_login_user_token", "");
                if (!TextUtils.isEmpty(token)) {
                    jsonObject.put("token", token);
                }
                // The second salt key is read only when the first is empty, and saltToken is left
                // out when both are empty.
                token = preferenceStore.getString("prefence_last_login_user_token_salt", "");
                if (!TextUtils.isEmpty(token)) {
                    jsonObject.put("saltToken", token);
                } else {
                    token = preferenceStore.getString("prefence_last_login_user_token_salt_momory", "");
                    if (!TextUtils.isEmpty(token)) {
                        jsonObject.put("saltToken", token);
                    }
                }
            }
            return jsonObject.toString().getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setAutoLogin(boolean bmanual) {
        AZusLog.d(TAG, "disConnectFromServer bmanual:" + bmanual);
        SessionManager.getInstance().logout();
        if (bmanual) {
            MobRpcJNet.sharedInstance().manualLogout();
        } else {
            MobRpcJNet.sharedInstance().logout();
        }
        PhoneUtils.reLogin(CocoApplication.getAppContext());
    }

    @Override
    public void doLogining() {
        // Called while a login attempt is in progress, so loggedIn drops to false until the next
        // success callback.
        loggedIn = false;
        Intent intent = new Intent("action_loginserver_loging");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        // Consumes the flag armed by loginAccount or a success callback, so repeated logining
        // callbacks schedule the block check only once per armed attempt.
        if (BlockLogger.isBlocked) {
            BlockLogger.isBlocked = false;
            BlockLogger.scheduleBlockCheck();
        }
    }

    @Override
    public void forceDisConnected(int servicetype, String allotUrl, String msg, int ErrInfo) {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        String currentId = "";
        String loginToken = "";
        if (currentUser == null) {
            currentUser = CurrentUserManager.getLastLoginedUser();
            // The directly stored id and token are used only when both user lookups return null; a
            // found user's login id and token are taken below instead.
            if (currentUser == null) {
                currentId = CurrentUserManager.getUserIdString();
                loginToken = CurrentUserManager.getLoginToken();
            }
        }
        if (currentUser != null) {
            currentId = currentUser.getLoginId();
            loginToken = currentUser.getLoginToken();
        }
        // With pwtype 1, loginAccount skips the welcome action for this retry.
        registerAccount(currentId, loginToken, 1);
    }

    @Override
    public Context getContext() {
        return ApplicationHelper.getContext();
    }

    @Override
    public void loginFail(int errorCode, LoginResultInfo loginResultInfo) {
        if (ECocoErrorcode.ECocoErrorcode_USER_TEMPPROHIBIT.getValue() == errorCode
                || ECocoErrorcode.ECocoErrorcode_USER_LOGINED_OTHERDEVICE.getValue() == errorCode
                || ECocoErrorcode.ECocoErrorcode_USER_NOT_EXISTED.getValue() == errorCode) {

            SessionManager.getInstance().logout();
            MobRpcJNet.sharedInstance().logout();

            AZusLog.d("P2PLogin LoginFail", "ErrorCode = " + errorCode);
            printLoginResult("LoginFail", loginResultInfo);

            Intent intent = new Intent("action_loginserver_fail");
            intent.putExtra("EVT_LOGINFAIL_ERRCODE", errorCode);
            byte[] extraData = loginResultInfo.getExtradata();
            if (extraData != null) {
                intent.putExtra("EVT_LOGINFAIL_EXTRADATA", loginResultInfo.getExtradata());
            }
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            // Records that a kick-out happened; the switch then stores 3 for code 20, 2 for code 3
            // and 1 for code 21, and leaves kick_out_situation unchanged for any other code.
            CocoApplication.getPreferences().putBoolean("kick_out_info", true);

            switch (errorCode) {
            case 20:
                CocoApplication.getPreferences().putInt("kick_out_situation", 3);
                break;
            case 3:
                CocoApplication.getPreferences().putInt("kick_out_situation", 2);
                break;
            case 21:
                CocoApplication.getPreferences().putInt("kick_out_situation", 1);
                break;
            default:
                break;
            }

            MessageNotifier.getInstance().showSessionExpiredNotification();

        } else {
            // Same credential fallback as forceDisConnected; the retry uses pwtype 1, so no
            // welcome action is sent.
            CurrentUser currentUser = CurrentUserManager.getCurrentUser();
            String currentId = "";
            String loginToken = "";
            if (currentUser == null) {
                currentUser = CurrentUserManager.getLastLoginedUser();
                if (currentUser == null) {
                    currentId = CurrentUserManager.getUserIdString();
                    loginToken = CurrentUserManager.getLoginToken();
                }
            }
            if (currentUser != null) {
                currentId = currentUser.getLoginId();
                loginToken = currentUser.getLoginToken();
            }
            registerAccount(currentId, loginToken, 1);
        }
    }

    /**
     * Logs each field of the result under the P2PLogin tag, prefixed with strLoginLog; a null
     * result logs one error line and returns. The pwtype line comes from MobRpcJNet, not from the
     * result.
     */
    public void printLoginResult(String strLoginLog, LoginResultInfo result) {
        if (result == null) {
            AZusLog.e("P2PLogin", "printLogcat error result is null");
            return;
        }
        AZusLog.d("P2PLogin", strLoginLog + " result getLoginId = " + result.getLoginId());
        AZusLog.d("P2PLogin", strLoginLog + " result getAuthurl = " + result.getAuthurl());
        AZusLog.d("P2PLogin", strLoginLog + " result getClientIp= " + result.getClientIp());
        AZusLog.d("P2PLogin", strLoginLog + " result getFankuiurl = " + result.getFankuiurl());
        AZusLog.d("P2PLogin", strLoginLog + " result getMobileno = " + result.getMobileno());
        AZusLog.d("P2PLogin", strLoginLog + " result getNewestver = " + result.getNewestver());
        AZusLog.d("P2PLogin", strLoginLog + " result getNewestverdesc = " + result.getNewestverdesc());
        AZusLog.d("P2PLogin", strLoginLog + " result getNewverurl = " + result.getNewverurl());
        AZusLog.d("P2PLogin", strLoginLog + " result getNickname = " + result.getNickname());
        // the token value itself is never written to the log
        AZusLog.d("P2PLogin", strLoginLog + " result getPwToken = "
                + (result.getPwToken() != null ? "<hidden>" : "null"));
        AZusLog.d("P2PLogin", strLoginLog + " result getExtradata = " + result.getExtradata());
        AZusLog.d("P2PLogin", strLoginLog + " result getLoginUserId = " + result.getLoginUserId());
        AZusLog.d("P2PLogin", strLoginLog + " result getPwtype = " + MobRpcJNet.sharedInstance().getPwtype());
        AZusLog.d("P2PLogin", strLoginLog + " result getSrvTime = " + result.getSrvTime());
    }

    @Override
    public void loginSuccess(LoginResultInfo loginInfo, String[] pingIps) {
        BlockLogger.isBlocked = true;

        // Checked before handleLoginSuccess switches pwtype to 1, so only a pwtype 0 login can
        // record firstInstalledTime, and only once, since it is written only while the stored
        // value is still -1.
        if (MobRpcJNet.sharedInstance().getPwtype() == 0) {
            PreferenceStore preference = CocoApplication.getPreferences();
            if (preference.getLong("firstInstalledTime", -1L) == -1) {
                // Uses the server time SessionManager holds at this point; handleLoginSuccess sets
                // the new server time afterwards.
                preference.putLong("firstInstalledTime", SessionManager.getInstance().getServerTime());
            }
        }

        AZusLog.d("P2PLogin", "Login Success");
        printLoginResult("Login Success", loginInfo);
        AZusLog.d("Login Success", " MobRpcJNet.sharedInstance().getPwtype() = "
                + MobRpcJNet.sharedInstance().getPwtype());

        // State is updated before the success broadcast, so receivers already see loggedIn as true
        // and the synced user.
        handleLoginSuccess(loginInfo, pingIps);

        Intent intent = new Intent("action_loginserver_success");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        AuthCodeSender.getInstance().sendAuthCodeIfEnabled();
    }

    /**
     * Shared by first login and reconnect: cancels the block check, switches to token login,
     * records the client version the constructor checks, marks the client logged in, then merges
     * the profile from the result's extra data into the current user.
     */
    void handleLoginSuccess(LoginResultInfo loginInfo, String[] pingIps) {
        BlockLogger.cancelBlockCheck();

        MobRpcJNet.sharedInstance().setPwtype(1); // 设置为令牌登入方式
        CocoApplication.getPreferences().putString("kLastLoginServerVersion3", ApplicationHelper.getStrLocalversion());

        // Set before the current-user check, so loggedIn becomes true even when the method returns
        // early below.
        loggedIn = true;
        byte[] extradata = loginInfo.getExtradata();
        // The extra data is decoded with the platform default charset and parsed as UserProfile
        // JSON.
        String jsondata = new String(extradata);
        AZusLog.e(TAG, "doLoginSuccessResult-jsondata" + jsondata);

        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        // Without a current user, the profile sync, server time, offline sync, GCM step, ping
        // check and gif sync are all skipped.
        if (currentUser == null)
            return;

        final UserProfile userProfile = JSONUtils.fromJson(jsondata, UserProfile.class);
        AZusLog.e(TAG, "doLoginSuccessResult-userProfile" + userProfile);

        ProfileStore.syncWithProfile(currentUser, userProfile);

        SessionManager.getInstance().setServerTime(loginInfo.getSrvTime());
        SessionManager.getInstance().setCurrentUser(currentUser);

        if (loginInfo.isNeedsyncmsg()) {
            syncOfflineMessages();
        }

        // A non-empty GCM registration id is passed to UserManager2.deleteUserById; an empty one
        // skips the call.
        String gcmRegId = GCMRegistrar.getRegistrationId(CocoApplication.getAppContext());
        if (!TextUtils.isEmpty(gcmRegId)) {
            UserManager2.deleteUserById(gcmRegId);
        }
        // Rechecks the ping server list through pingNotify after each successful login.
        logout2();
        GifService.syncUserGifs();
    }

    void syncOfflineMessages() {
        ServiceRegistry.getSyncService().startSync();
    }

    @Override
    public void reconnLoginSuccess(LoginResultInfo loginInfo, String[] pingIps) {
        BlockLogger.isBlocked = true;

        handleLoginSuccess(loginInfo, pingIps);
        Intent intent = new Intent("action_loginserver_resuccess");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void logout2() {
        if (pingNotify != null)
            pingNotify.checkPingServerList();
    }

    @Override
    public void upgradeAppNotify(int newestverlevel, int newestverversion, String newVerUrlString, String description,
            String vertype) {

    }

}
