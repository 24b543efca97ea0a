/*
 * Runs a background Android service that is kept as one shared instance per process. startService
 * starts it through the application context whenever no instance is published, and waitForService
 * blocks until doInit publishes the instance under instanceLock and notifies the waiters. The
 * first doInit call raises thread priority, starts an auto-login from stored credentials on its
 * own thread, and posts a StartupTask. The service also listens for an incoming SMS auth code
 * while a timer runs, rebroadcasts that code locally, and asks the alarm service to restart it two
 * seconds after it is destroyed.
 */
package com.braranor.sollezo.component.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.sms.SmsManager;
import com.braranor.sollezo.component.sms.SmsObserver;
import com.braranor.sollezo.component.sms.SmsReceiver;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.login.helper.BindPhoneHelper;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.PreferenceStore;
import com.braranor.sollezo.util.StartupTask;

import java.util.List;

public class BackgroundService extends Service implements SmsReceiver{

    final static String TAG = BackgroundService.class.getSimpleName();
    /**
     * Set by doInit and cleared in onDestroy; every read and write holds instanceLock so that
     * waitForService sees the change.
     */
    private static BackgroundService instance = null;
    /**
     * A zero-length array used only as the monitor for instance and for the wait/notify handshake.
     */
    private static final byte[] instanceLock = new byte[0];
    private LocalBinder binder = new LocalBinder(BackgroundService.this);
    /**
     * Set after doInit posts the StartupTask, so repeated start callbacks on one service object
     * post it only once.
     */
    private boolean timeReceiverRegistered = false;
    private TimeTickReceiver timeTickReceiver = null;
    /**
     * Together with a non-null instance, this makes later doInit calls return before any work.
     */
    private boolean initialized = false;
    /**
     * The observer and timer are created by startSmsListener and released by stopSmsListener.
     */
    SmsObserver        smsListener;
    SmsListenerTimer   smsTimer;

    /**
     * Set by the latest startSmsListener call and read in onSmsReceived.
     */
    boolean bindPhoneMode = false;

    public static BackgroundService getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    /**
     * The loop is needed because wait can return on its 15 s timeout before instance is set; each
     * pass logs and checks again, and an interrupt is logged without ending the wait. Lifecycle
     * callbacks run on the main thread, so a caller on that thread keeps waiting.
     */
    public static void waitForService() {
        startService();
        synchronized(instanceLock){
            while(instance == null){
                try {
                    instanceLock.wait(15000);
                } catch (InterruptedException e) {
                    Logger.error(TAG, e);
                }
                Logger.debug(TAG,"waitBackgroundService end,m_service=" + instance);
            }
        }
    }

    /**
     * Checks only the published instance. A call made while the service is still being created
     * sends another start request, which Android delivers to the same service through
     * onStartCommand.
     */
    public synchronized static void startService(){
        if(getInstance() == null){
            Context context = CocoApplication.getContext();
            RpcClient.init(context);
            Intent intent = new Intent();
            intent.setClass(context, BackgroundService.class);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Logger.debug(TAG,"BackgroundService onBind");

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(!EmojiManager.isLoaded()){
            EmojiManager.load();
        }
        Logger.debug(TAG,"BackgroundService onCreate");
        DisplayUtil.setEnabled(false);
        DisplayUtil.init(CocoApplication.getContext());
        RpcClient.init(CocoApplication.getContext());
        // The instance is published and waiters are released before the tick receiver is
        // registered and the InitRunnable thread starts.
        doInit();
        registerTimeTickReceiver();

        new Thread(new InitRunnable(this)).start();
    }

    /**
     * onCreate, onStart and onStartCommand all call this. The lock makes publishing, notifying and
     * starting auto-login happen once per service object.
     */
    private void doInit(){
        Logger.debug(TAG,"BackgroundService doInit");
        synchronized(instanceLock) {
            if (initialized && instance != null) {
                Logger.debug(TAG, "BackgroundService hasInited");
                return;
            }
            // Any instance that is already published is kept.
            if(instance == null){
                Logger.debug(TAG,"BackgroundService doInit m_service == null");
                instance = BackgroundService.this;
            }

            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

            // Woken waiters get the lock back only when this block exits, which is after
            // doAutoLogin has started its thread.
            instanceLock.notifyAll();

            doAutoLogin();
            initialized = true;
        }
        if(!timeReceiverRegistered){
            EventBus.getInstance().post(new StartupTask());
            timeReceiverRegistered = true;
        }
    }

    /**
     * Reads the token, salt, user name and numeric id from preferences. An empty salt falls back
     * to the token. For example, id 42, user "a", token "t" and salt "" start
     * AutoLoginThread(this, "42", "t", "t"). If the preference store is missing, the defaults stay
     * in place and no thread starts.
     */
    private void doAutoLogin() {
        Logger.debug(TAG, "doAutoLogin");

        String lastLoginUserToken = "";
        String lastSalt = "";
        String lastLoginUser = "";
        int lastLoginCocoId = -1;

        PreferenceStore preferenceStore = CocoApplication.getPreferenceStore();
        if(preferenceStore != null){
            lastLoginUserToken = preferenceStore.getString("prefence_last_login_user_token", lastLoginUserToken);
            lastSalt = preferenceStore.getString("prefence_last_login_user_token_salt", lastSalt);
            if(TextUtils.isEmpty(lastSalt)){
                lastSalt = lastLoginUserToken;
            }
            lastLoginUser = preferenceStore.getString(
                    "prefence_last_login_user", lastLoginUser);
            lastLoginCocoId = preferenceStore.getInt("prefence_last_login_user_coco_id", lastLoginCocoId);
        }
        if (lastLoginCocoId != -1 && lastLoginUser.length() >= 1
                && lastLoginUserToken.length() >= 1) {
            String uidStr = String.valueOf(lastLoginCocoId);
            Thread thread = new AutoLoginThread(this , uidStr, lastLoginUserToken,lastSalt);
            thread.start();
        } else {
            Logger.debug(TAG, "cann't find cached user info");
        }
    }

    @Override
    public void onStart(Intent i, int startId) {
        super.onStart(i, startId);
        Logger.debug(TAG,"BackgroundService onStart, this=" + this);
        doInit();
    }

    /**
     * Uses a non-wakeup RTC alarm, so a sleeping device runs it when it next wakes. A value of 2
     * gives now + 2000 ms. Request code 0 and flags 0 make every call refer to the same
     * PendingIntent for this intent.
     */
    private void restartServiceLater(int seconds) {
        Logger.debug(TAG,"BackgroundService restartServiceLater");

        Intent intent = new Intent(BackgroundService.this, BackgroundService.class);
        PendingIntent pending = PendingIntent.getService(BackgroundService.this, 0, intent, 0);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC,
                System.currentTimeMillis() + seconds * 1000, pending);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG,"BackgroundService onDestroy");
        synchronized(instanceLock) {
            // Clearing the instance first makes getInstance return null, so startService will
            // start a new service.
            instance = null;
        }

        restartServiceLater(2);
        unregisterTimeTickReceiver();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG,"BackgroundService onUnbind");

        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG,"BackgroundService onStartCommand");
        doInit();
        // START_STICKY lets the system recreate the service after it is killed.
        return START_STICKY;
    }



    /**
     * Compares the package of the top activity in the most recent task with this app's own
     * package.
     */
    public boolean isAppOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<?> tasks = am.getRunningTasks(1);
        RunningTaskInfo task = (RunningTaskInfo) tasks.get(0);

        String str = task.topActivity.getPackageName();
        if (!TextUtils.isEmpty(str) && str.equals(getPackageName())) {
            return true;
        }

        return false;
    }

    public void startSmsListener(int second){
        startSmsListener(second, false);
    }

    /**
     * Keeps one observer object across calls but replaces the timer each time, cancelling the old
     * one first, so only one timer is active.
     */
    public void startSmsListener(int second, boolean bindPhoneMode){
        this.bindPhoneMode = bindPhoneMode;
        SmsManager.getInstance().register(this);
        Logger.debug(TAG,"start background SMS Listener");
        if(smsListener == null){
            smsListener = new SmsObserver(this);
        }
        smsListener.start();
        if(smsTimer != null){
            smsTimer.cancel();
            smsTimer = null;
        }
        smsTimer = new SmsListenerTimer(this , second);
    }

    /**
     * The observer and timer are null-checked, so a second call only repeats the unregister.
     */
    public void stopSmsListener(){
        SmsManager.getInstance().unregister(this);
        Logger.debug(TAG,"start background SMS stopSMSListener");
        if(smsListener != null){
            smsListener.stop();
            smsListener = null;
        }
        if(smsTimer != null){
            smsTimer.cancel();
            smsTimer = null;
        }
    }

    @Override
    public void onSmsReceived(String smsBody) {
        Logger.debug(TAG,"background service receive sms");
        stopSmsListener();

        if (this.bindPhoneMode) {
            Logger.debug(TAG,"background service Bindphone confirm background code");
            BindPhoneHelper.confirmCode(smsBody);
        }

        Logger.debug(TAG,"background service sendBroadcast receive code");
        Intent intent = new Intent();
        intent.setAction("action_sms_receive");
        intent.putExtra("extra_sms_authcode", smsBody);
        LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Counts as logged in when a user name is stored.
     */
    final boolean isLoggedIn(){
        return !TextUtils.isEmpty(CocoApplication.getPreferenceStore().getString("prefence_last_login_user", null));
    }

    /**
     * Registers only while logged out. ACTION_TIME_TICK is delivered each minute and only to
     * receivers registered at runtime. The application context used here is also the one used to
     * unregister.
     */
    public void registerTimeTickReceiver(){
        if(!isLoggedIn()){
            if(timeTickReceiver == null) {
                timeTickReceiver = new TimeTickReceiver(this);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            CocoApplication.getContext().registerReceiver(timeTickReceiver, filter);
        }
    }

    public void unregisterTimeTickReceiver(){
        if(timeTickReceiver != null){
            CocoApplication.getContext().unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }
}
