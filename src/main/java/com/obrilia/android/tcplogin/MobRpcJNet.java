/*
 * Runs one client for a request/response protocol over a single TCP connection: it gets a server
 * list from HTTP allot URLs, connects and authenticates, wraps, compresses and encrypts outgoing
 * calls, matches replies to callers by sequence id, and logs in again when the connection is lost.
 * initNet must run first; it starts four worker threads: a dispatch thread that splits everything
 * arriving in dispMsgQ into notifyMsgQ and rspMsgQ, a notify thread that decrypts and forwards
 * server notifications, a reply thread that completes entries of mWaitRspMap, and a sweep thread
 * that fails expired requests every two seconds. Login and logout run on a separate LoginTask
 * thread driven by loginoutactionQ, which never holds more than one action. Shared fields are
 * guarded by the ReentrantLock that ANetImpl holds, and every call into the IMCallbackServiceBase
 * is posted to the main looper through gHandler.
 */
package com.obrilia.android.tcplogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.tcplogin.proto.Moberrordef;
import com.obrilia.android.tcplogin.proto.Tcplogin;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.MD5Util;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.SocketChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Singleton that holds all connection and login state. Only some accessors take the shared lock:
 * loginId and passwd go through it, while most device and configuration fields are read and
 * written without it, so they are meant to be set before startLogin.
 */
public class MobRpcJNet {

    /**
     * Created eagerly when the class loads; the constructor is package-private, so sharedInstance
     * always returns this object, and the inner tasks use s_ins and MobRpcJNet.this
     * interchangeably.
     */
    private static MobRpcJNet s_ins = new MobRpcJNet();

    /**
     * 收到的消息
     */
    private LinkedBlockingQueue<RpcJMsgNode> notifyMsgQ = new LinkedBlockingQueue<RpcJMsgNode>();
    /**
     * Replies waiting to be matched to a caller, drained only by ImRpcClientReply. Besides real
     * server replies, postCmd puts synthetic network-failure nodes here and both timeout sweeps
     * put synthetic timeout nodes here, so every pending request ends through the same path.
     */
    private LinkedBlockingQueue<RpcJMsgNode> rspMsgQ = new LinkedBlockingQueue<RpcJMsgNode>();
    /**
     * Handed to ANetImpl as its response queue in initNet and drained only by IMRpcRspMsgDispatch,
     * which routes each node on by its command type.
     */
    private LinkedBlockingQueue<RpcJMsgNode> dispMsgQ = new LinkedBlockingQueue<RpcJMsgNode>();
    /**
     * 待发送的消息
     */
    private LinkedBlockingQueue<ImRpcWaitNode> deferedMsgQ = new LinkedBlockingQueue<ImRpcWaitNode>();

    /**
     * Holds at most one pending login or logout action, because CheckAndAddActionQueue clears the
     * queue before every add; a newer request therefore replaces one the login thread has not
     * taken yet.
     */
    private LinkedBlockingQueue<LoginOutAction> loginoutactionQ = new LinkedBlockingQueue<LoginOutAction>();

    /**
     * Set once initNet has started the worker threads; startLogin and restartLogin end the process
     * if it is still false.
     */
    private boolean bInited = false;
    /**
     * Loop condition of all four worker threads; once false they stop after their current blocking
     * take returns.
     */
    private boolean bRun = true;

    /**
     * Static counter behind getNextSeqId; flushDeferedMsg also sets it directly for a moment to
     * reuse the ids of deferred requests.
     */
    private static int g_seq = 0;
    private static int g_saltseq = 0;

    /**
     * Id of the current connection. The dispatch thread drops every node whose connuuid differs,
     * so setting it to an empty string makes late traffic from a closed or abandoned connection
     * disappear, and loginToServer sets a fresh value before each connect.
     */
    private String connuuid;

    /**
     * Bound to the main looper in initNet; used to move every service and async callback off the
     * worker threads.
     */
    private Handler gHandler;

    /**
     * Recreated on each successful login and cancelled before each login or logout attempt, so at
     * most one timer is sending health checks.
     */
    private Timer heartBeatTimer;

    private IMCallbackServiceBase serviceObj = null;

    /**
     * Pending requests keyed by sequence id. Entries are added by postCmd and
     * clearTimeoutDeferedMsg and removed by the reply thread, syncCall, cancelAsyncCall and
     * cancelAllWaitReply; the timeout sweep only reads it.
     */
    private Hashtable<Integer, ImRpcWaitNode> mWaitRspMap = new Hashtable<Integer, ImRpcWaitNode>();

    private IMRpcNetNotify mNotifyThread = null;

    private ImRpcClientReply mClientReply = null;

    private IMRpcRspMsgDispatch rspDispatch = null;

    private IMRpcClearTimeoutTask mClearTimeoutTask = null;

    /**
     * Last known send time from the connection, kept by getLastSendMsgTime so the value survives
     * after skconn is dropped.
     */
    private long mLastSendTime = 0;
    /**
     * Written in seconds by the dispatch thread for every error-free node, before the connection
     * filter.
     */
    private long mLastRcvTime = 0;
    /**
     * Time of the last successful server allotment, persisted with the server list; restartLogin
     * compares it with the clock to decide whether to allot again after 24 hours.
     */
    private long gLastLoginStep1Time = System.currentTimeMillis();

    // 默认健康检查周期120秒
    private int healthPeriod = 120;

    // 消息加密的key
    private byte[] mAesKey = new byte[32];

    // 是否需要进行加密
    private boolean needEncrypt = false;

    /**
     * Host and port that last completed authentication; set only by loginToServer on success.
     */
    private String loginServerHost;
    /**
     * Access server host:port taken from the last login response; loginAuthPw tries it once when
     * the login result is the redirect code. The auth methods reset it to null before sending so
     * an old value is never reused.
     */
    private String loginAccessSrv;
    /**
     * The live connection. It is replaced in loginToServer, closed by logout paths and by the
     * notify thread on sequence or hash mismatch, and null whenever no connection exists, which
     * postCmd treats as not logged in.
     */
    private NioIMConnection skconn = null;

    /**
     * Sent with every login request and allot query; an empty value leaves the field out of the
     * login request.
     */
    private String site = "test";

    /**
     * Optional bytes copied into the encrypted login request; null leaves the field out.
     */
    private byte[] extradata = null;

    // 连接超时时间（秒）
    private int connectTimeout = 10;

    private byte[] mRsaPubKey;
    /**
     * Seconds; used both as the idle-send threshold and as extra slack on top of healthPeriod in
     * the login thread's connection check.
     */
    private int healthcheckTimeout = 10;

    /**
     * Second of the last doHealthCheck run, used to allow at most one run per second across the
     * timer and server requests.
     */
    private long lastDoHealthTime = 0;

    public int getHealthcheckTimeout() {
        return healthcheckTimeout;
    }

    public void setHealthcheckTimeout(int healthcheckTimeout) {
        this.healthcheckTimeout = healthcheckTimeout;

    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public boolean isSendHealthCheck() {
        return sendHealthCheck;
    }

    public void setSendHealthCheck(boolean sendHealthCheck) {
        this.sendHealthCheck = sendHealthCheck;
    }

    public boolean isSupportQuickAuth() {
        return supportQuickAuth;
    }

    public void setSupportQuickAuth(boolean supportQuickAuth) {
        this.supportQuickAuth = supportQuickAuth;
    }

    public boolean isSupportDeferRequest() {
        return supportDeferRequest;
    }

    public void setSupportDeferRequest(boolean supportDeferRequest) {
        this.supportDeferRequest = supportDeferRequest;
    }

    /**
     * Random per process unless setDevUuid replaces it; sent at login and compared in
     * processForceDisconnected to ignore kicks caused by this device.
     */
    private String devuuid = UUID.randomUUID().toString();
    private String loginId = "test";
    private String passwd = "test";
    private int pwtype = 0;
    private int appid = 0;
    private String authcode = null;
    /**
     * When false, loginAllot returns the cached server list without contacting the allot URLs.
     */
    private boolean needAllot = true;
    /**
     * Set by the dispatch thread when the current connection reports loss; the login thread's idle
     * loop relogs in as soon as it sees it, and loginToServer clears it.
     */
    private boolean bConnLost = false;
    /**
     * Result code of the last login response; the dispatch thread reacts to connection loss only
     * while it is 0, so a connection that never authenticated does not trigger relogin.
     */
    private int loginFailErrorCode = -1;
    private String loginFailErrorStr = null;
    private byte[] extrahead = null;
    /**
     * Non-null once a login response has been parsed; restartLogin does nothing while it is null,
     * and the logout paths use it to choose between notifying the server and simply closing the
     * connection.
     */
    private LoginResultInfo loginResult = null;
    /**
     * True while a LoginTask thread is running; checked under the lock so only one such thread
     * exists at a time.
     */
    private boolean loginThreadStarted = false;
    private String alloturl = "";
    private String ostype = "android";
    private int devtype = 1;
    private int productid = 0;
    private String imei = "";
    private String screensize = "480x800";
    private String resolution = "480x800";
    private String osver = "1.1.1";
    private String cliver = "1.0";
    private String latestVer = "";
    /**
     * Server entries in host:port form, in preference order; loginAuthPw moves the server that
     * worked to the front.
     */
    private String[] loginServers = null;

    /**
     * Login state: 1 means allot servers first, 2 means authenticate against the known list, and
     * 10000 marks a refused login that stops retrying. Login resets any value other than 1 or 2
     * back to 1.
     */
    private int loginstep = 1;

    /**
     * Updated to the current time whenever setLoginId or setPasswd receives a different value.
     */
    private long loginUidFlag = System.currentTimeMillis();
    /**
     * Set by logout and manualLogout and cleared by startLogin; it stops the login thread once its
     * queue is empty, suppresses success callbacks posted before the logout, and stops health
     * checks.
     */
    private boolean isAppCallLogouted = false;
    /**
     * True only between a successful authentication and the next login attempt, logout or
     * connection loss; postCmd sends ordinary calls only while it is set.
     */
    private boolean bHasLogined = false;
    /**
     * Written together with loginServerHost after a successful authentication.
     */
    private int loginServerPort = 10000;
    // 是否支持未登录时缓存请求
    private boolean supportDeferRequest = false;
    // 是否支持快速登录（不单独进行版本验证和拉取公钥）
    private boolean supportQuickAuth = true;
    private boolean sendHealthCheck = true;

    /**
     * Package-private so sharedInstance stays the single object in use.
     */
    MobRpcJNet() {

    }

    /**
     * The lock belongs to ANetImpl, so this class and the network layer serialize on the same
     * object. It is reentrant, which lets locked methods such as postCmd call getNextSeqId and
     * other locked helpers on the same thread.
     */
    public ReentrantLock getLock() {
        return ANetImpl.getLock();
    }

    /**
     * Read under the lock because the login thread reads it while the application may be changing
     * it.
     */
    public String getPasswd() {
        try {
            getLock().lock();
            return passwd;
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Only a different value bumps loginUidFlag; a null argument is stored as is, and checkParam
     * then rejects it on the next startLogin.
     */
    public void setPasswd(String passwd) {
        try {
            getLock().lock();
            if (!this.passwd.equals(passwd)) {
                loginUidFlag = System.currentTimeMillis();
            }
            this.passwd = passwd;
        } finally {
            getLock().unlock();
        }
    }

    public int getHealthPeriod() {
        return healthPeriod;
    }

    /**
     * Zero is ignored and keeps the previous period, 120 seconds by default; any other value,
     * including a negative one, is stored.
     */
    public void setHealthPeriod(int healthPeriod) {
        if (healthPeriod == 0) {
            return;
        }
        this.healthPeriod = healthPeriod;
    }

    public int getPwtype() {
        return pwtype;
    }

    public void setPwtype(int pwtype) {
        this.pwtype = pwtype;
    }

    /**
     * 获取appid
     *
     * @return
     */
    public int getAppId() {
        return appid;
    }

    /**
     * 设置appid
     *
     * @param appid
     */
    public void setAppId(int appid) {
        this.appid = appid;
    }

    /**
     * 获取waslogin方式时的校验码
     *
     * @return
     */
    public String getAuthcode() {
        return authcode;
    }

    /**
     * 设置waslogin方式时的校验码
     *
     * @param authcode
     */
    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public int getProductId() {
        return productid;
    }

    public void setProductId(int productid) {
        this.productid = productid;
    }

    public String getIMEI() {
        return imei;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getScreenSize() {
        return screensize;
    }

    public void setScreenSize(String screensize) {
        this.screensize = screensize;
    }

    public String getDevUuid() {
        return devuuid;
    }

    public void setDevUuid(String devuuid) {
        this.devuuid = devuuid;
    }

    public String[] getLastLoginSrvs() {
        return loginServers;
    }

    /**
     * Lets the caller supply a server list directly: it is stored, persisted and loginstep is set
     * to 2, so the next Login skips allotment. The list is saved as one comma-joined string, for
     * example {"a.example:1","b.example:2"} becomes "a.example:1,b.example:2", which initNet
     * splits back on commas; null or empty input changes nothing.
     */
    public void setLastLoginSrvs(String[] loginSrvs) {
        if (loginSrvs == null || loginSrvs.length == 0) {
            return;
        }
        loginServers = loginSrvs;
        loginstep = 2;
        gLastLoginStep1Time = System.currentTimeMillis();
        SharedPreferences preferences = ApplicationHelper.getContext()
                .getSharedPreferences(".kLastLoginStep1Time", Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        String loginsrvlist = "";

        for (int index = 0; index < loginServers.length; index++) {
            String oneloginsrv = loginServers[index];

            if (index != 0) {
                loginsrvlist += ",";
            }
            loginsrvlist += oneloginsrv;
        }

        edit.putString(".kLastLoginSrvs", loginsrvlist);
        edit.putLong(".kLastLoginStep1Time", gLastLoginStep1Time);
        edit.commit();

        loginstep = 2;

        AZusLog.i("AZusNet", "setLastLoginSrvs success,new loginsrvlist=" + loginsrvlist);
    }

    /**
     * Stores the key only when none is held yet, so a key restored from preferences in initNet or
     * received earlier takes priority; clearLastLoginServerCache empties it to allow a new one.
     */
    public void setRsaPublicKeyData(byte[] data) {
        if (mRsaPubKey == null || mRsaPubKey.length == 0) {
            mRsaPubKey = data;
        }
    }

    /**
     * Handles a server kick. The payload is decrypted before it is decompressed because senders
     * compress first and encrypt second. A kick that names this device's uuid is ignored; any
     * other clears connuuid so later traffic from the connection is dropped, then on the main
     * thread queues a logout action and reports the kicking device type and kick type to the
     * service.
     */
    void processForceDisconnected(RpcJMsgNode msg) throws InvalidProtocolBufferException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AZusLog.d("AZusNet", "Enter ForceDisconnected!");
        // Uses the AES work key agreed at the last login; a payload marked encrypted but null is
        // passed on undecrypted.
        if (msg.isEncryed() && msg.getData() != null) {
            msg.setData(CryptUtil.aesDecrypt(msg.getData(), mAesKey, true));
        }
        if (msg.isCompressed()) {
            msg.setData(CompressUtil.uncompress(msg.getData()));
        }
        Tcplogin.ForceDisconnectNotify notify = Tcplogin.ForceDisconnectNotify.parseFrom(msg
                .getData());
        if (this.getDevUuid().equals(notify.getDevuuid())) {
            // 本机通知的强制登出，不需要处理
        } else {
            AZusLog.e("AZusNet", " ForceDisconnected by another dev!");
            // An empty connuuid matches no incoming node, so the dispatch thread ignores this
            // connection from now on.
            s_ins.connuuid = "";
            final int devtype = notify.getDevtype();
            final int type = notify.getType();
            gHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoginOutAction loginOutAction = new LoginOutAction();
                        loginOutAction.setActiontype(LoginOutAction.ELogoutAction);
                        try {
                            CheckAndAddActionQueue(loginOutAction);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        s_ins.getServiceObj().forceDisConnected(type, "", "", devtype);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * 获取MobRpcJNet单例
     *
     * @return
     */
    public static MobRpcJNet sharedInstance() {
        return s_ins;
    }

    /**
     * serviceObj is replaced even when already initialised, so a later call can swap the callback
     * target without restarting threads. Everything after the bInited check runs once per process
     * and must happen before startLogin.
     */
    public void initNet(IMCallbackServiceBase service) {
        try {
            this.getLock().lock();
            this.serviceObj = service;

            if (bInited) {
                return;
            }

            // Every later service callback is posted through this handler and therefore runs on
            // the main thread.
            gHandler = new Handler(service.getContext().getMainLooper());

            bRun = true;

            // The network layer delivers incoming nodes into dispMsgQ, which the dispatch thread
            // started below drains.
            ANetImpl.sharedInstance().setRspMsgQ(dispMsgQ);
            ANetImpl.sharedInstance().initNet();
            bInited = true;

            serviceObj = service;
            rspDispatch = new IMRpcRspMsgDispatch();
            Thread rspDispatchThread = new Thread(rspDispatch);
            rspDispatchThread.setName("dipatchThread");
            rspDispatchThread.start();

            mNotifyThread = new IMRpcNetNotify();
            Thread t = new Thread(mNotifyThread);
            t.setName("notifyThread");
            t.start();

            mClientReply = new ImRpcClientReply();
            Thread t2 = new Thread(mClientReply);
            t2.setName("replyThread");
            t2.start();

            mClearTimeoutTask = new IMRpcClearTimeoutTask();
            Thread t3 = new Thread(mClearTimeoutTask);
            t3.setName("clearTimeTask");
            t3.start();

            // Restores the allot time and the server list saved by setLastLoginSrvs or syncAllot,
            // so the first login after a restart can skip allotment.
            SharedPreferences preferences = ApplicationHelper.getContext().getSharedPreferences(
                    ".kLastLoginStep1Time", Context.MODE_PRIVATE);
            gLastLoginStep1Time = preferences.getLong(".kLastLoginStep1Time", 0);
            String loginsrvlist = preferences.getString(".kLastLoginSrvs", "");
            if (!TextUtils.isEmpty(loginsrvlist)) {
                String[] hostList = loginsrvlist.split(",");
                if (hostList.length > 0) {
                    loginServers = hostList;
                }
            }

            // Restores the RSA public key that doQuickAuth persisted when the server supplied a
            // new one.
            preferences = ApplicationHelper.getContext().getSharedPreferences("kLastRsaPubKey",
                    Context.MODE_PRIVATE);
            String rsakeybase64 = preferences.getString(".kLastRsaPubKey", "");
            if (!TextUtils.isEmpty(rsakeybase64)) {
                mRsaPubKey = Base64.decode(rsakeybase64, Base64.DEFAULT);
            }
        } finally {
            getLock().unlock();
        }
    }

    private void uninitNet() {
        try {
            this.getLock().lock();

            ANetImpl.sharedInstance().uninitNet();
            bInited = false;
            bRun = false;

            // 等待分发线程退出
            try {
                rspDispatch.wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 等待通知线程退出
            try {
                mNotifyThread.wait(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                mClientReply.wait(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            logout();

            bRun = false;
            try {
                mClearTimeoutTask.wait(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mClearTimeoutTask = null;
        } finally {
            getLock().unlock();
        }
    }

    public IMCallbackServiceBase getServiceObj() {
        return serviceObj;
    }

    public void setServiceObj(IMCallbackServiceBase serviceObj) {
        this.serviceObj = serviceObj;
    }

    /**
     * Throws the unchecked InvalidParameterException, which startLogin lets propagate after its
     * finally block releases the lock.
     */
    public void checkParam() {

        if (TextUtils.isEmpty(loginId)) {
            throw new InvalidParameterException("invalid loginId");
        }

        if (TextUtils.isEmpty(passwd)) {
            throw new InvalidParameterException("invalid passwd");
        }

        if (TextUtils.isEmpty(alloturl)) {
            throw new InvalidParameterException("invalid alloturl");
        }
    }

    /**
     * Queues a login action with the current credentials and starts the login thread only if none
     * is running; a running thread picks up the new action on its next loop. loginstep is set to 2
     * even when no server list is cached; then loginAuthPw receives null, returns 1, and Login
     * falls back to step 1 to allot on the next attempt.
     */
    public void startLogin() {
        AZusLog.i("AZusNet", "startLogin");

        try {
            this.getLock().lock();

            checkParam();

            needAllot = true;
            isAppCallLogouted = false;
            // Ends the whole process when initNet was never called.
            if (!bInited) {
                AZusLog.e("AZusNet", "initNet not called,exiting application");
                // 未初始化
                System.exit(-1);
            }

            LoginOutAction loginOutAction = new LoginOutAction();
            loginOutAction.setActiontype(LoginOutAction.ELoginAction);
            loginOutAction.setLoginId(loginId);
            loginOutAction.setPasswd(passwd);
            loginOutAction.setPwtype(pwtype);
            CheckAndAddActionQueue(loginOutAction);

            // The action is already queued, so a running login thread will use it without a second
            // thread.
            if (loginThreadStarted) {
                return;
            }

            loginstep = 2;
            loginThreadStarted = true;
            LoginTask task = new LoginTask(false);
            Thread tt = new Thread(task);
            tt.start();

        } finally {
            getLock().unlock();
        }

    }

    /**
     * Forgets the allotted servers and the RSA key, in memory and in preferences, so the next
     * Login starts at step 1 and a new key must arrive before quick authentication can encrypt its
     * work key again. It takes no lock.
     */
    public void clearLastLoginServerCache() {
        gLastLoginStep1Time = 0;
        loginServers = null;
        needAllot = true;
        loginstep = 1;
        mRsaPubKey = null;

        SharedPreferences preferences = ApplicationHelper.getContext().getSharedPreferences(
                ".kLastLoginStep1Time", Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.remove(".kLastLoginSrvs");
        edit.remove(".kLastLoginStep1Time");
        edit.commit();

        preferences = ApplicationHelper.getContext().getSharedPreferences("kLastRsaPubKey",
                Context.MODE_PRIVATE);
        edit = preferences.edit();
        edit.remove(".kLastRsaPubKey");
        // clear empties the whole kLastRsaPubKey preferences file, not only the key removed above.
        edit.clear();
        edit.commit();

    }

    /**
     * Fails every queued and pending request with the canceled code. The callbacks run on the
     * calling thread while the lock is held, not through gHandler. Synchronous waiters, which have
     * no callback, are not signalled; syncCall returns when its own wait expires and then finds no
     * map entry.
     */
    public void cancelAllWaitReply() {
        try {
            this.getLock().lock();
            Iterator<ImRpcWaitNode> it = deferedMsgQ.iterator();
            while (it != null && it.hasNext()) {
                ImRpcWaitNode node = it.next();
                if (node.callbackObj == null) {
                    continue;
                }
                node.callbackObj.ResponseFail(RpcJMsgNode.EActionRspError_Canceled, "canceled",
                        node.method, node.reqdata);
            }

            deferedMsgQ.clear();

            Iterator<ImRpcWaitNode> it2 = mWaitRspMap.values().iterator();
            while (it2 != null && it2.hasNext()) {
                ImRpcWaitNode node = it2.next();
                if (node.callbackObj == null) {
                    continue;
                }
                node.callbackObj.ResponseFail(RpcJMsgNode.EActionRspError_Canceled, "canceled",
                        node.method, node.reqdata);
            }

            mWaitRspMap.clear();
        } catch (Exception e) {
            AZusLog.w("AZusNet", e);
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Cancels outstanding requests, then either drops a login that never produced a result or
     * replaces any queued action with a logout, which the login thread handles with logout type 0.
     * The caller is held 500 ms after the lock is released, during which the login thread can take
     * the action.
     */
    public void logout() {
        cancelAllWaitReply();

        AZusLog.i("AZusNet", "upapp call logout");
        try {
            this.getLock().lock();
            bHasLogined = false;
            connuuid = "";
            isAppCallLogouted = true;
            // Without a login result or a running login thread there is no thread to process a
            // logout action, so the connection is closed here directly.
            if (loginResult == null || loginThreadStarted == false) {
                dropEndedLogin();
                return;
            }

            loginoutactionQ.clear();

            LoginOutAction loginOutAction = new LoginOutAction();
            loginOutAction.setActiontype(LoginOutAction.ELogoutAction);
            CheckAndAddActionQueue(loginOutAction);
            loginResult = null;
            AZusLog.d("AZusNet", "upapp call logouted");

        } catch (Exception e) {
            AZusLog.e("AZusNet", e);

        } finally {
            this.getLock().unlock();
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动登出
     */
    public void manualLogout() {
        cancelAllWaitReply();
        AZusLog.i("AZusNet", "logout");
        try {
            this.getLock().lock();
            bHasLogined = false;
            connuuid = "";
            isAppCallLogouted = true;
            if (loginResult == null || loginThreadStarted == false) {
                dropEndedLogin();
                return;
            }

            loginoutactionQ.clear();

            LoginOutAction loginOutAction = new LoginOutAction();
            loginOutAction.setActiontype(LoginOutAction.EManualLogoutAction);
            CheckAndAddActionQueue(loginOutAction);
            loginResult = null;
            AZusLog.d("AZusNet", "upapp call logouted");

        } catch (Exception e) {
            AZusLog.e("AZusNet", e);

        } finally {
            this.getLock().unlock();
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A login thread that ended on a refused login leaves its result and connection: dropped, as
     * the thread's logout does, so no later call logs in with the refused account again.
     */
    private void dropEndedLogin() {
        loginResult = null;
        if (skconn != null) {
            skconn.close();
            skconn = null;
        }
    }

    /**
     * Relogs in after a login has produced a result; before that it returns immediately, so only
     * startLogin starts the first login. With a login thread already running it only queues a
     * relogin when bforce is set; otherwise it picks the login step and starts a new thread.
     * Example: an allotment 25 hours ago gives step 1 and a fresh allot, one 3 hours ago gives
     * step 2.
     */
    public void restartLogin(boolean bforce) {
        AZusLog.e("AZusNet", "enter restartLogin,bforce=" + bforce);
        try {
            this.getLock().lock();
            if (!bInited) {
                // 未初始化
                System.exit(-1);
            }

            if (loginResult == null) {
                return;
            }

            if (loginThreadStarted) {
                // 正在重登录，不需要重复调用
                if (bforce) {
                    // 当在登录成功时，如果重新唤醒登录线程
                    LoginOutAction loginOutAction = new LoginOutAction();
                    loginOutAction.setConnlostRelogin(true);
                    loginOutAction.setActiontype(LoginOutAction.ELoginAction);
                    CheckAndAddActionQueue(loginOutAction);

                    AZusLog.e("AZusNet", "loginoutactionQ.size=" + loginoutactionQ.size()
                            + ",enter restartLogin,bforce=" + bforce
                            + ",loginoutactionQ.add ,loginThreadStarted=true");
                }
                return;
            }

            // 86,400,000 ms, that is 24 hours since the last allotment.
            if ((System.currentTimeMillis() - gLastLoginStep1Time) > 1000 * 60 * 60 * 24) {
                // 超过24小时，重新分配登录服务器
                loginstep = 1;
            } else {
                loginstep = 2;
            }

            // Set before the thread starts and under the lock, so a concurrent call sees the
            // thread as running and does not start another.
            loginThreadStarted = true;

            LoginOutAction loginOutAction = new LoginOutAction();
            loginOutAction.setConnlostRelogin(true);
            loginOutAction.setActiontype(LoginOutAction.ELoginAction);
            CheckAndAddActionQueue(loginOutAction);

            AZusLog.e("AZusNet",
                    "loginoutactionQ.size=" + loginoutactionQ.size() + ",enter restartLogin,bforce="
                            + bforce + ",loginoutactionQ.add ,loginThreadStarted=false");

            LoginTask task = new LoginTask(true);
            Thread tt = new Thread(task);
            tt.start();
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Login thread body; the reconnect flag is stored but runEvent does not read it.
     */
    class LoginTask implements Runnable {
        private boolean reconnect = false;

        public LoginTask(boolean reconnect) {
            this.reconnect = reconnect;
        }

        /**
         * Main loop of the login thread. An action is kept across failed attempts and cleared only
         * after success or a logout, so a failed login is retried with the same action until a
         * newer queued action replaces it. With no action the loop either queues a login or, when
         * logged in, polls every second for a lost or silent connection.
         */
        void runEvent() {

            long optime = 0;

            // 登录失败重试时保留当前动作
            LoginOutAction action = null;

            while (true) {
                long nowtime = 0;

                try {
                    getLock().lock();

                    // Only the newest action is ever queued, so take returns immediately here and
                    // cannot block while the lock is held.
                    if (!loginoutactionQ.isEmpty()) {
                        try {
                            action = loginoutactionQ.take();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            continue;
                        }
                    } else if (s_ins.isAppCallLogouted) {
                        s_ins.loginThreadStarted = false;
                        AZusLog.e("AZusLog", "upper app called logout, exit logintask Thread");
                        return;
                    }

                } finally {
                    getLock().unlock();
                }
                // Seconds, the unit used by the retry pacing below.
                nowtime = System.currentTimeMillis() / 1000;

                // Logout actions are handled first and end the thread unless another action
                // arrived meanwhile.
                if (action != null) {
                    // 只有需要登录或者登出才需要相应的操作
                    if (action.getActiontype() == LoginOutAction.ELogoutAction
                            || LoginOutAction.EManualLogoutAction == action.getActiontype()) {
                        if (LoginOutAction.EManualLogoutAction == action.getActiontype()) {
                            this.doLogoutAction(true);
                        } else {
                            this.doLogoutAction();
                        }

                        try {
                            getLock().lock();
                            if (!loginoutactionQ.isEmpty()) {
                                action = null;
                                continue;
                            } else {
                                // 不再有需要登出或登录的动作，退出此线程
                                s_ins.loginThreadStarted = false;
                                AZusLog.d("AZusNet", "loginTask Exited for logout");
                                return;
                            }
                        } finally {
                            getLock().unlock();
                        }
                    }

                    // Paces retries: within 5 s of the previous attempt the thread sleeps 1 s;
                    // with no active network it loops again without trying, with a network it
                    // tries right after the sleep. Example: last attempt at t=100, no network at
                    // t=102, it sleeps and rechecks; at t=105 or later the check is skipped and
                    // the attempt runs whatever the network state.
                    if ((nowtime - optime) < 5) {
                        // 无网络时等待后重试，不进行登录
                        ConnectivityManager connectivity = (ConnectivityManager) ApplicationHelper
                                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = connectivity.getActiveNetworkInfo();
                        if (info == null) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                            continue;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                    nowtime = System.currentTimeMillis() / 1000;
                    optime = nowtime;

                    // On success the action is dropped and the loop continues into the logged-in
                    // polling branch.
                    if (this.doLoginAction(action)) {
                        action = null;
                        continue;
                    }

                    // Login sets loginstep to 10000 when the server refuses the account; the
                    // thread then ends unless a newer action, such as new credentials, is queued,
                    // and Login resets the step to 1 for that attempt.
                    try {
                        getLock().lock();
                        if (loginstep > 10) {
                            if (loginoutactionQ.isEmpty()) {
                                loginThreadStarted = false;
                                AZusLog.d("AZusNet", "loginTask Exited for passwd fail");
                                return;
                            }
                        }
                    } finally {
                        getLock().unlock();
                    }

                } else if (!bHasLogined) {
                    // Reached when no action is pending but the client is not logged in; a login
                    // action is queued so the next loop attempts it at once.
                    AZusLog.d("AZusNet", "bug login");
                    LoginOutAction loginOutAction = new LoginOutAction();
                    loginOutAction.setActiontype(LoginOutAction.ELoginAction);
                    CheckAndAddActionQueue(loginOutAction);

                    AZusLog.e("AZusNet", "loginoutactionQ.size=" + loginoutactionQ.size()
                            + ",bug login");

                    continue;
                } else if (bHasLogined) {
                    // 已登录：检查连接是否断开或收发超时
                    nowtime = System.currentTimeMillis() / 1000;

                    // Both timestamps are compared with nowtime in seconds. Example with
                    // healthPeriod 120 and healthcheckTimeout 10: last send at 1000, last receive
                    // at 860, now 1011 gives nowdiff 11 > 10 and timeout 140 > 130, so a relogin
                    // is queued; a receive at 900 gives 100 and nothing happens.
                    long nowdiff = nowtime - getLastSendMsgTime();
                    long timeout = getLastSendMsgTime() - getLastRcvMsgTime();

                    // 如果连接断开或者全收/全发超时,开始登录,否则等待连接断开以触发bConnLost
                    if (bConnLost
                            || (nowdiff > getHealthcheckTimeout() && timeout > healthPeriod
                                    + s_ins.getHealthcheckTimeout())) {
                        // 重连之前bHasLogined置为false，避免心跳检测线程继续往skconn发送健康检查
                        bHasLogined = false;
                        // Marked as a connection-loss relogin so success is reported through
                        // reconnLoginSuccess instead of loginSuccess.
                        LoginOutAction loginOutAction = new LoginOutAction();
                        loginOutAction.setConnlostRelogin(true);
                        loginOutAction.setActiontype(LoginOutAction.ELoginAction);
                        CheckAndAddActionQueue(loginOutAction);

                        AZusLog.e("AZusNet", "loginoutactionQ.size=" + loginoutactionQ.size()
                                + ",Connlost or healthcheck timeouted,bConnLost=" + bConnLost
                                + ",timeout=" + (nowtime - getLastRcvMsgTime()) + ",nowdiff="
                                + nowdiff);

                        // Reconnects to the cached servers without asking the allot URLs again.
                        needAllot = false;
                        continue;
                    }
                    // Polls the connection state once per second while logged in.
                    try {
                        Thread.sleep(1000);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        }

        /**
         * Runs one login attempt and reports it. The heartbeat is stopped first so no health check
         * goes out during authentication. A failure while loginstep is below 10 returns quietly so
         * the loop retries; a refused login, loginstep 10000, reports loginFail. Success posts the
         * matching success callback, sets bHasLogined, starts a new heartbeat and sends deferred
         * requests.
         */
        boolean doLoginAction(LoginOutAction action) {
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }
            // Read before the attempt because the action decides which success callback is used.
            boolean bconnlostrelogin = action.isConnlostRelogin();
            bHasLogined = false;

            AZusLog.e("AZusNet", "doLoginAction");

            boolean loginOK = false;

            try {

                // Posted before the attempt, so the service hears about logining before the
                // outcome.
                gHandler.post(new Runnable() {
                    public void run() {
                        try {
                            getServiceObj().doLogining();
                        } catch (Exception e) {
                            AZusLog.e("AZusNet", e);
                        }
                    }
                });

                loginOK = Login();
            } catch (Exception e) {
                AZusLog.e("AZusNet", e);
                loginOK = false;
            }

            if (!loginOK) {
                if (loginstep < 10) {
                    return false;
                }

                gHandler.post(new Runnable() {
                    public void run() {
                        try {
                            getServiceObj().loginFail(loginFailErrorCode, loginResult);
                        } catch (Exception e) {
                            AZusLog.e("AZusNet", "loginFail", e);
                        }
                    }
                });
                return false;

            } else {
                try {
                    loginResult.setLoginId(MobRpcJNet.s_ins.getLoginId());
                    // Both success callbacks check isAppCallLogouted when they run on the main
                    // thread, so a logout issued after this attempt suppresses them.
                    if (!bconnlostrelogin) {
                        gHandler.post(new Runnable() {
                            public void run() {
                                if (isAppCallLogouted) {
                                    return;
                                }
                                try {
                                    getServiceObj().loginSuccess(loginResult, loginServers);
                                } catch (Exception e) {
                                    AZusLog.e("AZusNet", "loginSuccess", e);
                                }
                            }
                        });

                    } else {
                        gHandler.post(new Runnable() {
                            public void run() {
                                if (isAppCallLogouted) {
                                    return;
                                }
                                try {
                                    getServiceObj().reconnLoginSuccess(loginResult, loginServers);
                                } catch (Exception e) {
                                    AZusLog.e("AZusNet", "reconnLoginSuccess", e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    AZusLog.e("AZusNet", e);
                }
                // Set before the deferred requests are flushed, because postCmd only sends
                // ordinary calls while logged in and would otherwise defer them again.
                bHasLogined = true;

                if (heartBeatTimer != null) {
                    heartBeatTimer.cancel();
                    heartBeatTimer = null;
                }
                heartBeatTimer = new Timer();

                // First run after 3 s and every 3 s after that; doHealthCheck itself decides
                // whether a check is due, so most ticks send nothing.
                heartBeatTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            doHealthCheck(false);
                        } catch (Exception e) {
                            AZusLog.e("AZusNet", e);
                        }
                    }
                }, 3000, 3000);

                // Deferred requests keep their sequence ids and waiters and now go out on the
                // authenticated connection.
                flushDeferedMsg();

                return true;
            }
        }

        void doLogoutAction() {
            doLogoutAction(false);
        }

        /**
         * Stops the heartbeat and clears the login state. Without a login result the connection is
         * simply closed; otherwise a logout notify carrying the user id is built and handed to
         * notifyCall, and the login result is cleared either way.
         */
        void doLogoutAction(boolean manual) {
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }

            bHasLogined = false;

            if (loginResult == null) {
                s_ins.connuuid = "";
                if (s_ins.skconn != null) {
                    AZusLog.e("AZusNet", "doLogoutAction try to close connection");
                    s_ins.skconn.close();
                    s_ins.skconn = null;
                    s_ins.loginThreadStarted = false;
                    s_ins.bHasLogined = false;
                }
                return;
            }
            s_ins.connuuid = "";
            Tcplogin.MobDevLogoutNotify.Builder builder = Tcplogin.MobDevLogoutNotify.newBuilder();
            builder.setUid(loginResult.getLoginUserId());
            // Logout type 1 comes from manualLogout and type 0 from logout and forced disconnects.
            if (manual) {
                builder.setLogouttype(1);
            } else {
                builder.setLogouttype(0);
            }
            byte[] reqbts = builder.build().toByteArray();
            try {
                MobRpcJNet.this.notifyCall("MobDevLogout", reqbts);
            } catch (Exception e) {
                AZusLog.e("AZusNet", e);
            }
            loginResult = null;
        }

        /**
         * Keeps the login thread alive across unexpected exceptions: each failure queues a fresh
         * connection-loss login with the current credentials and runEvent starts again. Only a
         * normal return from runEvent ends the thread.
         */
        @Override
        public void run() {

            while (true) {

                try {

                    runEvent();

                    return;
                } catch (Exception e) {
                    AZusLog.e("AZusNet", e);

                    try {
                        MobRpcJNet.this.getLock().lock();
                        LoginOutAction loginOutAction = new LoginOutAction();
                        loginOutAction.setConnlostRelogin(true);
                        loginOutAction.setActiontype(LoginOutAction.ELoginAction);
                        loginOutAction.setLoginId(loginId);
                        loginOutAction.setPasswd(passwd);
                        loginOutAction.setPwtype(pwtype);
                        try {
                            CheckAndAddActionQueue(loginOutAction);

                            AZusLog.e("AZusNet",
                                    "loginoutactionQ.size=" + loginoutactionQ.size()
                                            + ",runEvent exceptioned");
                        } catch (Exception e1) {
                            AZusLog.e("AZusNet", e1);
                        }
                    } finally {
                        MobRpcJNet.this.getLock().unlock();
                    }

                }

            }
        }

        /**
         * Tries each host:port entry in order and returns 0 on the first successful
         * authentication. Entries without exactly one colon, with a non-numeric port, or with a
         * host shorter than four characters or lacking a dot are skipped. A negative result means
         * the account was refused and stops the loop. Returns 1 for a null list or when no entry
         * could be used.
         */
        int loginAuthPw(String[] loginsrvlist) {

            int iRet = 1;

            if (loginsrvlist == null) {
                return 1;
            }

            int dizhi_index = 0;
            for (; dizhi_index < loginsrvlist.length; ++dizhi_index) {
                String oneloginsrv = loginsrvlist[dizhi_index];

                String[] hostport = oneloginsrv.split(":");
                if (hostport.length != 2) {
                    continue;
                }
                int iport;
                try {
                    iport = Integer.valueOf(hostport[1]).intValue();
                } catch (Exception e) {
                    continue;
                }

                if (hostport[0].length() < 4 || hostport[0].indexOf('.') == -1) {
                    AZusLog.e("AZusNet", "invalid srvhost:port=" + oneloginsrv);
                    continue;
                }

                AZusLog.e("AZusNet", "before loginToServer: " + hostport[0] + ":" + iport);
                try {
                    // A thrown exception counts as an ordinary failure on this server and the loop
                    // moves to the next entry.
                    iRet = loginToServer(hostport[0], iport);
                } catch (Exception e) {
                    connuuid = "";
                    e.printStackTrace();
                    iRet = 1;
                    continue;
                }

                AZusLog.e("AZusNet", "after loginToServer: " + hostport[0] + ":" + iport
                        + ",iret=" + iRet);
                if (iRet == 0) {

                    // Moves the working server to the front by dropping the entries before it.
                    // Example: with {A,B,C}, success on B at index 1 gives loginServers {B,C}, so
                    // the next login starts with B.
                    if (dizhi_index != 0) {

                        try {
                            getLock().lock();

                            String[] newsrvlist = new String[loginsrvlist.length - dizhi_index];
                            int newdizhiindex = 0;

                            for (; dizhi_index < loginsrvlist.length; ++dizhi_index) {
                                newsrvlist[newdizhiindex] = loginsrvlist[dizhi_index];
                                ++newdizhiindex;
                            }
                            s_ins.loginServers = newsrvlist;

                        } finally {
                            getLock().unlock();
                        }

                    } else {

                        try {
                            getLock().lock();
                            s_ins.loginServers = loginsrvlist;
                        } finally {
                            getLock().unlock();
                        }
                    }

                    return 0;

                } else {
                    connuuid = "";
                }

                // Negative codes come from the server, a refused account or an invalid server
                // reply, so trying other servers would not help.
                if (iRet < 0) {
                    break;
                }

            }

            // When the last result is the redirect code and the response named an access server,
            // that server is tried once and its result is returned.
            if (Moberrordef.EZusErrorDefProto.EUSEROP_CLIENT_LOGIN_REDIRECT.getNumber() == iRet
                    && !TextUtils.isEmpty(s_ins.loginAccessSrv)) {
                String[] hostport = MobRpcJNet.this.loginAccessSrv.split(":");
                if (hostport.length != 2) {
                    return iRet;
                }
                int iport;
                try {
                    iport = Integer.valueOf(hostport[1]).intValue();
                } catch (Exception e) {
                    return iRet;
                }

                try {
                    iRet = loginToServer(hostport[0], iport);
                } catch (Exception e) {
                    iRet = 1;
                    return iRet;
                }
            }

            return iRet;
        }

        /**
         * Connects and authenticates against one server. A new connuuid is set before the old
         * connection is closed, so anything the old connection still delivers is dropped by the
         * dispatch thread; needEncrypt is cleared so the login messages go out unencrypted.
         * Returns 1 for connect or setup failures, otherwise the authentication result.
         */
        private int loginToServer(String host, int port) throws UnsupportedEncodingException,
                InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            int ncheckret = 0;

            try {

                getLock().lock();
                connuuid = UUID.randomUUID().toString();
                s_ins.bHasLogined = false;
                bConnLost = false;
                needEncrypt = false;

                if (skconn != null) {
                    AZusLog.i("AZusNet",
                            "loginToServer,threadid=" + Thread.currentThread().getId()
                                    + ", close prev connuuid: " + skconn.getConnuuid()
                                    + ",newconnuuid=" + connuuid);
                    ANetImpl.sharedInstance().unRegisterChannel(skconn);
                    skconn.close();
                    skconn = null;
                } else {
                    AZusLog.i("AZusNet", "loginToServer,,threadid=" + Thread.currentThread().getId()
                            + " newconnuuid=" + connuuid);
                }

            } finally {
                getLock().unlock();
            }

            AZusLog.w("AZusNet", "before Connect host=" + host + ",port=" + port);
            SocketChannel sc = null;
            try {
                // The connect timeout is held in seconds and passed on in milliseconds.
                sc = ANetImpl.Connect(host, port, getConnectTimeout() * 1000);
            } catch (IOException e) {
                AZusLog.w("AZusNet", e);
                connuuid = "";
                return 1;
            }

            if (sc == null) {
                AZusLog.w("AZusNet", "Connect fail,host=" + host + ",port=" + port);
                connuuid = "";
                return 1;
            }

            AZusLog.w("AZusNet", "after Connect host=" + host + ",port=" + port);
            try {
                getLock().lock();
                // The inverse of the network-type check is passed to the connection constructor,
                // so Wi-Fi and the listed mobile subtypes get false and every other network gets
                // true.
                boolean supportBrandNet = supportBrandNet();
                skconn = new NioIMConnection(sc, ANetImpl.sharedInstance().getRspMsgQ(), connuuid,
                        !supportBrandNet);
            } catch (IOException e) {
                // 创建连接失败
                e.printStackTrace();
                connuuid = "";
                skconn = null;
                return 1;
            } finally {
                getLock().unlock();
            }

            // Quick authentication does version, key and credential exchange in one request;
            // otherwise a version check must succeed first because it may deliver the RSA key that
            // doUidLogin needs.
            if (MobRpcJNet.this.isSupportQuickAuth()) {
                ncheckret = doQuickAuth(0);
            } else {
                // 版本验证
                ncheckret = doCheckVersion();
                if (ncheckret != 0) {
                    connuuid = "";
                    AZusLog.w("AZusNet", "doCheckVersion fail,host=" + host + ",port=" + port
                            + ",iret=" + ncheckret);
                    return ncheckret;
                }

                // uid登录
                ncheckret = doUidLogin();
            }
            if (ncheckret == 0) {
                try {
                    getLock().lock();
                    loginServerHost = host;
                    loginServerPort = port;
                } finally {
                    getLock().unlock();
                }
            } else {
                connuuid = "";
                AZusLog.w("AZusNet", "doUidLogin fail,host=" + host + ",port=" + port + ",iret="
                        + ncheckret + ",loginFailErrorCode=" + loginFailErrorCode);
                return ncheckret;
            }

            return ncheckret;
        }

        /**
         * Performs login in one qauth round trip. A fresh AES work key is encrypted with the
         * stored RSA key, and the credential request is encrypted with that AES key. Returns 0
         * when the server accepts, 1 for local or transport failures and for the key-change reply
         * after the new key has been stored, -1 when the key-change reply does not echo the work
         * key, and -10 for any other server error, which stops retrying.
         */
        private int doQuickAuth(long srvsaltid) {
            // 请求快速登录数据
            Tcplogin.QAuthRequest.Builder qbuilder = Tcplogin.QAuthRequest.newBuilder();
            qbuilder.setDevtype(getDevtype());
            qbuilder.setDevuuid(getDevUuid());
            qbuilder.setOsver(getOsver());
            qbuilder.setVersion(getCliver());
            // 0为RAS key
            qbuilder.setRsakeytype(0);
            // 使用AES CBC模式加密
            qbuilder.setAescbc(true);
            // Sent so the server can tell whether the stored key is current; without a stored key
            // rsaEncrypt below receives null.
            if (mRsaPubKey != null && mRsaPubKey.length > 0) {
                qbuilder.setRsamd5(MD5Util.md5str(mRsaPubKey, false));
            }

            UUID uuid = UUID.randomUUID();
            String uuidkey = uuid.toString().replace("-", "");
            // A random UUID without its four dashes is 32 hexadecimal characters, so the key is 32
            // bytes. It replaces the previous key, so replies still in flight on the old
            // connection can no longer be decrypted.
            mAesKey = uuidkey.getBytes();
            byte[] rsaEncrykey;
            try {
                rsaEncrykey = CryptUtil.rsaEncrypt(mAesKey, mRsaPubKey);
            } catch (Exception e2) {
                e2.printStackTrace();

                return 1;
            }

            qbuilder.setWorkkey(ByteString.copyFrom(rsaEncrykey));
            Tcplogin.MobUserLoginRequest.Builder ubuilder = Tcplogin.MobUserLoginRequest
                    .newBuilder();
            if (!TextUtils.isEmpty(s_ins.site)) {
                ubuilder.setSite(s_ins.site);
            }
            // A salt id is sent only when it is nonzero.
            if (srvsaltid != 0) {
                ubuilder.setSrvsaltid(srvsaltid);
            }
            ubuilder.setEncrykey(uuidkey);
            ubuilder.setPwtype(s_ins.getPwtype());
            ubuilder.setPasswd(s_ins.getPasswd());
            ubuilder.setAccount(s_ins.getLoginId());
            ubuilder.setDevuuid(getDevUuid());
            ubuilder.setAppid(s_ins.getAppId());
            if (!TextUtils.isEmpty(s_ins.getAuthcode())) {
                ubuilder.setAuthcode(s_ins.getAuthcode());
            }
            if (s_ins.extradata != null) {
                ubuilder.setExtradata(ByteString.copyFrom(extradata));
            }
            byte[] reqParams;
            try {
                reqParams = CryptUtil.aesEncrypt(ubuilder.build().toByteArray(), mAesKey, true);
            } catch (Exception e2) {
                e2.printStackTrace();
                return 1;
            }
            qbuilder.setReqparam(ByteString.copyFrom(reqParams));

            loginAccessSrv = null;

            byte[] reqbyts = qbuilder.build().toByteArray();
            byte[] rspbyts;
            try {
                // qauth bypasses the login gate, the rpc wrapping and encryption in postCmd, so it
                // can be sent before authentication.
                rspbyts = s_ins.syncCall("qauth", reqbyts, s_ins.connectTimeout);
            } catch (Exception e1) {
                AZusLog.e("AZusNet", e1);
                return 1;
            }

            int retCode = 0;
            try {
                getLock().lock();
                Tcplogin.MobUserLoginResponse rsp = Tcplogin.MobUserLoginResponse
                        .parseFrom(rspbyts);
                loginFailErrorCode = rsp.getRet();
                loginFailErrorStr = rsp.getErrstr();
                // Stored even on failure, so loginAuthPw can follow a redirect after this call.
                loginAccessSrv = rsp.getAccesssrvip();

                loginResult = new LoginResultInfo();
                loginResult.setSrvTime(rsp.getSrvtime());
                loginResult.setClientIp(rsp.getClientip());
                loginResult.setFankuiurl(rsp.getFankuiurl());
                loginResult.setNewestver(rsp.getNewestver());
                loginResult.setNewestverdesc(rsp.getNewestverdesc());

                loginResult.setNewverurl(rsp.getNewestverurl());
                loginResult.setNickname(rsp.getNickname());

                String uidstr = rsp.getUserid();

                // Success enables encryption of every later call with the new work key.
                if (loginFailErrorCode == 0) {
                    loginResult.setLoginUserId(Long.parseLong(uidstr));
                    loginResult.setNeedsyncmsg(rsp.getNeedsyncmsg());
                    needEncrypt = true;
                    s_ins.bHasLogined = true;

                } else if (-999 == loginFailErrorCode) {
                    // 退出当前连接，重新登录
                    AZusLog.e("AZusNet", "RSA cert changed,reconnect now");

                    // The new public key is accepted only when the response echoes this attempt's
                    // work key, then persisted for the next process start; returning 1 makes the
                    // caller try the next server and eventually a fresh allot with the new key.
                    if (Arrays.equals(mAesKey, rsp.getWorkkey().toByteArray())) {
                        if (rsp.hasRsapubkey()) {
                            mRsaPubKey = rsp.getRsapubkey().toByteArray();

                            SharedPreferences preferences = ApplicationHelper.getContext()
                                    .getSharedPreferences("kLastRsaPubKey", Context.MODE_PRIVATE);
                            Editor edit = preferences.edit();
                            edit.putString(".kLastRsaPubKey", Base64.encodeToString(
                                    mRsaPubKey, Base64.DEFAULT));
                            edit.commit();
                        }
                    } else {
                        AZusLog.e("AZusNet", "RSA cert changed,but server is invalid");
                        return -1;
                    }
                }

                loginResult.setPwToken(rsp.getLogintoken());
                loginResult.setMobileno(rsp.getMobileno());
                loginResult.setAuthurl(rsp.getAuthurl());
                loginResult.setExtradata(rsp.getExtradata().toByteArray());
                retCode = loginFailErrorCode;
            } catch (Exception e) {
                AZusLog.e("AZusNet", e);
                return 1;
            } finally {
                getLock().unlock();
            }

            // The key-change case counts as a retryable failure, not as a refusal.
            if (-999 == retCode) {
                return 1;
            }

            if (loginFailErrorCode == 0) {
                AZusLog.d("AZusNet", "finished login success");
                return 0;
            }
            return -10;
        }

        /**
         * Sends a preauth request and returns the server's salt id, or -1 when the call, parsing
         * or the server result fails.
         */
        private long doPreAuth() {
            Tcplogin.PreAuthRequest.Builder qbuilder = Tcplogin.PreAuthRequest.newBuilder();
            qbuilder.setDevtype(getDevtype());

            byte[] reqbyts;
            try {
                reqbyts = qbuilder.build().toByteArray();
            } catch (Exception e2) {
                e2.printStackTrace();

                return -1;
            }

            byte[] rspbyts;
            try {
                rspbyts = s_ins.syncCall("preauth", reqbyts, 30);
            } catch (Exception e1) {
                AZusLog.w("AZusNet", e1);
                return -1;
            }

            try {
                getLock().lock();
                Tcplogin.PreAuthResponse rsp = Tcplogin.PreAuthResponse.parseFrom(rspbyts);

                if (rsp.getRet() != 0) {
                    AZusLog.w("AZusNet", "doCheckVersion fail,loginFailErrorCode="
                            + loginFailErrorCode);
                    return -1;
                }

                return rsp.getSrvsaltid();

            } catch (Exception e) {
                AZusLog.w("AZusNet", e);
                return -1;
            } finally {
                getLock().unlock();
            }
        }

        /**
         * Sends the client version and device details as MobDevLogin. Returns 0 on success and
         * stores any RSA key the server sends in memory only; -1 when the server rejects the
         * version, which stops retrying; 1 for transport or parse failures.
         */
        private int doCheckVersion() {

            Tcplogin.MobDevLoginRequest.Builder builder = Tcplogin.MobDevLoginRequest.newBuilder();
            builder.setVersion(s_ins.getCliver());
            builder.setDevtype(getDevtype());
            builder.setOsver(s_ins.getOsver());
            builder.setImei(getIMEI());
            builder.setOsver(getOsver());
            builder.setScreensize(getScreenSize());
            builder.setResolution(getResolution());
            if (mRsaPubKey != null && mRsaPubKey.length > 0) {
                builder.setRsakeymd5(MD5Util.md5str(mRsaPubKey, false));
            }

            byte[] reqbyts;
            try {
                reqbyts = builder.build().toByteArray();
            } catch (Exception e2) {
                e2.printStackTrace();

                return 1;
            }

            byte[] rspbyts;
            try {
                rspbyts = s_ins.syncCall("MobDevLogin", reqbyts, 30);
            } catch (Exception e1) {
                AZusLog.w("AZusNet", e1);
                return 1;
            }

            try {
                getLock().lock();
                Tcplogin.MobDevLoginResponse rsp = Tcplogin.MobDevLoginResponse.parseFrom(rspbyts);

                // 检查版本号看看是否支持
                if (rsp.getRet() != 0) {
                    // The error is recorded so doLoginAction can pass it to loginFail.
                    loginFailErrorCode = rsp.getRet();
                    loginFailErrorStr = rsp.getErrstr();
                    AZusLog.w("AZusNet", "doCheckVersion fail,loginFailErrorCode="
                            + loginFailErrorCode);
                    return -1;
                }

                if (rsp.hasEncrykey()) {
                    mRsaPubKey = rsp.getEncrykey().toByteArray();
                }

            } catch (Exception e) {
                AZusLog.w("AZusNet", e);
                return 1;
            } finally {
                getLock().unlock();
            }

            return 0;
        }

        /**
         * Credential step after doCheckVersion: the same encrypted credential request as quick
         * authentication, wrapped in MobUserLoginPreRequest and sent as MobUserLogin. Crypto
         * exceptions propagate and loginAuthPw treats them as a failure on this server. Returns 0,
         * 1 for transport or parse failure, or -10 for a server refusal.
         */
        private int doUidLogin() throws UnsupportedEncodingException,
                InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // 生成AES工作密钥，用公钥加密
            UUID uuid = UUID.randomUUID();
            String uuidkey = uuid.toString().replace("-", "");
            mAesKey = uuidkey.getBytes();

            Tcplogin.MobUserLoginPreRequest.Builder builder = Tcplogin.MobUserLoginPreRequest
                    .newBuilder();
            byte[] rsaEncrykey = CryptUtil.rsaEncrypt(mAesKey, mRsaPubKey);
            builder.setWorkkey(ByteString.copyFrom(rsaEncrykey));

            Tcplogin.MobUserLoginRequest.Builder ubuilder = Tcplogin.MobUserLoginRequest
                    .newBuilder();
            if (!TextUtils.isEmpty(s_ins.site)) {
                ubuilder.setSite(s_ins.site);
            }
            ubuilder.setEncrykey(uuidkey);
            // Narrowed to a byte, so values above 127 change: 300 becomes 44.
            ubuilder.setPwtype((byte) s_ins.getPwtype());
            ubuilder.setPasswd(s_ins.getPasswd());
            ubuilder.setAccount(s_ins.getLoginId());
            ubuilder.setDevuuid(getDevUuid());
            ubuilder.setAppid(s_ins.getAppId());

            if (!TextUtils.isEmpty(s_ins.getAuthcode())) {
                ubuilder.setAuthcode(s_ins.getAuthcode());
            }
            if (s_ins.extradata != null) {
                ubuilder.setExtradata(ByteString.copyFrom(extradata));
            }
            builder.setReqparam(ByteString.copyFrom(CryptUtil.aesEncrypt(ubuilder.build()
                    .toByteArray(), mAesKey, true)));

            loginAccessSrv = null;

            byte[] reqbyts = builder.build().toByteArray();
            byte[] rspbyts;
            try {
                rspbyts = s_ins.syncCall("MobUserLogin", reqbyts, s_ins.connectTimeout);
            } catch (Exception e1) {
                AZusLog.e("AZusNet", e1);
                return 1;
            }

            try {
                getLock().lock();
                Tcplogin.MobUserLoginResponse rsp = Tcplogin.MobUserLoginResponse
                        .parseFrom(rspbyts);
                loginFailErrorCode = rsp.getRet();
                loginFailErrorStr = rsp.getErrstr();

                loginAccessSrv = rsp.getAccesssrvip();

                loginResult = new LoginResultInfo();
                loginResult.setSrvTime(rsp.getSrvtime());
                loginResult.setClientIp(rsp.getClientip());
                loginResult.setFankuiurl(rsp.getFankuiurl());
                loginResult.setNewestver(rsp.getNewestver());
                loginResult.setNewestverdesc(rsp.getNewestverdesc());

                loginResult.setNewverurl(rsp.getNewestverurl());
                loginResult.setNickname(rsp.getNickname());

                String uidstr = rsp.getUserid();

                if (loginFailErrorCode == 0) {
                    loginResult.setLoginUserId(Long.parseLong(uidstr));
                    loginResult.setNeedsyncmsg(rsp.getNeedsyncmsg());
                    needEncrypt = true;
                    s_ins.bHasLogined = true;

                }
                loginResult.setPwToken(rsp.getLogintoken());
                loginResult.setMobileno(rsp.getMobileno());
                loginResult.setAuthurl(rsp.getAuthurl());
                loginResult.setExtradata(rsp.getExtradata().toByteArray());
            } catch (Exception e) {
                AZusLog.e("AZusNet", e);
                return 1;
            } finally {
                getLock().unlock();
            }

            if (loginFailErrorCode == 0) {
                AZusLog.d("AZusNet", "finished login success");
                return 0;
            }
            return -10;
        }

        /**
         * Runs one pass of the login state machine. Step 1 allots servers and falls through into
         * step 2 when a list is available; step 2 authenticates. A positive result sends the next
         * attempt back to allotment, a negative one marks the login refused with loginstep 10000,
         * and 0 means success.
         */
        private boolean Login() {
            String[] loginldap = null;

            // Resets the refused marker 10000, and any other value, to an allot step, so a new
            // action after a refusal starts from allotment.
            if (!(loginstep == 1 || (2 == loginstep))) {
                // 登录状态错误，重置
                loginstep = 1;
            }

            switch (loginstep) {
            case 1:
                try {
                    AZusLog.e("AZusNet", "before loginAllot,host=" + getAlloturl());
                    // Failures are ignored here; loginAllot itself returns the cached list when
                    // every URL fails.
                    loginldap = loginAllot();
                } catch (Exception e) {

                }
                AZusLog.e("AZusNet", "after loginAllot,host=" + getAlloturl());

                loginstep = 2;
                try {
                    getLock().lock();

                    if (loginldap != null) {
                        loginServers = loginldap;
                    }

                    // With no list from allotment or cache the pass fails and stays on step 1 for
                    // the next attempt.
                    if (loginServers == null) {
                        loginstep = 1;
                        break;
                    }
                } finally {
                    getLock().unlock();
                }

            // Entered directly when loginstep is 2, or by fall-through from step 1.
            case 2: {
                // 验证用户密码
                int iRet = this.loginAuthPw(loginServers);

                if (iRet < 0) {
                    loginstep = 10000;
                    // 可以停止重试
                    return false;
                } else if (iRet > 0) {
                    loginstep = 1;
                    // 重申请
                    needAllot = true;
                    return false;
                }

                return true;
            }
            }

            return false;

        }

    }

    /**
     * Removes a deferred request without calling its callback; a sent request loses its map entry,
     * so the reply thread drops its reply when it arrives. A request found in the deferred queue
     * returns before the map is checked.
     */
    public void cancelAsyncCall(int seqId) {
        try {
            this.getLock().lock();

            Iterator<ImRpcWaitNode> it = deferedMsgQ.iterator();
            while (it.hasNext()) {
                ImRpcWaitNode node = it.next();
                if (node.seqid == seqId) {
                    it.remove();
                    return;
                }
            }

            mWaitRspMap.remove(seqId);

        } finally {
            getLock().unlock();
        }
    }

    /**
     * Ids run from 1 to 32766: after 32766 the counter reaches 32767 and wraps to 1. Zero is never
     * issued, which lets asyncCall use 0 for no request. After a wrap a new request replaces any
     * still-pending map entry with the same id.
     */
    private short getNextSeqId() {
        try {
            this.getLock().lock();
            g_seq++;
            if (g_seq >= 32767) {
                g_seq = 1;
            }

            return (short) g_seq;
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Runs from 1 to Integer.MAX_VALUE - 1; reaching MAX_VALUE resets the counter to 1, so the
     * increment never overflows.
     */
    private int getNextSaltId() {
        try {
            this.getLock().lock();
            g_saltseq++;
            if (g_saltseq >= Integer.MAX_VALUE) {
                g_saltseq = 1;
            }

            return g_saltseq;
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Blocks the calling thread until the reply thread signals the wait object or the wait
     * expires: timeout seconds, or 100 s when timeout is 0 or less. A reply with an error code,
     * including the synthetic network-failure and timeout replies, ends as an exception. postCmd
     * raises a non-positive timeout to 10 s for the sweep, so such a call usually fails after
     * about 10 s, not 100.
     */
    public byte[] syncCall(String method, byte[] reqdata, int timeout) throws Exception {
        ImRpcWaitNode node = postCmd(RpcJMsgNode.EMsgCmdType_Req, method, reqdata, timeout, null);
        if (node == null) {
            throw new Exception("internal exception in null waitNode returned");
        }

        int totalwaittime = 100;
        if (timeout > 0) {
            totalwaittime = timeout;
        }
        // The wait is given in milliseconds.
        boolean waitRet = node.wait.awaitUninterruptibly(totalwaittime * 1000);
        try {
            getLock().lock();
            if (!waitRet) {
                mWaitRspMap.remove(node.seqid);
                throw new TimeoutException("syncCall method=" + method + " timeout");
            }

            // The entry is read again by id because flushDeferedMsg may have replaced the node
            // while reusing the same wait object.
            Integer seqIdObj = node.seqid;
            node = mWaitRspMap.get(seqIdObj);
            if (node == null) {
                throw new TimeoutException("syncCall method=" + method + " timeout erased");
            }
            mWaitRspMap.remove(seqIdObj);
            if (node.errcode != 0) {
                throw new Exception("net connection failed, errcode=" + node.errcode);
            }

            return node.rspdata;
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Returns the sequence id to pass to cancelAsyncCall, or 0 when no request node exists.
     */
    public int asyncCall(String method, byte[] reqdata, int timeout, IMAsyncCallbackBase callback)
            throws InterruptedException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return asyncCall(method, reqdata, timeout, true, callback);
    }

    public int asyncCall(String method, byte[] reqdata, int timeout, boolean allowcompress,
            IMAsyncCallbackBase callback) throws InterruptedException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ImRpcWaitNode node = postCmd(RpcJMsgNode.EMsgCmdType_Req, method, reqdata, timeout,
                allowcompress, callback);
        if (node != null) {
            return node.seqid;
        }
        return 0;
    }

    /**
     * Fire-and-forget: notifications get no wait node, and nothing is sent while the client is not
     * logged in.
     */
    public void notifyCall(String method, byte[] reqdata) throws InterruptedException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        postCmd(RpcJMsgNode.EMsgCmdType_Notify, method, reqdata, 1, null);
    }

    private ImRpcWaitNode postCmd(byte cmdtype, String method, byte[] reqdata, int timeout,
            IMAsyncCallbackBase callbackObj) throws InterruptedException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.postCmd(cmdtype, method, reqdata, timeout, true, callbackObj);
    }

    /**
     * Builds and posts one message. Without a connection or a login only the four login methods
     * pass; other requests are deferred or failed at once. Otherwise the payload is wrapped,
     * compressed over 256 bytes, encrypted once login is complete, and registered in mWaitRspMap
     * before ANetImpl posts it.
     */
    private ImRpcWaitNode postCmd(byte cmdtype, String method, byte[] reqdata, int timeout,
            boolean allowcompress, IMAsyncCallbackBase callbackObj) throws InterruptedException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean bcompress = false;
        boolean bencrypt = false;
        short seqid = 0;
        ImRpcWaitNode ret_node = null;
        RpcJMsgNode newnode = new RpcJMsgNode();
        try {
            getLock().lock();

            seqid = getNextSeqId();

            byte[] thisreqdata = reqdata;
            String thismethod = method;

            // When blocked and no login thread runs, a restartLogin is posted to the main thread;
            // it does nothing until a first login has produced a result.
            if (skconn == null
                    || !("MobUserLogin".equals(method) || "MobDevLogin".equals(method)
                            || "qauth".equals(method) || "preauth".equals(method) || s_ins.bHasLogined)) {
                // 未连接或者没有登录
                // cmdtype若为req，将返回一个有效的WaitNode对象，否则返回null
                if (!s_ins.loginThreadStarted) {
                    // 登录线程未启动时，触发一次重登录
                    s_ins.gHandler.post(new Runnable() {
                        public void run() {
                            s_ins.restartLogin(false);
                        }
                    });
                }

                AZusLog.e(
                        "AZusNet",
                        "postCmd but notlogined yet,loginThreadStarted="
                                + loginThreadStarted + ",bHasLogined=" + bHasLogined
                                + ",isskconnnull=" + (skconn == null));

                // Blocked notifications are dropped and the caller gets null.
                if (cmdtype != RpcJMsgNode.EMsgCmdType_Req) {
                    return null;
                }
                if (isSupportDeferRequest()) {
                    return saveToDeferQ(cmdtype, method, reqdata, timeout, callbackObj);
                } else {
                    // 直接返回网络错误
                    ret_node = new ImRpcWaitNode();
                    ret_node.cmdtype = cmdtype;
                    ret_node.method = method;
                    ret_node.callbackObj = callbackObj;
                    ret_node.errcode = 0;
                    ret_node.reqdata = reqdata;
                    ret_node.seqid = new Integer(seqid);
                    long nowseconds = System.currentTimeMillis() / 1000;
                    ret_node.timeoutts = nowseconds + timeout;
                    ret_node.wait = new WaitObject();

                    RpcJMsgNode retnode = new RpcJMsgNode();
                    retnode.setMethod(method);
                    retnode.setCmdtype(cmdtype);
                    retnode.setErrcode(RpcJMsgNode.EActionRspError_NetFail);
                    retnode.setSeqid(seqid);

                    mWaitRspMap.put((int) seqid, ret_node);

                    rspMsgQ.add(retnode);
                    AZusLog.d("AZusNet", "postCmd add seqid=" + seqid + "  to rspMsgQ,put to WaitRspMap");
                }
            } else {
                // Every call except qauth and preauth with a non-empty payload is sent as method
                // rpc inside MobRpcMessage, carrying the real method, the same salt id in both
                // fields and a SHA digest of the payload. The wrapped login calls are therefore
                // named rpc when the encryption rule below is checked.
                if (!("qauth".equals(method) || "preauth".equals(method))) {
                    if (reqdata != null && reqdata.length > 0) {
                        Tcplogin.MobRpcMessage.Builder newbuilder = Tcplogin.MobRpcMessage
                                .newBuilder();
                        newbuilder.setMethod(method);
                        newbuilder.setData(ByteString.copyFrom(reqdata));
                        int nextsaltid = getNextSaltId();
                        newbuilder.setSaltid1(nextsaltid);
                        newbuilder.setSaltid2(nextsaltid);
                        newbuilder.setSha(ByteString.copyFrom(CryptUtil.encryptToSHA(reqdata)));
                        try {
                            thisreqdata = newbuilder.build().toByteArray();
                        } catch (Exception e3) {
                            AZusLog.e("AZusNet", e3);
                        }
                        thismethod = "rpc";
                    }
                }

                // Applied after wrapping: a 300-byte wrapped message is compressed, a 256-byte one
                // is not. Compression comes before encryption, the order every receiver reverses.
                if (allowcompress && thisreqdata.length > 256) {
                    // 压缩
                    thisreqdata = CompressUtil.compress(thisreqdata);
                    bcompress = true;
                }
                if (!("MobUserLogin".equals(thismethod) || "MobDevLogin".equals(thismethod)
                        || "qauth".equals(thismethod) || "preauth".equals(thismethod))) {
                    // Set only after a login response with result 0, and cleared in loginToServer,
                    // so login traffic always goes out unencrypted.
                    if (this.isNeedEncrypt()) {
                        thisreqdata = CryptUtil.aesEncrypt(thisreqdata, this.getEncryptKey(), true);
                        bencrypt = true;
                    }
                }
                long nowseconds = 0;

                // Non-positive timeouts become 10 s for the wait-map deadline.
                if (timeout <= 0) {
                    timeout = 10;
                }
                // Only requests expect a reply, so only they are registered; notifications leave
                // ret_node null.
                if (cmdtype == RpcJMsgNode.EMsgCmdType_Req) {
                    ret_node = new ImRpcWaitNode();
                    ret_node.seqid = new Integer(seqid);
                    ret_node.method = method;
                    ret_node.callbackObj = callbackObj;
                    ret_node.errcode = 0;
                    ret_node.reqdata = reqdata;
                    nowseconds = System.currentTimeMillis() / 1000;
                    // Deadline in whole seconds, checked by clearTimeoutWaitRsp.
                    ret_node.timeoutts = nowseconds + timeout;
                    ret_node.wait = new WaitObject();
                    mWaitRspMap.put((int) seqid, ret_node);
                }

                newnode.setMethod(thismethod);
                newnode.setCmdtype(cmdtype);
                newnode.setCompressed(bcompress);
                newnode.setEncryed(bencrypt);
                newnode.setData(thisreqdata);
                newnode.setExtrahead(null);
                newnode.setSeqid(seqid);
                newnode.setTime(timeout);
                newnode.setCallbackObj(callbackObj);
                AZusLog.d("AZusNet", "postMsg,method=" + thismethod + ",seqId=" + seqid);
                ANetImpl.sharedInstance().postMsg(skconn, newnode);
            }
        } finally {
            getLock().unlock();
        }

        return ret_node;
    }

    /**
     * Parks a request while not logged in. The id is assigned now, so the id asyncCall returned
     * stays valid after flushing. The node stays out of mWaitRspMap, so only
     * clearTimeoutDeferedMsg can expire it.
     */
    private ImRpcWaitNode saveToDeferQ(byte cmdtype, String method, byte[] reqdata, int timeout,
            IMAsyncCallbackBase callbackObj) {
        ImRpcWaitNode node = new ImRpcWaitNode();
        node.cmdtype = cmdtype;
        node.method = method;
        node.callbackObj = callbackObj;
        node.errcode = 0;
        node.reqdata = reqdata;
        node.seqid = new Integer(getNextSeqId());
        long nowseconds = System.currentTimeMillis() / 1000;
        node.timeoutts = nowseconds + timeout;
        node.wait = new WaitObject();
        deferedMsgQ.add(node);
        return node;
    }

    /**
     * Resends every deferred request after login. The counter is set so getNextSeqId returns the
     * request's own id, which keeps callers' ids and waiters valid, and restored afterwards. The
     * remaining time is recomputed: deferred at 100 with timeout 30 gives deadline 130, so
     * flushing at 110 passes 20; an expired one passes 0 or less, which postCmd turns into 10.
     */
    private void flushDeferedMsg() {
        ArrayList<ImRpcWaitNode> pending = new ArrayList<ImRpcWaitNode>();
        try {
            getLock().lock();
            deferedMsgQ.drainTo(pending);
            int savedseq = g_seq;
            for (ImRpcWaitNode node : pending) {
                // 沿用缓存时分配的seqid
                g_seq = node.seqid - 1;
                try {
                    // A failure on one request is logged and that request is lost; the others are
                    // still sent.
                    ImRpcWaitNode sent = postCmd(node.cmdtype, node.method, node.reqdata,
                            (int) (node.timeoutts - System.currentTimeMillis() / 1000),
                            node.callbackObj);
                    // The new node takes over the old wait object, so a syncCall blocked on the
                    // deferred request is woken by the real reply.
                    if (sent != null) {
                        sent.wait = node.wait;
                    }
                } catch (Exception e) {
                    AZusLog.e("AZusNet", e);
                }
            }
            g_seq = savedseq;
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Runs with the lock held by the sweep thread. Expired deferred requests move into mWaitRspMap
     * with a queued timeout reply so the reply thread reports them; the rest are put back in their
     * original order.
     */
    private void clearTimeoutDeferedMsg() {
        ImRpcWaitNode node = null;
        long nowseconds = System.currentTimeMillis() / 1000;
        LinkedBlockingQueue<ImRpcWaitNode> nnq = new LinkedBlockingQueue<ImRpcWaitNode>();
        while (!deferedMsgQ.isEmpty()) {
            try {
                node = deferedMsgQ.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                continue;
            }

            if (node == null) {
                break;
            }

            if (nowseconds < node.timeoutts) {
                nnq.add(node);
                continue;
            }

            node.errcode = RpcJMsgNode.EActionRspError_Timeout;

            RpcJMsgNode retnode = new RpcJMsgNode();
            retnode.setMethod(node.method);
            retnode.setCmdtype(node.cmdtype);
            retnode.setErrcode(node.errcode);
            retnode.setSeqid(node.seqid.shortValue());

            // Without a wait object the reply thread only removes a synchronous entry; its
            // syncCall returns when its own wait expires.
            node.wait = null;
            mWaitRspMap.put(node.seqid, node);

            rspMsgQ.add(retnode);
            AZusLog.d("AZusNet", "clearDefer add seqid=" + node.seqid + "  to rspMsgQ,put to WaitRspMap");
        }

        deferedMsgQ.clear();

        Iterator<ImRpcWaitNode> iternnq = nnq.iterator();
        while (iternnq.hasNext()) {
            ImRpcWaitNode n = iternnq.next();
            deferedMsgQ.add(n);
        }
    }

    /**
     * 登录站点
     */
    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setExtraLoginData(byte[] extradata) {
        this.extradata = extradata;
    }

    public String getLoginId() {
        try {
            this.getLock().lock();
            return loginId;
        } finally {
            getLock().unlock();
        }
    }

    /**
     * A null argument throws NullPointerException before anything changes; loginUidFlag is updated
     * only for a different id.
     */
    public void setLoginId(String loginId) {
        try {
            this.getLock().lock();
            if (!loginId.equals(this.loginId)) {
                loginUidFlag = System.currentTimeMillis();
            }
            this.loginId = loginId;
        } finally {
            getLock().unlock();
        }
    }

    /**
     * True from a successful login response until the next loginToServer; postCmd reads it to
     * decide whether to encrypt.
     */
    boolean isNeedEncrypt() {
        return needEncrypt;
    }

    /**
     * The AES key of the current login, replaced on every authentication attempt.
     */
    byte[] getEncryptKey() {
        return mAesKey;
    }

    public String getAlloturl() {
        return alloturl;
    }

    public void setAlloturl(String alloturl) {
        this.alloturl = alloturl;
    }

    public String getOstype() {
        return ostype;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public int getDevtype() {
        return devtype;
    }

    public void setDevtype(int devtype) {
        this.devtype = devtype;
    }

    public String getOsver() {
        return osver;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public String getCliver() {
        return cliver;
    }

    public void setCliver(String cliver) {
        this.cliver = cliver;
    }

    /**
     * Returns 0 when there is no connection.
     */
    public long getLastRcvMsgTime() {
        try {
            getLock().lock();
            if (skconn == null) {
                return 0;
            }
            return skconn.getLastRecvDataTime();
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Keeps the last value seen while a connection existed, so the health logic still has a send
     * time after skconn is dropped.
     */
    public long getLastSendMsgTime() {
        try {
            getLock().lock();
            if (skconn != null) {
                mLastSendTime = skconn.getLastSendDataTime();
            }
            return mLastSendTime;
        } finally {
            getLock().unlock();
        }
    }

    /**
     * 获取用户id 这里只能用登录id，无须获取并判断用户id是否为0
     *
     * @return
     */
    private String getUid() {
        return getLoginId();
    }

    /**
     * Drains notifyMsgQ: answers server health checks, holds other notifications until logged in,
     * decrypts and decompresses them, unwraps acknowledged notifications, and posts the rest to
     * the service on the main thread.
     */
    class IMRpcNetNotify implements Runnable {

        private void runEvent() throws InvalidProtocolBufferException, InterruptedException,
                InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

            AZusLog.d("AZusNet", "enter IMRpcNetNotify.runEvent");
            while (true && bRun) {
                final RpcJMsgNode msgnode = notifyMsgQ.take();
                if (msgnode == null) {
                    continue;
                }
                // Answered before the service and login checks, so server health requests are
                // handled as soon as they arrive.
                if ("MobHealthCheckReq".equals(msgnode.getMethod())) {
                    doHealthCheck(true);
                    continue;
                }
                if (serviceObj == null) {
                    continue;
                }

                // Notifications that arrive before login are put back at the tail with a 500 ms
                // pause, so they are delivered after login, though not always in their arrival
                // order.
                if (bHasLogined == false) {
                    // 未登录时重新放入队列尾
                    notifyMsgQ.add(msgnode);
                    Thread.sleep(500);
                    continue;
                }

                try {
                    MobRpcJNet.this.getLock().lock();
                    // Decrypted under the lock because login replaces mAesKey.
                    if (msgnode.isEncryed() && msgnode.getData() != null) {
                        msgnode.setData(CryptUtil.aesDecrypt(msgnode.getData(), mAesKey, true));
                    }

                } finally {
                    MobRpcJNet.this.getLock().unlock();
                }

                if (msgnode.isCompressed()) {
                    msgnode.setData(CompressUtil.uncompress(msgnode.getData()));
                }

                // Unwraps an acknowledged notification. A sequence more than 5 behind the last
                // accepted one, or a SHA digest that does not match the payload, closes the
                // connection instead. Example: with 20 received, 14 is rejected because 19 < 20,
                // while 15 passes. Accepted ones update the sequence, take the inner method and
                // data, are acknowledged with .NtfAck and then dispatched like any other
                // notification.
                if (".SrvNtf".equals(msgnode.getMethod())) {
                    Tcplogin.MessageNtfWithAck ntf = Tcplogin.MessageNtfWithAck.parseFrom(msgnode
                            .getData());
                    if (ntf == null) {
                        continue;
                    }

                    int cmdseq = 0;
                    if (ntf.hasCmdseq()) {
                        cmdseq = ntf.getCmdseq();
                        if (cmdseq + 5 < skconn.getCurrentRecvCmdSeq()) {
                            AZusLog.e(
                                    "AZusNet",
                                    ".ntf cmdseq=" + cmdseq + " is less received="
                                            + skconn.getCurrentRecvCmdSeq());
                            // 认为链接可能出现异常，断开重连
                            skconn.close();
                            continue;
                        }
                    }

                    byte[] data = ntf.getData().toByteArray();
                    byte[] sha = CryptUtil.encryptToSHA(data);

                    if (ntf.hasSha()) {
                        byte[] dstsha = ntf.getSha().toByteArray();
                        if (sha.length != dstsha.length) {
                            AZusLog.e("AZusNet", ".ntf invalid sha");
                            skconn.close();
                            continue;
                        }

                        // Every byte is compared; any difference rejects the notification.
                        boolean bsamesha = true;
                        for (int sh = 0; sh < sha.length; ++sh) {
                            if (sha[sh] != dstsha[sh]) {
                                bsamesha = false;
                            }
                        }
                        if (!bsamesha) {
                            AZusLog.e("AZusNet", ".ntf invalid sha");
                            skconn.close();
                            continue;
                        }
                    }

                    // Zero means no sequence was sent, so the stored sequence is left alone.
                    if (cmdseq != 0) {
                        skconn.setCurrentRecvCmdSeq(cmdseq);
                    }
                    msgnode.setMethod(ntf.getMethod());
                    msgnode.setData(data);

                    Tcplogin.MessageAckNtf.Builder cfbuilder = Tcplogin.MessageAckNtf.newBuilder();
                    cfbuilder.setUid(ntf.getTouid());
                    cfbuilder.setAckntfseqid(ntf.getAckntfseqid());

                    sharedInstance().notifyCall(".NtfAck", cfbuilder.build().toByteArray());
                }

                // Upgrade notices go to upgradeAppNotify instead of notifyFromServer.
                if ("UpgradeAppNtf".equals(msgnode.getMethod())) {
                    Tcplogin.UpgradeAppNotify notify = Tcplogin.UpgradeAppNotify
                            .parseFrom(msgnode.getData());
                    final int type = notify.getUpgradetype();
                    final int peroid = notify.getNtfperiod();
                    final String newver = notify.getNewestver();
                    final String url = notify.getNewestverurl();
                    final String desc = notify.getNewestverdesc();

                    gHandler.post(new Runnable() {
                        public void run() {
                            try {
                                s_ins.getServiceObj().upgradeAppNotify(type, peroid, newver, url,
                                        desc);
                            } catch (Exception e) {
                                AZusLog.e("AZusNet", "upgradeAppNotify", e);
                            }
                        }
                    });
                    continue;
                }

                try {
                    gHandler.post(new Runnable() {
                        public void run() {
                            try {
                                getServiceObj().notifyFromServer(msgnode.getCmdtype(),
                                        msgnode.getMethod(), msgnode.getExtrahead(),
                                        msgnode.getData());
                            } catch (Exception e) {
                                AZusLog.e("AZusNet", "notifyFromServer", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    AZusLog.e("AZusNet", e);
                }
            }
        }

        @Override
        public void run() {
            // An exception such as a parse failure drops that one message and the loop starts
            // again while bRun stays true.
            while (bRun) {
                try {
                    this.runEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drains rspMsgQ and completes the matching request. A synchronous waiter gets the data and is
     * signalled; its entry stays in the map on success for syncCall to remove and is removed here
     * on error. An asynchronous entry is removed and its callback posted to the main thread after
     * the lock is released. Replies without an entry are dropped.
     */
    class ImRpcClientReply implements Runnable {

        private void runEvent() throws InterruptedException, InvalidAlgorithmParameterException,
                InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {
            AZusLog.d("AZusNet", "enter ImRpcClientReply.runEvent");
            while (true && bRun) {
                final RpcJMsgNode msgnode = rspMsgQ.take();
                if (msgnode == null) {
                    continue;
                }
                AZusLog.d("AZusNet", "ImRpcClientReply get a rsp,seqid=" + msgnode.getSeqid()
                        + ",ret=" + msgnode.getErrcode());

                ImRpcWaitNode node;
                try {
                    MobRpcJNet.this.getLock().lock();

                    // Ids are issued between 1 and 32766, so widening the short gives the same
                    // positive key used by postCmd.
                    Integer seqid = (int) msgnode.getSeqid();
                    node = mWaitRspMap.get(seqid);
                    if (node == null) {
                        // 可能已经超时处理或者已经解除阻塞，故丢弃
                        AZusLog.d("AZusNet", "ImRpcClientReply get a rsp,seqid=" + seqid + ",but mWaitRspMap not exist");
                        continue;
                    }

                    // Only successful replies carry a payload to decrypt and decompress.
                    if (msgnode.getErrcode() == 0) {
                        if (msgnode.isEncryed()) {
                            msgnode.setData(CryptUtil.aesDecrypt(msgnode.getData(), mAesKey, true));
                        }

                        if (msgnode.isCompressed()) {
                            msgnode.setData(CompressUtil.uncompress(msgnode.getData()));
                        }
                    }

                    if (node.callbackObj == null) {
                        if (node.wait != null) {
                            node.rspdata = msgnode.getData();
                            node.errcode = msgnode.getErrcode();

                            if (node.errcode != 0) {
                                mWaitRspMap.remove(seqid);
                            }

                            node.wait.signal();
                        } else {
                            mWaitRspMap.remove(seqid);
                        }
                        continue;
                    } else {
                        mWaitRspMap.remove(seqid);
                    }

                } finally {
                    MobRpcJNet.this.getLock().unlock();
                }
                // Synchronous entries already continued inside the locked block; what is left here
                // are asynchronous callbacks.
                if (node.callbackObj == null) {
                    continue;
                }

                final IMAsyncCallbackBase callbackObj = node.callbackObj;
                final String method = node.method;
                final byte[] reqdata = node.reqdata;

                if (msgnode.getErrcode() == 0) {
                    gHandler.post(new Runnable() {
                        public void run() {
                            try {
                                callbackObj.ResponseSuccess(method, reqdata, msgnode.getData());
                            } catch (Throwable e) {
                                AZusLog.e("AZusNet", e);
                            }
                        }
                    });
                } else {

                    gHandler.post(new Runnable() {
                        public void run() {
                            try {
                                callbackObj.ResponseFail(msgnode.getErrcode(), "", method, reqdata);
                            } catch (Throwable e) {
                                AZusLog.e("AZusNet", e);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void run() {
            while (bRun) {
                try {
                    this.runEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Routes every node the network layer delivers. Nodes from any connection but the current one
     * are dropped; notifications and server requests go to notifyMsgQ, except HeartBeat; replies
     * go to rspMsgQ. Any other command type is treated as loss of the current connection.
     */
    class IMRpcRspMsgDispatch implements Runnable {

        public IMRpcRspMsgDispatch() {

        }

        private void runDispatch() throws InterruptedException {

            long nowtime = System.currentTimeMillis() / 1000;

            while (bRun) {

                RpcJMsgNode node = dispMsgQ.take();
                if (node == null) {
                    continue;
                }

                AZusLog.d("AZusNet", "dispatchThread get a rspnode,cmdtype=" + node.getCmdtype()
                        + ",method=" + node.getMethod() + ",seqid=" + node.getSeqid());

                // The receive time is updated before the connection filter, so traffic from an old
                // connection also counts.
                if (node.getErrcode() == 0) {
                    mLastRcvTime = System.currentTimeMillis() / 1000;
                }

                if (!node.getConnuuid().equals(connuuid)) {
                    continue;
                }

                if (RpcJMsgNode.EMsgCmdType_Notify == node.getCmdtype()
                        || RpcJMsgNode.EMsgCmdType_Req == node.getCmdtype()) {

                    if (node.getMethod() != null && node.getMethod().equals("HeartBeat")) {
                        continue;
                    }
                    notifyMsgQ.add(node);
                    continue;

                } else if (RpcJMsgNode.EMsgCmdType_Rsp == node.getCmdtype()
                        || RpcJMsgNode.ERPCMSGTYPE_SYSRSP == node.getCmdtype()) {
                    rspMsgQ.add(node);
                    continue;
                }

                try {
                    getLock().lock();

                    // A loss counts only after a successful login on this connection; clearing
                    // connuuid afterwards means later nodes from it are dropped, so one loss
                    // triggers one forced relogin.
                    if (node.getConnuuid().equals(connuuid)) {

                        if (loginFailErrorCode == 0) {
                            s_ins.bConnLost = true;
                            s_ins.bHasLogined = false;
                            AZusLog.e("AZusNet", "  login net lost");
                            needAllot = false;
                            connuuid = "";
                            s_ins.restartLogin(true);
                        }
                    }

                } finally {
                    getLock().unlock();
                }
            }
        }

        @Override
        public void run() {
            while (bRun) {
                try {
                    this.runDispatch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One outstanding request. timeoutts is an absolute deadline in seconds, errcode starts at -1
     * until postCmd sets 0 or a reply sets the real code, and wait is present only for synchronous
     * callers.
     */
    class ImRpcWaitNode {
        public byte cmdtype = 0;
        public Integer seqid = 0;
        public String method;
        public long timeoutts = 0;
        public WaitObject wait = null;
        public IMAsyncCallbackBase callbackObj = null;
        public byte[] reqdata = null;
        public byte[] rspdata = null;
        public int errcode = -1;
    }

    /**
     * Sends a health check whenever a connection exists, without the login or throttle checks of
     * doHealthCheck; errors are ignored.
     */
    public void sendShortHealthcheck() {
        try {
            if (skconn != null) {
                ANetImpl.sharedInstance().postHealthCheckMsg(skconn);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Sends a health check when one is due. Runs are limited to one per second across the
     * heartbeat timer and server requests, so a server request in the same second as a timer run
     * is not answered. Nothing is sent after an application logout or while not logged in.
     * Unforced checks also require sendHealthCheck and a full healthPeriod without any sent data.
     */
    void doHealthCheck(boolean force) {
        // 限制最多每秒触发一次
        long nowseconds = System.currentTimeMillis() / 1000;
        if (nowseconds - lastDoHealthTime < 1) {
            return;
        }
        lastDoHealthTime = nowseconds;

        if (isAppCallLogouted == true) {
            return;
        }

        if (!force) {
            // Example with healthPeriod 120 and last send at 1000: at 1110 the left side is 990
            // and the check is skipped; at 1121 it is 1001 and a check is sent.
            if (nowseconds - healthPeriod < s_ins.getLastSendMsgTime()) {
                return;
            }
        }

        try {
            // Same as force || isSendHealthCheck(): forced checks ignore the setting.
            if ((!force && isSendHealthCheck()) || force) {
                if (s_ins.bHasLogined) {
                    ANetImpl.sharedInstance().postHealthCheckMsg(skconn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AZusLog.i("AZusNet", "doHealthCheck");
    }

    /**
     * Splits the query part of a URL into a map without URL decoding. Pairs without exactly one
     * '=' are skipped and a repeated key keeps its last value. Example: "h/a?srvtype=2&x&a=b=c"
     * gives only {srvtype=2}; a URL without '?' gives an empty map.
     */
    HashMap<String, String> getURLQueryString(String url) {
        HashMap<String, String> param = new HashMap<String, String>();
        int splitIndex = url.indexOf('?');
        if (splitIndex == -1) {
            return param;
        }
        String subUrl = url.substring(splitIndex + 1);

        String[] split = subUrl.split("&");

        for (String kv : split) {
            String[] split2 = kv.split("=");
            if (split2.length != 2) {
                continue;
            }

            param.put(split2[0], split2[1]);
        }

        return param;
    }

    /**
     * Returns the cached list when allotment is not required; otherwise asks each comma-separated
     * allot URL in turn and returns the first list it gets, or the cached list, possibly null,
     * when all fail. A srvtype in one URL's query stays in the parameters for the URLs after it
     * unless they set their own.
     */
    String[] loginAllot() {
        if (needAllot == false && loginServers != null && loginServers.length > 0) {
            return loginServers;
        }

        needAllot = true;

        String authurls = this.getAlloturl();
        String[] allurls = authurls.split(",");

        HashMap<String, String> dict = new HashMap<String, String>();
        dict.put("site", site);
        dict.put("loginid", this.getUid());
        dict.put("ostype", this.getOstype());
        dict.put("osver", this.getOsver());
        dict.put("cliver", this.getCliver());
        dict.put("appid", String.valueOf(this.getAppId()));
        dict.put("devtype", String.valueOf(this.getDevtype()));

        for (String alloturl : allurls) {
            HashMap<String, String> urlparam = getURLQueryString(alloturl);
            if (urlparam.containsKey("srvtype")) {
                dict.remove("srvtype");
                dict.put("srvtype", urlparam.get("srvtype"));
            }
            try {
                String[] serverList = ANetImpl.loginAllot(alloturl, dict);
                if (serverList != null) {
                    return serverList;
                }
            } catch (Exception e) {
                AZusLog.i("AZusNet", "loginAllot", e);
            }
        }

        return loginServers;

    }

    // 是否为品牌网络
    boolean supportBrandNet() {
        // True for Wi-Fi, for network type 6 and for the listed mobile subtypes; false for every
        // other mobile subtype, every other network type and when no network is connected.
        ConnectivityManager connManager = (ConnectivityManager) ApplicationHelper.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || 6 == networkInfo.getType()) {
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN
                    || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_MMS
                    || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI
                    || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_SUPL) {
                switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                default:
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Forces an allotment and persists a new list with step 2. When allotment fails, loginAllot
     * returns the cached array itself, the reference check matches and nothing is saved. needAllot
     * ends false in every case, so Login then reuses the cache.
     */
    public void syncAllot() {
        needAllot = true;
        try {
            String[] serverList = loginAllot();
            if (loginServers == serverList) {
                return;
            }
            loginServers = serverList;
            gLastLoginStep1Time = System.currentTimeMillis();
            SharedPreferences preferences = ApplicationHelper.getContext().getSharedPreferences(
                    ".kLastLoginStep1Time", Context.MODE_PRIVATE);
            Editor edit = preferences.edit();
            String loginsrvlist = "";

            for (int index = 0; index < loginServers.length; index++) {
                String oneloginsrv = loginServers[index];

                if (index != 0) {
                    loginsrvlist += ",";
                }
                loginsrvlist += oneloginsrv;
            }

            edit.putString(".kLastLoginSrvs", loginsrvlist);
            edit.putLong(".kLastLoginStep1Time", gLastLoginStep1Time);
            edit.commit();

            loginstep = 2;

            AZusLog.i("AZusNet", "syncAllot success,new loginsrvlist=" + loginsrvlist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        needAllot = false;
    }

    /**
     * Sets loginId directly, without the lock or the loginUidFlag update of setLoginId, and runs
     * the allotment on a new thread.
     */
    public void reSyncAllotWithUid(String uid) {
        this.loginId = uid;
        needAllot = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    syncAllot();
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Every 2 s, under the lock, expires deferred requests and then pending ones, so a deferred
     * request that times out is reported in the same pass.
     */
    class IMRpcClearTimeoutTask implements Runnable {

        public IMRpcClearTimeoutTask() {

        }

        @Override
        public void run() {
            while (bRun) {

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                try {
                    MobRpcJNet.this.getLock().lock();
                    clearTimeoutDeferedMsg();
                    clearTimeoutWaitRsp();

                } finally {
                    MobRpcJNet.this.getLock().unlock();
                }
            }
        }

    }

    /**
     * Re-runs syncAllot every four hours; the loop ignores bRun and never ends on its own.
     */
    class IMSyncAllotTask implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    syncAllot();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                try {
                    // 每四小时请求一次
                    Thread.sleep(4 * 3600 * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * Queues a timeout reply for each pending request whose deadline has passed but leaves it in
     * the map; the reply thread removes the entry when it delivers the timeout. A sweep before
     * that happens queues another reply, which the reply thread then drops. Example: deadline 100
     * expires in a sweep at 101, not at 100.
     */
    public void clearTimeoutWaitRsp() {
        long nowseconds = System.currentTimeMillis() / 1000;
        ArrayList<Integer> timeoutlist = new ArrayList<Integer>();
        try {
            getLock().lock();
            Enumeration<ImRpcWaitNode> en = mWaitRspMap.elements();
            while (en.hasMoreElements()) {
                ImRpcWaitNode node = en.nextElement();
                if (node.timeoutts < nowseconds) {
                    timeoutlist.add(node.seqid);
                }
            }
            Iterator<Integer> seqidit = timeoutlist.iterator();
            while (seqidit != null && seqidit.hasNext()) {
                int seqid = seqidit.next();
                ImRpcWaitNode node = mWaitRspMap.get(seqid);
                if (node == null) {
                    continue;
                }

                RpcJMsgNode retnode = new RpcJMsgNode();
                retnode.setErrcode(RpcJMsgNode.EActionRspError_Timeout);
                retnode.setCmdtype(RpcJMsgNode.EMsgCmdType_Rsp);
                retnode.setMethod(node.method);
                retnode.setSeqid((short) seqid);
                retnode.setEncryed(false);
                retnode.setCompressed(false);

                rspMsgQ.add(retnode);
                if (skconn != null) {
                    try {
                        // Asks the connection to drop its own state for this id; failures are
                        // ignored.
                        skconn.removeSeqSetCallback((short) seqid);
                    } catch (Exception e) {
                    }
                }
                AZusLog.d("AZusNet", "clearTimeoutWaitRsp add seqid=" + node.seqid + "  to rspMsgQ,put to WaitRspMap");
            }

        } finally {
            getLock().unlock();
        }
    }

    /**
     * Keeps at most one action: anything not yet taken by the login thread is discarded in favour
     * of the new action.
     */
    void CheckAndAddActionQueue(LoginOutAction action) {
        try {
            this.getLock().lock();
            loginoutactionQ.clear();
            loginoutactionQ.add(action);
        } finally {
            this.getLock().unlock();
        }
    }
}
