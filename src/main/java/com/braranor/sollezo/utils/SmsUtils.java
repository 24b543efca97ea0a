package com.braranor.sollezo.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.braranor.sollezo.CocoApplication;

import java.util.ArrayList;

/**
 * Sends text messages from the device's own number (used for phone verification by SMS).
 */
public final class SmsUtils {

	private SmsUtils() {
	}

	/** True when the default SIM can send. */
	public static boolean isSimReadyDefault() {
		TelephonyManager tm = (TelephonyManager) CocoApplication.getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Any state other than READY, such as absent or locked, counts as unable to send.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** Sends text to the number, in as many parts as it needs; sentIntent fires for the last part. */
	public static void sendSms(Context context, String to, String text, PendingIntent sentIntent) {
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> parts = sms.divideMessage(text);
		ArrayList<PendingIntent> sent = null;
		if (sentIntent != null) {
			sent = new ArrayList<PendingIntent>();
			// The list must match parts in size. Only the last part carries the caller's intent,
			// so it fires once, after the whole text.
			for (int i = 0; i < parts.size(); i++) {
				sent.add(i == parts.size() - 1 ? sentIntent : null);
			}
		}
		// No delivery reports are asked for.
		sms.sendMultipartTextMessage(to, null, parts, sent, null);
	}
}
