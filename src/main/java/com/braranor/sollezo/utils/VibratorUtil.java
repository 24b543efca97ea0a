/*
 * Starts and stops device vibration through the Vibrator system service, obtained from the
 * application context.
 */
package com.braranor.sollezo.utils;

import android.content.Context;
import android.os.Vibrator;

import com.braranor.sollezo.CocoApplication;

public class VibratorUtil
{
    public static void vibrateDefault(boolean isLoop)
    {
        // Android pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms.
        long[] mPattern = new long[] { 0, 1000, 500 };
        vibrate(mPattern, isLoop);
    }

    public static void vibrate(long[] mPattern, boolean isLoop)
    {
        Context ctx = CocoApplication.getAppContext();
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Any running vibration is cancelled before the new one starts. Repeat index 0 loops the
        // pattern until cancelVibration, and -1 plays it once.
        vibrator.cancel();
        vibrator.vibrate(mPattern, isLoop ? 0 : -1);
    }

    public static void cancelVibration()
    {
        Context ctx = CocoApplication.getAppContext();
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }
}
