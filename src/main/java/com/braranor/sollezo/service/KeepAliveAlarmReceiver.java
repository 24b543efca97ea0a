package com.braranor.sollezo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.obrilia.android.util.AZusLog;

public class KeepAliveAlarmReceiver extends BroadcastReceiver {

    private static PendingIntent alarmIntent;

    /**
     * Each call replaces the static PendingIntent. The first alarm fires fifteen minutes from now,
     * then every fifteen minutes, waking the device.
     */
    public static void scheduleRepeatingAlarm(Context context) {

        alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, KeepAliveAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        try {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent);
        } catch (Exception e) {
            AZusLog.e("AlarmReceiver",
                    "set repeating error");
        }

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeLock");
            // The timed acquire releases itself, so the CPU stays awake for at most 60 seconds per
            // alarm.
            wakeLock.acquire(60000);
        }
	    
    }
}
