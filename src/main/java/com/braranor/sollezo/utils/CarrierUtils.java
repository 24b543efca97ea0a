package com.braranor.sollezo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.braranor.sollezo.CocoApplication;

/**
 * The mobile network operator the device is on.
 */
public final class CarrierUtils {

	private CarrierUtils() {
	}

	/** The operator's name, "" when there is none. */
	public static String getCarrierName() {
		TelephonyManager tm = (TelephonyManager) CocoApplication.getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service and a null name both give "", so callers never get null.
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}
}
