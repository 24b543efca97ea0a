/*
 * Tracks whether the phone is ringing or in a call, in a static flag that any code can read
 * through isInCall().
 */
package com.braranor.sollezo.utils.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obrilia.android.util.AZusLog;

public class PhoneStatReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance and every caller of isInCall() share one flag. It is
     * false until the first phone-state broadcast arrives.
     */
    private static boolean inCall;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Outgoing-call broadcasts leave the flag as it is. Any other action reads the current
        // call state from TelephonyManager instead of from the intent extras.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    inCall = false;
                    AZusLog.e("PhoneStatReceiver", "CALL_STATE_IDLE");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    inCall = true;
                    AZusLog.e("PhoneStatReceiver", "CALL_STATE_OFFHOOK");
                    break;
                // Ringing counts as in a call, like off-hook.
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    AZusLog.e("PhoneStatReceiver", "CALL_STATE_RINGING");
                    break;
            }
        }
    }

    public static boolean isInCall() {
        return inCall;
    }

}
