/*
 * Manages when a periodic reminder is shown, storing the last check time, the reminder interval
 * and the last seen app version in the app preferences. The reminder first waits one day; after
 * that day it shows once, switches the interval to thirty days and restarts the clock. A new
 * install or a new version name resets the cycle to one day.
 */
package com.braranor.sollezo.utils;

import android.text.TextUtils;

import com.braranor.sollezo.CocoApplication;

public class PromptScheduler {
	private static long ONE_DAY_MILLIS = 24 * 60	* 60 * 1000; // 1天
	/**
	 * Computed in long arithmetic: 86,400,000 × 30 = 2,592,000,000, which exceeds the int range.
	 */
	private static long THIRTY_DAYS_MILLIS = ONE_DAY_MILLIS * 30; // 30天

	public static void markOnboarded() {
		CocoApplication.getPreferences().putBoolean(PrefKeys.EVENT_HAS_ONBOARDED, true);
	}

	public static void recordCheckTime() {
		CocoApplication.getPreferences().putLong(PrefKeys.LAST_CHECK_TIME, System.currentTimeMillis());
	}

	/**
	 * 校验记录的版本号与当前版本是否一致，不一致则重置提示时间。
	 */
	public static void checkAccountChange() {
		// Despite the method name, this compares the stored version name, not an account.
		String verName = CocoApplication.getPreferences().getString(PrefKeys.LAST_CHECK_VERSION, "");
		if (TextUtils.isEmpty(verName)) {
			CocoApplication.getPreferences().putString(PrefKeys.LAST_CHECK_VERSION,
					CocoApplication.getVersionName());
			resetReminderTimer();
			return;
		}
		if (verName.equals(CocoApplication.getVersionName()) == false) {
			CocoApplication.getPreferences().putString(PrefKeys.LAST_CHECK_VERSION,
					CocoApplication.getVersionName());
			resetReminderTimer();
			return;
		}
		long lastCheckTime = CocoApplication.getPreferences().getLong(PrefKeys.LAST_CHECK_TIME, 0L);
		// Seeds the check time only when it was never stored, so the first interval counts from
		// this call.
		if (lastCheckTime == 0) {
			CocoApplication.getPreferences().putLong(PrefKeys.LAST_CHECK_TIME, System.currentTimeMillis());
		}
	}

	/**
	 * 是否需要展示提示
	 *
	 * @return true: 需要展示提示
	 */
	public static boolean shouldShowReminder() {
		// With no stored check time, the elapsed time equals the current epoch millis, so the
		// reminder is due at once.
		long lastCheckInTime = System.currentTimeMillis() - CocoApplication.getPreferences().getLong(PrefKeys.LAST_CHECK_TIME, 0L);
		long shouldShowReminderTime = CocoApplication.getPreferences().getLong(PrefKeys.REMINDER_INTERVAL, ONE_DAY_MILLIS);
		if (lastCheckInTime < shouldShowReminderTime) {
			return false;
		}
		// After 1 days
		if (shouldShowReminderTime == ONE_DAY_MILLIS) {
			CocoApplication.getPreferences().putLong(PrefKeys.LAST_CHECK_TIME, System.currentTimeMillis());
			CocoApplication.getPreferences().putLong(PrefKeys.REMINDER_INTERVAL, THIRTY_DAYS_MILLIS);
		} else if (shouldShowReminderTime == THIRTY_DAYS_MILLIS) { // After 30
			// days
			CocoApplication.getPreferences().putLong(PrefKeys.LAST_CHECK_TIME, System.currentTimeMillis());
		}
		return true;
	}

	/**
	 * 重置提示的时间
	 */
	public static void resetReminderTimer() {
		// Restarting both the clock and the interval puts the cycle back at its one-day first
		// stage.
		CocoApplication.getPreferences().putLong(PrefKeys.LAST_CHECK_TIME, System.currentTimeMillis());
		CocoApplication.getPreferences().putLong(PrefKeys.REMINDER_INTERVAL, ONE_DAY_MILLIS);
	}
}
