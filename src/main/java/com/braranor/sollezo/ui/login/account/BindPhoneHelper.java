/*
 * Static helpers for the phone-binding flow. startBindPhone uses the stored bind info and the
 * current user to pick the first screen. resumeBindPhoneIfNeeded restarts the loop check, retry
 * timer and SMS listener from stored stop timestamps, and stopBindPhoneTimers stops them and
 * deletes that stored state. The rest tracks a "verify your phone" alert: its server config is
 * saved per app version, and the time it was last shown is saved per user and version, both in the
 * alert_verify_config preferences. shouldShowVerifyAlert and isFirstAlertDue read these.
 */
package com.braranor.sollezo.ui.login.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.social.groupnearby.GroupNearbyCreateRuleActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.bean.AlertVerifyRspBean;
import com.braranor.sollezo.httpservice.bean.SMSAuthcodeObserverConfig;
import com.braranor.sollezo.service.AuthStatusChecker;
import com.braranor.sollezo.service.BackgroundService;
import com.braranor.sollezo.ui.login.BindPhoneInputAuthcodeActivity;
import com.braranor.sollezo.ui.login.BindPhoneInputNumberActivity;
import com.braranor.sollezo.ui.login.LoginCompleteHintInHomeActivity;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.ConnectionUtils;

public class BindPhoneHelper {
	/** logger log tag */
	private static final String logTag = "a";

	/**
	 * Shared mutable state that starts at 0. setFlowStateOne and setFlowStateTwo set it to 1 and
	 * 2.
	 */
	public static int bindFlowState = 0;

	/**
	 * Picks the first screen of the flow. Saved bind info with a positive session id resumes at
	 * code entry only when it still fits the account. For example, a stored old mobile equal to
	 * the user's mobile, on a phone-authenticated account, goes to code entry. Any mismatch
	 * deletes the saved info and starts again at number entry.
	 */
	public static void startBindPhone(Context context, int from) {
		Intent intent = new Intent();
		intent.putExtra("extra_from", from);
		CurrentUser user = CurrentUserManager.getCurrentUser();
		// With no logged-in user, nothing is started.
		if (user == null) {
			return;
		}
		VerifyPhoneInfo info = VerifyPhoneStore.getBindPhoneInfo();
		if (info == null || info.getSessionid() <= 0) {
			openNumberInput(context, intent);

		} else {
			String chagneNumber = info.getChangebindOldMobie();
			String accountNumber = user.getMobile();
			boolean isPhoneAuth = user.isPhoneAuth();
			if (TextUtils.isEmpty(chagneNumber)) {
				// No old number means a first-time bind. If the account is already
				// phone-authenticated, that pending bind is stale, so it is dropped.
				if (isPhoneAuth) {
					VerifyPhoneStore.removeBindPhoneInfo();
					openNumberInput(context, intent);
				} else {
					openAuthcodeInput(context, intent);
				}
			} else {
				if (isPhoneAuth && chagneNumber.equals(accountNumber)) {
					openAuthcodeInput(context, intent);
				} else {
					VerifyPhoneStore.removeBindPhoneInfo();
					openNumberInput(context, intent);
				}
			}
		}
	}

	private static void openNumberInput(Context context, Intent intent) {
		intent.setClass(context, BindPhoneInputNumberActivity.class);
		context.startActivity(intent);
	}

	private static void openAuthcodeInput(Context context, Intent intent) {
		intent.setClass(context, BindPhoneInputAuthcodeActivity.class);
		context.startActivity(intent);
	}

	public static boolean isAuthcodeActivityOpen() {
		String className = BindPhoneInputAuthcodeActivity.class.getName();
		return AppUtils.isActivityRunning(className);
	}

	public static boolean isGroupNearbyRuleOpen() {
		String className = GroupNearbyCreateRuleActivity.class.getName();
		return AppUtils.isActivityRunning(className);
	}

	/**
	 * Each stored stop timestamp is turned into the time left from now, and only tasks with time
	 * left are restarted. The retry timer and SMS listener take whole seconds, so 59800 ms left
	 * becomes 59. Under one second becomes 0, which makes startRecoverTimer cancel any timer and
	 * create none.
	 */
	public static void resumeBindPhoneIfNeeded() {
		AZusLog.e(logTag, "continueBindPhoneIfNeed");
		try {
			long now = System.currentTimeMillis();
			VerifyPhoneInfo info = VerifyPhoneStore.getVerifyPhoneInfo();
			if (info != null) {
				long leaveTryAgainTime = info.getRetryStopTimeStamp() - now;
				long leaveLoopCheckTime = info.getLoopCheckAuthStatusStopTimestamp() - now;
				AZusLog.e(logTag, "leaveTryAgainTime: " + leaveTryAgainTime + "\n' leaveLoopCheckTime: "
						+ leaveLoopCheckTime);
				if (leaveLoopCheckTime > 0) {
					AuthStatusChecker.getInstance().startLoopCheck(leaveLoopCheckTime);
				}
				if (leaveTryAgainTime > 0) {
					RecoverTimerManager.getInstance().startRecoverTimer((int) (leaveTryAgainTime / 1000));
				}
			} else {
				AZusLog.e(logTag, " VerifyPhoneInfo is null");
			}
			SMSAuthcodeObserverConfig config = VerifyPhoneStore.getSMSAuthcodeObserverConfig();
			if (config != null) {
				long smsObserverLeaveTime = config.getStopTimestamp() - now;
				if (smsObserverLeaveTime > 0) {
					BackgroundService.getInstance().startSmsListener((int) (smsObserverLeaveTime / 1000));
				}
			}
		} catch (Exception e) {
			AZusLog.e(logTag, e);
		}
	}

	/**
	 * Deleting the stored info and SMS config as well as stopping the tasks means a later
	 * resumeBindPhoneIfNeeded finds nothing to restart.
	 */
	public static void stopBindPhoneTimers() {
		AuthStatusChecker.getInstance().stopLoopCheck();
		RecoverTimerManager.getInstance().cancelRecoverTimer();
		VerifyPhoneStore.removeVerifyPhoneInfo();
		BackgroundService.getInstance().resetState();
		VerifyPhoneStore.removeSMSObserverConfig();
	}

	public static void remindTryAgain() {
		AZusLog.d(logTag, "ReminderTryagain");
		// Shows the hint when offline or when the code entry screen is not running. Online with
		// that screen open, nothing is shown.
		if (!ConnectionUtils.isConnected() || !isAuthcodeActivityOpen()) {
			Intent intent = new Intent("action_verifyphone_reminder_back_try");
			launchCompleteHint(intent);
		}
	}

	public static void setReminderPhoneVerified(boolean verified) {
		SettingsHelper.putBooleanSetting("need_reminder_phone_verified", verified);
	}

	public static void launchCompleteHint(Intent intent) {
		// setFlags replaces any flags already on the intent. NEW_TASK is required because the
		// start comes from the application context, not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(CocoApplication.getAppContext(), LoginCompleteHintInHomeActivity.class);
		CocoApplication.getAppContext().startActivity(intent);
	}

	public static void setFlowStateOne() {
		bindFlowState = 1;
	}

	public static void setFlowStateTwo() {
		bindFlowState = 2;
	}

	/**
	 * Returns true unless the last alert time is still inside the saved cycle. Example: last 1000,
	 * alertcycle 86400 and server time 90000 give 87400 < 90000. The saved time is reset to 0 and
	 * the method returns true. The stored time is compared with server seconds.
	 */
	public static boolean shouldShowVerifyAlert() {
		CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return false;
		}
		if (user.isPhoneAuth()) {
			return false;
		}

		boolean showAlert = true;
		AlertVerifyRspBean alert = getSavedAlert();
		if (alert != null) {
			long lastAlertTimestamp = getLastAlertTime();
			if (lastAlertTimestamp > 0) {
				// Resetting to 0 here also makes isFirstAlertDue true again on its next call, if
				// the saved config has alert set.
				if (lastAlertTimestamp + alert.alertcycle < SessionManager.getInstance().getServerTimeSeconds()) {
					saveAlertTimestamp(0);
				} else {
					showAlert = false;
				}
			}
		}
		return showAlert;
	}

	/**
	 * True only for a logged-in, unauthenticated user whose saved config has alert set and who has
	 * no saved alert time, meaning 0.
	 */
	public static boolean isFirstAlertDue() {
		CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return false;
		}
		if (user.isPhoneAuth()) {
			return false;
		}

		AlertVerifyRspBean alert = BindPhoneHelper.getSavedAlert();
		if (alert == null) {
			return false;
		}
		if (!alert.alert) {
			return false;
		}

		long lastAlert = BindPhoneHelper.getLastAlertTime();
		if (lastAlert != 0) {
			return false;
		}

		return true;
	}

	/**
	 * Including the version name means config saved by another version name is not read back.
	 */
	private static String getAlertConfigKey() {
		String version = CocoApplication.getVersionName();
		if (TextUtils.isEmpty(version)) {
			return "alertConfig";
		} else {
			return "alertConfig_" + version;
		}
	}

	public static void saveAlertResponse(String response) {
		if (TextUtils.isEmpty(response)) {
			return;
		}
		AZusLog.d(logTag, "check verify alert response:" + response);
		SharedPreferences.Editor editor = getAlertPrefs().edit();
		editor.putString(getAlertConfigKey(), response);
		// commit writes synchronously, so the saved value is on disk before this returns.
		editor.commit();
	}

	public static AlertVerifyRspBean getSavedAlert() {
		SharedPreferences preferences = getAlertPrefs();
		String jsonStr = preferences.getString(getAlertConfigKey(), null);
		return AlertVerifyRspBean.fromJson(jsonStr);
	}

	public static void saveAlertTimestamp(long timestamp) {
		// With no user or no version name, saving is skipped. getLastAlertTime then returns 0.
		String alertVerifyKey = getAlertVerifyKey();
		if (TextUtils.isEmpty(alertVerifyKey)) {
			return;
		}
		SharedPreferences.Editor editor = getAlertPrefs().edit();
		editor.putLong(alertVerifyKey, timestamp);
		editor.commit();
	}

	public static long getLastAlertTime() {
		String alertVerifyKey = getAlertVerifyKey();
		if (TextUtils.isEmpty(alertVerifyKey)) {
			return 0;
		}
		long value = getAlertPrefs().getLong(alertVerifyKey, 0);
		return value;
	}

	/**
	 * Keyed by user id and version name, so each account and app version keeps its own alert time.
	 */
	private static String getAlertVerifyKey() {
		CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return null;
		}
		String version = CocoApplication.getVersionName();
		if (TextUtils.isEmpty(version)) {
			return null;
		}
		return "alertverify_" + user.getUserId() + "_" + version;
	}

	private static SharedPreferences getAlertPrefs() {
		return CocoApplication.getAppContext().getSharedPreferences("alert_verify_config", Context.MODE_PRIVATE);
	}
}
