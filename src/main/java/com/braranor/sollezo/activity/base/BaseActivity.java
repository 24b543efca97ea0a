/*
 * Base class for the app's activities. Each instance registers one local broadcast receiver that
 * turns kill, kick-out, login, network, version-check and friend-limit events into finishing,
 * re-login, update dialogs and overridable empty hooks. The lifecycle callbacks keep two static
 * values, the current resumed activity and a resumed count, and these decide when a return to the
 * foreground is reported and ads are checked. A weak-referenced Handler created in onCreate
 * carries the posted work: loading-dialog show and hide, error toasts and the delayed wake-lock
 * release. These calls do nothing once onDestroy clears the handler, and onDestroy also nulls
 * view-like fields of the concrete subclass by reflection.
 */
package com.braranor.sollezo.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.SystemUtil;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.ad.AdLoader2;
import com.braranor.sollezo.activity.ad.AdManager;
import com.braranor.sollezo.activity.ad.TemplateAdsActivity;
import com.braranor.sollezo.activity.chat.FullScreenTipManager;
import com.braranor.sollezo.activity.chat.VoipActivity;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.lock.notify.FloatingMessageWindow;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.badge.SamsungBadgeUpdater;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.httpservice.action.UpdateManager;
import com.braranor.sollezo.httpservice.bean.CheckVersionBean;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.uiwidget.IconAlertDialog;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AnalyticsEvents;
import com.braranor.sollezo.utils.AnalyticsTracker;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PageTracker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseActivity extends android.support.v4.app.FragmentActivity {

	private static final String TAG = "c";

	public static final String EXTRA_KILL_GROUP                   = "com.sollezo.group";
	public static final String EXTRA_GROUP_ALL                    = "com.sollezo.group.all";
    /**
     * Long System.nanoTime() stamp put on kill broadcasts by dealKickOutEvent and compared with
     * m_createTime in dealKillEvent.
     */
    public static final String EXTRA_INTENT_TIME                  = "com.sollezo.intentTime";
	/**
	 * Optional long a caller may put on the launching intent to fix this activity's creation
	 * stamp; without it onCreate uses System.nanoTime() at creation.
	 */
	public static final String EXTRA_INTENT_CREATE_TIME           = "com.sollezo.intentCreateTime";

	/**
	 * Values returned by getbackKeyMode and read in onKeyDown; BACK_KEY_MODE_TO_HOME has no case
	 * of its own there and takes the default branch, the same as BACK_KEY_MODE_BACK.
	 */
	public static final int BACK_KEY_MODE_BACK      = 0;
	public static final int BACK_KEY_MODE_TO_HOME   = 1;
	public static final int BACK_KEY_MODE_NOTHING   = 2;

	// resumed activity count
	public static int g_activeActivityCount = 0;
	/**
	 * Set to the activity in onResume and set to null in onPause, so it is null between one
	 * activity pausing and the next one resuming.
	 */
	public static Activity currentActivity ;

	/**
	 * Created in onCreate and set to null in onDestroy; post, postDelayed, the sendMessage
	 * variants and the wake-lock helpers return without effect while it is null.
	 */
	private Handler         m_handler = null;
	private IconAlertDialog m_loadingDlg = null;

	private PowerManager.WakeLock m_wakeLock;
	private android.app.AlertDialog forceDialog;
	private android.app.AlertDialog alertDialog;

	private String m_dialogMsg = null;
	/**
	 * True while a loading dialog is shown or waiting to be shown; the same object is the monitor
	 * that guards every read and write of m_dialogMsg, m_loadingDlg and this flag.
	 */
	private final AtomicBoolean m_isLoading = new AtomicBoolean(false);
	/**
	 * True from onResume to onPause; it starts true, so it also reads true during onCreate before
	 * the first resume.
	 */
	private boolean m_isActive = true;
	private boolean isDestroy = false;
	private Toast mToast;
	private CocoDialog reachMaxFriendsSizeDialog;
	private IntentFilter filter;
	private long m_createTime;

	/**
	 * Shared by all activities: while true, the next onResume reports a launch, shows the next
	 * full-screen tip and checks ads, then clears it; onPause sets it again 500 ms later when no
	 * activity has resumed.
	 */
	private static boolean needReportBringFront = true;

	/**
	 * Posted by showLoadingDialogLater; when it fires it shows the dialog only if no hide has
	 * cleared the flag and the activity is still resumed, with no icon (-1), cancelable, and
	 * without back-key dismissal.
	 */
	private final Runnable m_delayRunnable = new Runnable()	{
		@Override
		public void run() {
			synchronized (m_isLoading) {
				if(!m_isLoading.get() || !isActive())
					return ;

				showLoadingDialogInner(-1, true, false);
			}
		}
	};

	protected final Context getContext() {
		return this;
	}

	/**
	 * Handles every action in the onCreate filter; some actions return early while others fall
	 * through to later checks, so one intent can run more than one block before reaching
	 * dealLocalBroadcast.
	 */
	private final BroadcastReceiver m_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AZusLog.d(TAG, "dealEvent----" + intent.getAction());
			// onDestroy sets this flag before it unregisters the receiver, so an event delivered
			// during teardown is dropped.
			if (isDestroy()) {
				return;
			}
			// Kill, kick-out and login-fail return at once and never reach dealLocalBroadcast;
			// action_checkversion_end does not return and goes on to the later checks and the
			// hook.
			if ("com.sollezo.ACTION_KILL_ACTIVITY".equals(intent.getAction())) {
				dealKillEvent(intent);
				return;
			} else if ("com.sollezo.ACTION_KICK_OUT".equals(intent.getAction())) {
				dealKickOutEvent();
				return;
			} else if ("action_loginserver_fail".equals(intent.getAction())) {
				dealKickOutEvent();
				return;
			} else if ("action_checkversion_end".equals(intent.getAction())) {
				dealUpdateVersion(false);
			}

			// The two login-success actions return before dealLocalBroadcast, while the logging-in
			// action does not return and still reaches it.
			if ("action_loginserver_success".equals(intent.getAction()) || "action_loginserver_resuccess".equals(intent.getAction())) {
				reconnectSucess();
				onReconnectSucess();
				return;
			} else if ("action_loginserver_loging".equals(intent.getAction())) {
				// The account state is read again here, so a logging-in event that arrives after
				// login already finished still ends in the connected callbacks.
				if (ServiceRegistry.getAccountService().isLoggedIn()) {
					reconnectSucess();
					onReconnectSucess();
				} else {
					if(AppUtils.isNetworkAvailable()){
						connecting();
					}else {
						waitingForNetWork();
					}
				}
			}

			if ("action_network_off".equals(intent.getAction())){
				waitingForNetWork();
				netOffEvent();
			}

			if ("action_network_on".equals(intent.getAction())){
				if (ServiceRegistry.getAccountService().isLoggedIn()){
					reconnectSucess();
					onReconnectSucess();
				} else {
					connecting();
				}
			}
			// The loading dialog is hidden as well, so a pending add-friend wait does not stay on
			// screen under the limit alert.
			if ("action_friends_reach_limit".equals(intent.getAction())){
				showReachMaxFriendsSizeDialog();
				hideLoadingDialog();
			}
			// Subclass hook; it receives network on and off, friends limit, version-check end,
			// logging-in, and any action added through wrapLocalBroadcastFilter.
			dealLocalBroadcast(context, intent);
		}
	};

	/**
	 * isOnResume is true when called from onResume; in that case only the forced-update dialog may
	 * appear, and the optional update alert is left to the broadcast path.
	 */
	private void dealUpdateVersion(boolean isOnResume) {
		AZusLog.d(TAG, "dealUpdateVersion");
		SamsungBadgeUpdater.updateBadgeCount();
		setSettingBadge();
		// The badge updates above run even when paused, but dialogs are shown only on a resumed
		// activity whose checkVersionOnResume allows it.
		if (!isActive()) {
			return;
		}
		if(!checkVersionOnResume()){
			return;
		}
		final CheckVersionBean versionInfo = UpdateManager.getInstance().getVersionInfo();
		if (versionInfo != null && versionInfo.isForceUpdate()) {
			// Built once and reused, so its message, its title and the versionInfo its button
			// passes to updateApp stay those of the first build; with setCancelable(false) it
			// cannot be dismissed with back.
			if (forceDialog == null) {
				forceDialog = new android.app.AlertDialog.Builder(this).setMessage(versionInfo.getUpgradeInfo())
						.setTitle(getString(R.string.plugin_version_leading, versionInfo.getLatestVersion())).setCancelable(false)
						.setPositiveButton(R.string.Update, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								UpdateManager.getInstance().updateApp(BaseActivity.this, versionInfo);
							}

						}).create();
			}
			if (!forceDialog.isShowing()) {
				forceDialog.show();
			}
		} else if (versionInfo != null && versionInfo.isNeedUpdate() && versionInfo.isAlert() && !isOnResume) {
			if (alertDialog == null) {
				alertDialog = new android.app.AlertDialog.Builder(this).setMessage(versionInfo.getUpgradeInfo())
						.setTitle(getString(R.string.plugin_version_leading, versionInfo.getLatestVersion())).setCancelable(false)
						.setPositiveButton(R.string.Update, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								UpdateManager.getInstance().updateApp(BaseActivity.this, versionInfo);
							}

						})
						.setNeutralButton(R.string.Cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
							}

						}).create();
			}
			if (!alertDialog.isShowing()) {
				alertDialog.show();
			}
		}
	}

	private void dealKickOutEvent() {
		Intent intent = new Intent();
		intent.setAction("com.sollezo.ACTION_KILL_ACTIVITY");
		// The stamp lets dealKillEvent finish only activities created before this moment, while
		// screens opened afterwards, such as the re-login screen, survive.
		intent.putExtra(EXTRA_INTENT_TIME, System.nanoTime());// put a intent intentTime
		android.support.v4.content.LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);// broadcast to finish activities created before now
		AZusLog.d(TAG, "dealKickOutEvent----!isActive = " + (!isActive()) + " , !exitOnSignOut() = " + (!exitOnSignOut()));
		// Activities that return false from exitOnSignOut stop here, after the kill broadcast has
		// been sent.
		if(!exitOnSignOut()){
			return;
		}
		MessageNotifier.getInstance().cancelAllNotifications();
		// Notifications are cleared even when the app is in the background, but the re-login
		// screen opens only while the app is in the foreground.
		if (!SystemUtil.isAppForeground()) {
			return;
		}
		AZusLog.d(TAG, "dealKickOutEvent ReLogin----Robin Log");
		PhoneUtils.reLogin(this);

	}

	private void dealKillEvent(Intent intent) {
		if (!"com.sollezo.ACTION_KILL_ACTIVITY".equals(intent.getAction()))
			return;

		AZusLog.d(TAG, "KillReceiver onReceive kill intent " + getActivityName());
        // A broadcast without the extra reads 0, which is normally below any nanoTime creation
        // stamp, so such an intent finishes nothing.
        long intentTime = intent.getLongExtra(EXTRA_INTENT_TIME, 0);
        AZusLog.d(TAG, "intentTime:" + intentTime + " m_createTime:" + m_createTime);
        // Example: an activity created at stamp 5000 finishes on a kill stamped 7000, while one
        // created at 8000 sees 7000 < 8000 and stays open.
        if (intentTime < m_createTime) {
            AZusLog.d(TAG, "newer activity, skip it");
            return;
        }
		finish();
	}

	/**
	 * Reads the window style attributes through the internal styleable array and the hidden static
	 * ActivityInfo.isTranslucentOrFloating by reflection; any failure is logged and yields false.
	 */
	private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
            return isTranslucentOrFloating;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

	/**
	 * Overwrites the orientation in Activity's private mActivityInfo with
	 * SCREEN_ORIENTATION_UNSPECIFIED through reflection; it returns false if the field cannot be
	 * read or written.
	 */
	private boolean fixOrientation(){
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On API level 26 only, a translucent or floating activity ignores every orientation request,
     * including those made by updateSupportScreenChange.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            AZusLog.i(TAG, "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run after super.onCreate, because the style attributes and mActivityInfo read by
        // these helpers must already be set up.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()){
            boolean result = fixOrientation();
            AZusLog.i(TAG, "onCreate fixOrientation when Oreo, result = " + result);
        }
		LanguageManager.getInstance().init(this);
		m_handler = new ActivityHandler(this);
		// Taken before the receiver is registered, so every kill broadcast this activity receives
		// is compared against a fixed stamp.
		m_createTime = getIntent().getLongExtra(EXTRA_INTENT_CREATE_TIME, System.nanoTime());
		AZusLog.d(TAG, "create time init by nano time = " + m_createTime );

		filter = new IntentFilter();
		filter.addAction("com.sollezo.ACTION_KILL_ACTIVITY");
		filter.addAction("com.sollezo.ACTION_KICK_OUT");
		filter.addAction("action_loginserver_resuccess");
		filter.addAction("action_loginserver_success");
		filter.addAction("action_loginserver_loging");
		filter.addAction("action_loginserver_fail");
        filter.addAction("action_network_off");
		filter.addAction("action_network_on");
		filter.addAction("action_checkversion_end");
		filter.addAction("action_friends_reach_limit");

		// Subclasses add their own actions here before registration and receive those actions in
		// dealLocalBroadcast.
		wrapLocalBroadcastFilter(filter);
		AZusLog.d(getClass().getSimpleName(), "registerLocalBroadCast");
		LocalBroadcastHelper.registerReceiver(m_receiver, filter);

		if (canHardwareAccelerated()) {
			hardwareAccelerated11();
		}

		FloatingMessageWindow.getInstance().hide();

		AnalyticsTracker.getInstance().flush();
		PageTracker.trackPage(getClass().getSimpleName());
	}

	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
	}

	/**
	 * HONEYCOMB is API level 11, the first level that has FLAG_HARDWARE_ACCELERATED; subclasses
	 * return false to keep software rendering.
	 */
	protected boolean canHardwareAccelerated() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 使用硬件加速。
	 */
	private void hardwareAccelerated11() {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	/**
	 * Goes through the overridden setRequestedOrientation, so the API level 26 translucent check
	 * still applies.
	 */
	protected void updateSupportScreenChange() {
		if (supportScreenChange()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	protected boolean supportScreenChange() {
		return false;
	}

	protected void showIMEOnStart() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	protected void hideIMEOnStart() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static void showIME(EditText editText) {
		if (editText == null) {
			return;
		}
		editText.requestFocus();
		// The soft keyboard is toggled only when no hardware keyboard is exposed; the focus
		// request happens in either case.
		if (CocoApplication.getAppContext().getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			((InputMethodManager)CocoApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
		}
	}

	/**
	 * Clears focus before hiding, unlike hideIME(View) and hideIME(EditText, false), which leave
	 * focus where it is.
	 */
	public static void hideIME(EditText editText) {
		if (editText == null) {
			return;
		}
		editText.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager)CocoApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void hideIME(View view) {
		if(view == null ){
			return;
		}

		InputMethodManager inputMethodManager = (InputMethodManager)CocoApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideIME(EditText editText, boolean isClear) {
		if (editText == null) {
			return;
		}
		if(isClear){
			editText.clearFocus();
		}
		InputMethodManager inputMethodManager = (InputMethodManager)CocoApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	protected void onReconnectSucess() {

	}

	protected void connecting() {

	}

	protected void reconnectSucess() {
	};

	protected void netOffEvent() {
	}

	protected void waitingForNetWork() {
	}

	protected void dealLocalBroadcast(Context context, Intent intent) {
	}

	protected void setSettingBadge() {
	}

	/**
	 * Holds the activity weakly, so queued messages do not keep a finished activity in memory; a
	 * message that arrives after the activity has been collected is dropped.
	 */
	static class ActivityHandler extends Handler {

		private final WeakReference<BaseActivity> activityRef;

		ActivityHandler(BaseActivity activity) {
			super();
			this.activityRef = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() != null) {
				activityRef.get().processMessage(msg);
			}
		}
	};

	public final Handler getHandler() {
		return m_handler;
	}

	public final boolean post(Runnable r) {
		final Handler h = getHandler();
		return (h == null) ? false : h.post(r);
	}

	public final boolean postDelayed(Runnable r, long delayMillis) {
		final Handler h = getHandler();
		return (h == null) ? false : h.postDelayed(r, delayMillis);
	}

	/**
	 * Removes any pending copy of the same Runnable before posting it, so repeated calls leave one
	 * run scheduled delayMillis after the last call.
	 */
	public final boolean postDelayedOnce(Runnable r, long delayMillis) {
		final Handler h = getHandler();
		if(h == null )
			return false;

		h.removeCallbacks(r);
		return h.postDelayed(r, delayMillis);
	}

	/**
	 * When an activity has a parent, the loading dialog is created on the parent, because
	 * showLoadingDialogInner builds it from this value.
	 */
	public final Activity getViewRootActivity() {
		return (getParent() != null) ? getParent() : this;
	}

	public void processMessage(Message msg) {
	}

	public void onBackKey() {
		finish();
	}

	public int getbackKeyMode() {
		return BACK_KEY_MODE_BACK;
	}

	protected void onPhoneKeyBack() {
		onBackKey();
	};

	protected void onCocoDestroy() {
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: NOTHING ignores it, and every other mode calls onPhoneKeyBack,
		// which finishes the activity by default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (getbackKeyMode()) {
				case BACK_KEY_MODE_NOTHING:
					return true;
				case BACK_KEY_MODE_BACK:
				default:
					onPhoneKeyBack();
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public String getActivityName() {
		return this.getClass().getName();
	}

	public String getActivityGroupName() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count is raised before the sign-out check below, so an early return still leaves it
		// balanced by the decrement in onPause.
		++g_activeActivityCount;
		currentActivity = this;
		isDestroy = false;
		m_isActive = true;
		LanguageManager.getInstance().init(this);

		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		boolean hasLogon = currentUser != null;
		// With no stored user, an activity that exits on sign-out marks itself inactive and opens
		// re-login, and skips the connection, update and launch steps.
		if (exitOnSignOut() && !hasLogon) {
			m_isActive = false;
			PhoneUtils.reLogin(this);
			return;
		}

		// Sets the connection-state hooks from current state, because broadcasts that arrived
		// while the activity was paused were still received but may have been followed by others.
		if(!AppUtils.isNetworkAvailable()){
			waitingForNetWork();
		}else if(!ServiceRegistry.getAccountService().isLoggedIn()){
			connecting();
		}else{
			reconnectSucess();
		}

		// A version check is started when the manager asks for one; its result arrives later as
		// action_checkversion_end through the receiver.
		if(UpdateManager.getInstance().isUpdateNeeded() && checkVersionOnResume()){
			UpdateManager.getInstance().checkForUpdate();
		}
		dealUpdateVersion(true);

		// Runs once per return to the foreground; onPause re-arms it only when no other activity
		// resumes within 500 ms.
		if (needReportBringFront) {
			needReportBringFront = false;
			AnalyticsEvents.trackLaunch();
			PageTracker.trackPage("kCocoBringToFront");

			FullScreenTipManager.getInstance().showNextTip();

			// Ads are checked only for a logged-in user, so a launch into the login flow reports
			// the launch but loads no ads.
			if (hasLogon) {
				checkAds();
			}
		}
	}

	private void checkAds() {
		final String today = "ads.app.today";
		// The interval is multiplied by 1000 and compared with the absolute difference from the
		// stored check time, so a clock set backwards also triggers a check; for example, an
		// interval of 3600 needs a gap above 3600000.
		if (Math.abs(SessionManager.getInstance().getServerTime() - (SettingsHelper.getAdsCheckTime(today))) > AdManager
				.getInterval(today) * 1000) {
			if (!AppUtils.isNetworkAvailable()) {
				return;
			}
			AdLoader2 loader = AdManager.getInstance().acquireLoader(today);
			if (loader != null) {
				// The check time is saved only when a loader was obtained, so a failed acquire is
				// retried on the next launch.
				AdManager.getInstance().setIndex(1);
				SettingsHelper.setAdsCheckTime(today);
			}
		}

		// The popup is skipped inside TemplateAdsActivity and VoipActivity, so the ad screen does
		// not open itself or interrupt a call screen.
		if (!((this instanceof TemplateAdsActivity) || (this instanceof VoipActivity))) {
			final String popup = "ads.app.popup";
			if (Math.abs(SessionManager.getInstance().getServerTime() - (SettingsHelper.getAdsCheckTime(popup))) > AdManager
					.getInterval(popup) * 1000) {
				AdLoader2 loader = AdManager.getInstance().acquireLoader(popup);
				if ((loader != null) && loader.isCurrentShown()) {
					TemplateAdsActivity.start(this, popup);
					SettingsHelper.setAdsCheckTime(popup);
				}
			}
		}
	}
	
	protected boolean checkVersionOnResume(){
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_isActive = false;
		currentActivity = null;
		releaseWakeLock();
		--g_activeActivityCount;

		// The check is delayed so that an activity switch, where one activity pauses and the next
		// resumes shortly after, is not counted as leaving the app; if this activity is destroyed
		// first, onDestroy removes the Runnable.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: A pauses and the count falls from 1 to 0, then B resumes within 500 ms
				// and it rises to 1, so the flag stays false; with no resume, 0 <= 0 sets it true.
				needReportBringFront = g_activeActivityCount <= 0;
				if (g_activeActivityCount < 0) {
					g_activeActivityCount = 0;
				}
			}
		}, 500L);
	}

	public boolean exitOnSignOut() {
		return true;
	}

	public boolean isActive() {
		return m_isActive;
	}

	public boolean isDestroy() {
		return isDestroy;
	}

	@Override
	protected void onStart() {
		AnalyticsTracker.getInstance().onContextAttached(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.getInstance().onContextDetached(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a success dialog is shown for request code 9010 and hidden
		// 1500 ms later.
		if (9010 == requestCode && -1 == resultCode) {
			showSucessDialog(R.string.forward_sent_success);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					hideLoadingDialog();
				}
			}, 1500L);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// After this, getIntent returns the newest intent, but m_createTime keeps the stamp read
		// in onCreate.
		setIntent(intent);
	}

	/**
	 * Final, so subclasses do their cleanup in onCocoDestroy, which runs after the receiver is
	 * unregistered and before the handler is cleared.
	 */
	@Override
	protected final void onDestroy() {

		isDestroy = true;

		// Showing dialogs are dismissed before super.onDestroy, while the window they are attached
		// to still exists.
		if (m_loadingDlg != null && m_loadingDlg.isShowing()) {
			m_loadingDlg.dismiss();
		}

		if (reachMaxFriendsSizeDialog != null && reachMaxFriendsSizeDialog.isShowing()) {
			reachMaxFriendsSizeDialog.dismiss();
		}

		super.onDestroy();
		m_isActive = false;
		try {
			LocalBroadcastHelper.unregisterReceiver(m_receiver);
			onCocoDestroy();
			// Dropping all callbacks and messages first stops queued loading, toast and wake-lock
			// Runnables from running on a destroyed activity; afterwards every handler helper
			// becomes a no-op.
			m_handler.removeCallbacksAndMessages(null);
			m_handler = null;
		} catch (Exception e) {
		}
		clearAllViewMember();
	}

	/**
	 * Lets a subclass stop receiving events before destruction; both this method and onDestroy
	 * wrap the unregister call in a try block that ignores exceptions.
	 */
	protected void unregisterLocalBroadCast() {
		try {
			LocalBroadcastHelper.unregisterReceiver(m_receiver);
		} catch (Exception e) {
		}
	}

	private void clearAllViewMember() {
		clearAllViewMember(this);
	}

	/**
	 * Nulls fields of the given object whose names start with "m_", that are not static, final or
	 * public, and whose value is a view, bitmap, drawable, context, dialog, handler,
	 * CellListAdapter, animation or asset descriptor; all other fields are kept.
	 */
	private static void clearAllViewMember(Object view) {
		if (view == null)
			return;
		try {
			final Class<?> classzz = view.getClass();
			if (classzz == null)
				return;

			// getDeclaredFields covers only the runtime class itself, so called on an activity it
			// reaches the concrete subclass's fields, not those of BaseActivity or any class in
			// between.
			final Field[] fields = classzz.getDeclaredFields();
			if (fields == null)
				return;
			for (Field field : fields) {

				if (!field.getName().startsWith("m_")) {
					continue;
				}

				final int modifiers = field.getModifiers();

				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isPublic(modifiers)) {
					continue;
				}

				field.setAccessible(true);
				final Object o = field.get(view);
				if (o == null)
					continue;

				if ((o instanceof View) || (o instanceof Bitmap) || (o instanceof Drawable) ||
						(o instanceof Context) || (o instanceof Dialog) || (o instanceof Handler) ||
						(o instanceof CellListAdapter) || (o instanceof Animation) ||
						o instanceof AssetFileDescriptor) {
					field.set(view, null);
				}
			}
		} catch (Exception e) {
		}
	}

	public final void sendMessage(int what, Object object) {
		Handler handler = getHandler();
		if (handler == null) {
			return;
		}
		final Message message = handler.obtainMessage(what);

		if (object != null) {
			message.obj = object;
		}

		handler.sendMessage(message);
	}

	/**
	 * A what of -1 is ignored by this overload only; the other sendMessage overloads send it.
	 */
	public final void sendMessage(int what) {
		if (what == -1) {
			return;
		}
		sendMessage(what, null);
	}

	public final void sendMessage(int what, Object object, int delayMillis) {
		Handler handler = getHandler();
		if (handler == null) {
			return;
		}
		final Message message = handler.obtainMessage(what);

		if (object != null) {
			message.obj = object;
		}

		handler.sendMessageDelayed(message, delayMillis);
	}

	public final void sendDelayMessage(int msgId, int msgDelay) {
		sendMessage(msgId, null, msgDelay);
	}

	public final void showLoadingDialogCantCancel() {
		showLoadingDialog(getString(R.string.please_wait), -1, false, false);
	}

	/**
	 * Posted to the handler, so a later hideLoadingDialog, which is also posted, runs after it in
	 * queue order; a paused activity drops the request without setting the loading flag.
	 */
	public void showLoadingDialog(final String dialogMsg, final int iconId,
								  final boolean cancelable, final boolean backDismiss) {
		post(new Runnable() {
			@Override
			public void run() {
				synchronized (m_isLoading) {
					if(!isActive())
						return ;

					m_isLoading.set(true);
					// The message is stored only when it differs, and is applied to an existing
					// dialog at once; showLoadingDialogInner then sets it again before showing.
					if(!AppUtils.isSameString(dialogMsg,m_dialogMsg)) {
						m_dialogMsg = dialogMsg;
						synchronized (m_isLoading) {
							if(m_isLoading.get() && m_loadingDlg != null)
								m_loadingDlg.setMessage(m_dialogMsg);
						}
					}

					showLoadingDialogInner(iconId, cancelable, backDismiss);
				}
			}
		});
	}

	/**
	 * Must be called with the m_isLoading monitor held; it reuses one dialog per activity and
	 * applies cancelable and the icon on every call.
	 */
	private void showLoadingDialogInner(int iconId, final boolean cancelable, final boolean backDismiss) {

		if (m_loadingDlg == null) {
			m_loadingDlg = new IconAlertDialog(getViewRootActivity());

			// The listener is added only when the dialog is first built, so backDismiss always
			// stays the value passed on that first call.
			m_loadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && backDismiss) {
						synchronized (m_isLoading) {
							m_loadingDlg.dismiss();
							m_isLoading.set(false);
							onDialogBack();
							return true;
						}
					}
					return false;
				}
			});
		}
		m_loadingDlg.setCancelable(cancelable);
		m_loadingDlg.setMessage(m_dialogMsg);
		m_loadingDlg.setIconResource(iconId);
		m_loadingDlg.show();
	}

	protected void focusEditText(final EditText view) {
		if (view == null)
			return;

		view.post(new Runnable() {

			@Override
			public void run() {
				view.requestFocus();
			}
		});
	}

	/**
	 * Runs after a back key closes a dialog built with back dismissal; by default it also finishes
	 * the activity.
	 */
	protected void onDialogBack() {
		finish();
	}

	public void showLoadingDialogLater() {
		showLoadingDialogLater(2000L);
	}

	public final void showLoadingDialog() {
		showLoadingDialog(getString(R.string.please_wait), -1, true, false);
	}

	/**
	 * Clears the flag and cancels a pending m_delayRunnable, so a delayed show that has not fired
	 * yet never appears; nothing happens if the flag is already false.
	 */
	public void hideLoadingDialog() {
		post(new Runnable() {

			@Override
			public void run() {
				synchronized (m_isLoading) {
					if (!m_isLoading.get())
						return;
					m_isLoading.set(false);
					if (m_handler != null)
						m_handler.removeCallbacks(m_delayRunnable);

					if (m_loadingDlg != null)
						m_loadingDlg.dismiss();
				}
			}
		});
	}

	/**
	 * The flag is read when the delay ends, so a dialog shown after this call, but before it
	 * fires, is dismissed too.
	 */
	public void hideLoadingDialogDelay(final long delay) {
		postDelayed(new Runnable() {

			@Override
			public void run() {
				synchronized (m_isLoading) {
					if (!m_isLoading.get())
						return;
					m_isLoading.set(false);
					if (m_handler != null)
						m_handler.removeCallbacks(m_delayRunnable);

					if (m_loadingDlg != null)
						m_loadingDlg.dismiss();
				}
			}
		}, delay);
	}

	public final void showLoadingDialogLater(long delay) {
		showLoadingDialogLater(R.string.please_wait, delay);
	}

	public final void showLoadingDialogLater(int msgRes, long delay) {
		showLoadingDialogLater(getString(msgRes), delay);
	}

	/**
	 * Sets the flag at once, so a hide called within the delay cancels the pending show; with a
	 * null handler the flag is still set but no show is scheduled.
	 */
	public final void showLoadingDialogLater(String msg, long delay) {
		synchronized (m_isLoading) {
			m_isLoading.set(true);
			m_dialogMsg = msg;
			if (m_handler != null) {
				m_handler.postDelayed(m_delayRunnable, delay);
			}
		}
	}

	/**
	 * Both steps are posted together, so the loading dialog is hidden before the error appears and
	 * any earlier posted show runs first.
	 */
	protected final void showError(final int msgRes) {
		post(new Runnable() {
			@Override
			public void run() {
				hideLoadingDialog();
				toastLong(msgRes);
			}
		});
	}

	protected final void showError(final String message) {
		post(new Runnable() {
			@Override
			public void run() {
				hideLoadingDialog();
				toastLong(message);
			}
		});
	}

	public final void showSucessDialog(int msgRes) {
		showLoadingDialog(getString(msgRes), R.drawable.alertdialog_success, true, false);
	}

	public final void showFailDialog(int msgRes) {
		showLoadingDialog(getString(msgRes), R.drawable.alertdialog_error, true, false);
	}

	/**
	 * One Toast is reused by all toast helpers, so new text replaces the old one; the duration
	 * stays the one set when it was first created.
	 */
	public final void toastLong(int msgRes) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msgRes, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msgRes);
		}
		mToast.show();
	}

	public final void toastLong(String message) {
		if (mToast == null) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	/**
	 * Unlike toastLong, this variant shows nothing while the activity is paused.
	 */
	public final void toast(int msgRes) {
		if (!isActive()) {
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(this, msgRes, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msgRes);
		}
		mToast.show();
	}

	protected final void toast(String message) {
		if (!isActive()) {
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	public void acquireWakeLock() {
		if (m_handler == null)
			return;

		// Cancels a release scheduled by releaseWakeLockLater, so a new hold is not dropped by an
		// older timer.
		m_handler.removeCallbacks(m_releaseWakeLockRunnable);

		if (m_wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
		}

		// isHeld guards the call, so repeated calls acquire the lock only once and a single
		// release frees it.
		if (!m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}
	}

	protected void releaseWakeLock() {
		if ((m_wakeLock != null) && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
	}

	/**
	 * Releases the screen lock 16000 ms later unless acquireWakeLock runs first; onPause releases
	 * it at once either way.
	 */
	protected void releaseWakeLockLater() {
		if (m_handler == null)
			return;
		m_handler.postDelayed(m_releaseWakeLockRunnable, 16000L);
	}

	private Runnable m_releaseWakeLockRunnable = new Runnable() {
		@Override
		public final void run() {
			releaseWakeLock();
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.handlePermissionResult(BaseActivity.this, requestCode, permissions, grantResults);
	}

	/**
	 * One flag shared by every editCtrlEnable call and its watchers; it ends true only when every
	 * watched field has text.
	 */
	boolean isBtnEnable = true;
	/**
	 * Enables the button, or the text of an ImageButtonWithText, only while none of the given
	 * fields is empty, and rechecks on every text change; a null field stops the loop, leaving
	 * only the fields before it with watchers.
	 */
	protected void editCtrlEnable(final Object button , final EditText... editTexts){
		if(editTexts == null || button == null){
			return ;
		}
		for(int i = 0 ;i < editTexts.length ; i++){
			if(editTexts[i] == null){
				return ;
			}
			editTexts[i].addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The edited field is empty, or any field checked here is empty, which makes
					// the flag false; for example, with two fields and only the first filled, the
					// flag is false.
					if(!TextUtils.isEmpty(s)){
						isBtnEnable = true;
						for(int i = 0; i < editTexts.length; i++){
							if(editTexts[i] != null && TextUtils.isEmpty(editTexts[i].getText().toString())){
								isBtnEnable = false;
							}
						}
					}else{
						isBtnEnable = false;
					}
					if(button instanceof Button){
						((Button) button).setEnabled(isBtnEnable);
					}else if(button instanceof ImageButtonWithText){
						((ImageButtonWithText) button).setTextEnabled(isBtnEnable);
					}
				}
			});
			// This first pass only sets the flag to false, so it keeps whatever value earlier
			// calls or watchers left whenever every field has text.
			if(TextUtils.isEmpty(editTexts[i].getText().toString())){
				isBtnEnable = false;
			}
		}
		if(button instanceof Button){
			((Button) button).setEnabled(isBtnEnable);
		}else if(button instanceof ImageButtonWithText){
			((ImageButtonWithText) button).setTextEnabled(isBtnEnable);
		}
	}

	/**
	 * The dialog is built once and shown again on later events unless it is already showing; the
	 * reminder time is saved only when it is actually shown.
	 */
	private void showReachMaxFriendsSizeDialog(){
		if(!isActive()){
			return;
		}
		if (reachMaxFriendsSizeDialog == null) {
			reachMaxFriendsSizeDialog = new CocoDialog.AlertDialogBuilder(this).setMessage(R.string.contacts_max)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reachMaxFriendsSizeDialog.dismiss();
						}

					}).create();
			reachMaxFriendsSizeDialog.show();
		} else {
			if (reachMaxFriendsSizeDialog.isShowing()) {
				return;
			}
			reachMaxFriendsSizeDialog.show();
		}
		SettingsHelper.putLongSetting("last_remind_friendlimit", System.currentTimeMillis());
	}
}
