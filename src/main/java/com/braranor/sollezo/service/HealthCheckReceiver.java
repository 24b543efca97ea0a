/*
 * Keeps a periodic health check running with a chain of exact wake-up alarms whose delay comes
 * from the configured ping frequency. Each alarm fires a broadcast that reaches a receiver
 * registered at runtime, and onReceive books the next alarm before doing anything else, so the
 * chain goes on even when no message is sent. On each firing the receiver holds a partial wake
 * lock and, unless the network layer is set to send its own short-connection health check, sends
 * an echo RPC for the logged-in user. The lock is released when the RPC succeeds or fails, or else
 * by its 5 second timeout.
 */
package com.braranor.sollezo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.obrilia.android.tcplogin.IMAsyncCallbackBase;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.chatserver.proto.SyncMessageRequest;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;

public class HealthCheckReceiver extends BroadcastReceiver {

    private static HealthCheckReceiver healthCheckReceiver;
    private PowerManager.WakeLock wakeLock;

    public static void scheduleHealthCheck(Context context) {
        int frequency = (int) CocoConfigManager.getInstance().getPingFrequency();
        long triggerTime = computeTriggerTime(frequency);

        scheduleAlarm(context, triggerTime);
    }
    
    public static void scheduleAlarm(Context context, long triggerTime) {
        // The action and the package-name category must match the IntentFilter built below, or the
        // broadcast will not reach the registered receiver.
        final String INTENT_ACTION = "com.braranor.sollezo.actionhealthcheck";

        Intent intent = new Intent(INTENT_ACTION);
        intent.addCategory(context.getPackageName());
        // The same request code and intent give an equal PendingIntent, so each new alarm replaces
        // the pending one instead of adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        
        try {
            // From KitKat onward set() may be deferred by the system, so setExact keeps the period
            // exact; ELAPSED_REALTIME_WAKEUP also wakes the device and is not affected by
            // wall-clock changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pi);
            } else { 
                manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pi);
            }
            AZusLog.e("HealthCheckAlarmReceiver", "start repeating healthcheck:" + triggerTime);
        } catch (Exception e) {
            AZusLog.e("HealthCheckAlarmReceiver", "set repeating error");
        }

        // The receiver is registered only once per process, on the application context, so
        // repeated scheduling does not add duplicate receivers.
        if (healthCheckReceiver == null) {
            healthCheckReceiver = new HealthCheckReceiver();
            IntentFilter intentFilter = new IntentFilter(INTENT_ACTION);
            intentFilter.addCategory(context.getPackageName());
            CocoApplication.getAppContext().registerReceiver(healthCheckReceiver, intentFilter);
        }
    }
    
    /**
     * The lock is not reference counted, so one release undoes any number of acquires and a repeat
     * acquire only resets the timeout.
     */
    public HealthCheckReceiver() {
        // create the wake lock for this receiver.
        PowerManager pm;
        try {
            pm = (PowerManager) (CocoApplication.getAppContext().getSystemService(Context.POWER_SERVICE));
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeLock");
            wakeLock.setReferenceCounted(false);
        } catch (Exception e) {
            AZusLog.e("HealthCheckAlarmReceiver", "init alarm receiver wakelock exception");
        }
        
    }

    @Override
    public void onReceive(Context context, Intent arg1) {
        
        // The 5 second timeout frees the lock even when no RPC is sent or its callback never
        // arrives.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire(5 * 1000L);
        }
        
        int frequency = (int) CocoConfigManager.getInstance().getPingFrequency();
        AZusLog.e("HealthCheckAlarmReceiver", "in method: onreceive: frequncy is:" + frequency);
        //schedule alarm again
        scheduleAlarm(context, computeTriggerTime(frequency));
        
        boolean sendShortConn = CocoConfigManager.getInstance().isHealthCheckSendShort();
        MobRpcJNet.sharedInstance().setSendHealthCheck(sendShortConn);
        // In this case the lock is not released here and lasts until its timeout.
        if (sendShortConn) {
            AZusLog.e("HealthCheckAlarmReceiver", "on healthcheck receive :return isEnableSendAppLayerHealthCheck");
            return;
        }
        
        try {
            CurrentUser su = CurrentUserManager.getCurrentUser();
            // With no logged-in user nothing is sent, and the lock again ends by timeout.
            if (su == null) {
                AZusLog.e("HealthCheckAlarmReceiver", "on healthcheck receive :return user not login");
                return;
            }

            int timeout = CocoConfigManager.getInstance().getHealthCheckTimeout();
            MobRpcJNet.sharedInstance().setHealthcheckTimeout(timeout);
            MobRpcJNet.sharedInstance().setHealthPeriod(frequency);

            AZusLog.e("HealthCheckAlarmReceiver", "==== start send health check msg");
            // The request carries the user id and the friend-list update time taken from settings.
            SyncMessageRequest.Builder builder = new SyncMessageRequest.Builder();
            builder.uid = su.getUserId();
            builder.friendsupdate = SettingsHelper.getUpdateFriendListMaxTime();
            MobRpcJNet.sharedInstance().asyncCall("msgproxy.echo", builder.build().toByteArray(),
                    10,
                    new IMAsyncCallbackBase() {

                @Override
                public void ResponseFail(final int errorCode, final String errorMessage, String operationName, byte[] cookie) {
                    AZusLog.w("HealthCheckAlarmReceiver", "send health check msg fail");
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }

                @Override
                public void ResponseSuccess(final String operationName, final byte[] payload, byte[] cookie) {
                    AZusLog.d("HealthCheckAlarmReceiver", "send health check msg success");
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }

                @Override
                public void onSending(long bytesWritten, long totalSize) {
                    
                }

                @Override
                public void onSent() {
                    
                }

                @Override
                public void onReceiving(long bytesRead, long totalSize) {
                    
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Schedules one second early, measured on the elapsed-realtime clock; for a frequency of 60
     * the alarm is due 60,000 - 1,000 = 59,000 ms from now. frequency * 1000 is int arithmetic, so
     * it is exact only up to about 2,147,483 seconds.
     */
    private static long computeTriggerTime(int frequency) {
        long nextTime = SystemClock.elapsedRealtime() + frequency * 1000 - 1000;
        return nextTime;
    }
}
