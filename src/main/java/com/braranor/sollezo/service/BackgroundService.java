package com.braranor.sollezo.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.format.Time;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.chatmessage.CustomSmsMessage;
import com.braranor.sollezo.dao.model.chatmessage.LockChatModel;
import com.braranor.sollezo.dao.model.chatmessage.MessageInfo;
import com.braranor.sollezo.httpservice.action.UpdateManager;
import com.braranor.sollezo.httpservice.action.UploadAuthCodeAction;
import com.braranor.sollezo.httpservice.bean.SMSAuthCodeBean;
import com.braranor.sollezo.httpservice.bean.SMSAuthCodeBeanSet;
import com.braranor.sollezo.ui.login.LoginCompleteHintInHomeActivity;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.ui.login.verifyphone.SmsCodeParser;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.utils.LockEventBus;
import com.braranor.sollezo.utils.AnalyticsTracker;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PageTracker;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;
import com.braranor.sollezo.utils.sms.CountdownTicker;
import com.braranor.sollezo.utils.sms.SmsAuthCodeCallback;
import com.braranor.sollezo.utils.sms.SmsListener;
import com.braranor.sollezo.utils.sms.SmsListenerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Long-lived service that keeps the app's screen, SMS, network, time tick,
 * invite and auth code receivers registered.
 */
public class BackgroundService extends Service implements
		SmsAuthCodeCallback {

	/**
	 * The single live instance, set in initReceivers and cleared in onDestroy; every read and
	 * write goes through serviceLock.
	 */
	private static final String LOG_TAG = "BackgroundService";
	SmsListenTimer smsTimer;

	private static BackgroundService serviceInstance = null;
	/**
	 * A zero-length array used only as a monitor; initReceivers calls notifyAll on it once setup
	 * is done.
	 */
	private static final byte[] serviceLock = new byte[0];

	private LocalBinder binder = new LocalBinder();

	public static BackgroundService getInstance() {
		synchronized (serviceLock) {
			return serviceInstance;
		}
	}

	private static boolean screenOff = false;

	/**
	 * Does nothing when an instance is already set. Start failures are logged, not thrown, so
	 * callers such as push handling keep running.
	 */
	public static synchronized void start() {
		if (getInstance() != null) {
			return;
		}
		if (CocoApplication.getAppContext() != null) {
			Intent intent = new Intent(CocoApplication.getAppContext(), BackgroundService.class);
			try {
				CocoApplication.getAppContext().startService(intent);
			} catch (Throwable t) {
				AZusLog.e(LOG_TAG, t);
			}
		}
	}


	public class LocalBinder extends Binder {
	}

	@Override
	public IBinder onBind(Intent intent) {
		AZusLog.d(LOG_TAG, "BackgroundService onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MessageNotifier.getInstance().cancelCallNotification();
		long start = System.currentTimeMillis();
		if (!EmojiSpannableFactory.isLoaded()) {
			EmojiSpannableFactory.loadBitmaps();
		}
		// The time tick, invite and auth code receivers are registered before initReceivers, so
		// both local receivers already listen for the "action.backgroundservice.init" broadcast it
		// sends.
		registerTimeTick();


		registerInviteReceiver();

		registerAuthCodeReceiver();

		AZusLog.d(LOG_TAG, "BackgroundService onCreate");
		initReceivers();
		BindPhoneHelper.resumeBindPhoneIfNeeded();
	}

	/**
	 * Called from onCreate, onStart and onStartCommand. The null check under serviceLock means
	 * only the first call registers receivers, so repeated starts never register twice.
	 */
	private void initReceivers() {
		AZusLog.d(LOG_TAG, "BackgroundService doInit");
		synchronized (serviceLock) {
			if (serviceInstance != null) {
				AZusLog.d(LOG_TAG, "BackgroundService hasInited");
				return;
			}
			AZusLog.d(LOG_TAG, "BackgroundService doInit m_service == null");
			serviceInstance = BackgroundService.this;

			IntentFilter screeOnOffFilter = new IntentFilter();
			screeOnOffFilter
					.addAction(Intent.ACTION_SCREEN_ON);
			screeOnOffFilter
					.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, screeOnOffFilter);
			AZusLog.d(LOG_TAG, "register broadcastreceiver");
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// The maximum priority asks to be delivered ahead of other receivers of this ordered
			// broadcast.
			iFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(smsReceiver, iFilter);
			AZusLog.d(LOG_TAG, "register smsReceiver");
			
			//register receiver
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_network_on");
			LocalBroadcastHelper.registerReceiver(networkReceiver, filter);

			// Raises the calling thread's priority; negative values rank above the default of 0.
			Process.setThreadPriority(-2);
			LocalBroadcastHelper.sendLocalBroadcast(new Intent("action.backgroundservice.init"));
			// Wakes any thread waiting on serviceLock for the instance to be set.
			serviceLock.notifyAll();
		}
	}
	
	private boolean isVerifyCodeSms(String messageBody) {
		return SmsCodeParser.isVerificationSms(messageBody);
	}

	public boolean isSmsListenEnabled() {
		// SMS handling runs only when both settings are on; "notification_sms" defaults to off.
		return SettingsHelper.getBooleanSetting("message_preview", true) && SettingsHelper.getBooleanSetting("notification_sms", false);
	}
	
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			AZusLog.d(LOG_TAG, "action==" + intent.getAction());
			if (!isSmsListenEnabled()) {
				return;
			}
			onNewDay();
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				StringBuilder strMessage = new StringBuilder();
				long smsMessageId = 0;
				long smsDate = 0;
				String phoneNumber = null;
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				Object[] myPdu = (Object[]) bundle.get("pdus");
				if (myPdu == null) {
					return;
				}
				// A long SMS arrives as several PDUs. The bodies are concatenated, while id,
				// sender and date come from the last non-null part.
				final SmsMessage[] messages = new SmsMessage[myPdu.length];
				for (int i = 0; i < myPdu.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) myPdu[i]);
				}
				if (messages != null) {
					for (SmsMessage message : messages) {
						if (message != null) {
							smsMessageId = message.getIndexOnIcc();
							strMessage.append(message.getDisplayMessageBody());
							phoneNumber = message
									.getDisplayOriginatingAddress();
							long timestamp = message.getTimestampMillis();
							// When a non-zero ".kServerTime" preference exists, the server clock
							// from SessionManager replaces the carrier timestamp.
							boolean preferServerTime = (CocoApplication
									.getPreferences().getLong(".kServerTime", 0L) != 0);
							smsDate = preferServerTime ? SessionManager
									.getInstance().getServerTime() : timestamp;
						}
					}

					AZusLog.d(LOG_TAG, "smsReceiver==" + "phoneNumber==" + phoneNumber + "messageBody.length==" + strMessage.length() + "date==" + smsDate);

					// Verification-code texts are never shown as SMS notifications.
					if (isVerifyCodeSms(strMessage.toString())) {
						return;
					}
					CustomSmsMessage smsMessage = new CustomSmsMessage(
							smsMessageId, phoneNumber, strMessage.toString(),
							smsDate, 2);
					LockEventBus.notifySms(smsMessage);
				}
			}

		}
	};
	
	/**
	 * Tracks "kCocoReceivSMS" at most once per local day by comparing a stored "yyyy-MM-dd"
	 * string, e.g. only for the first SMS after midnight. The intercept counter is logged on every
	 * call.
	 */
	private void onNewDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date());
		String oldDate = SettingsHelper.getStringSetting("current_date", "");
		if(!oldDate.equals(currentDate)){
			SettingsHelper.putStringSetting("current_date", currentDate);
			PageTracker.trackPage("kCocoReceivSMS");
		}
		AnalyticsTracker.getInstance().logInterceptSMS();
	}

	public static boolean isScreenOff() {
		return screenOff;
	}

	private static Map<String, LockChatModel> lockedChats = new ConcurrentHashMap<String, LockChatModel>();

	public synchronized static Map<String, LockChatModel> getLockedChats() {
		return lockedChats;
	}

	private static List<MessageInfo> pendingMessages = new LinkedList<MessageInfo>();

	BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			android.util.Log.d(LOG_TAG, "action===" + action);
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				screenOff = false;
			}

			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				screenOff = true;
			}
			
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				screenOff = false;
			}
			
		}
	};

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		long started = System.currentTimeMillis();
		AZusLog.d(LOG_TAG, "BackgroundService onStart, this=" + this);
		initReceivers();
		AZusLog.d(LOG_TAG, "BackgroundService onStart, cost =" + (System.currentTimeMillis() - started));
	}

	private void restartServiceLater(int seconds) {
		AZusLog.d(LOG_TAG, "BackgroundService restartServiceLater");
		Intent i = new Intent(this, BackgroundService.class);
		// Request code 0 with no flags reuses any matching PendingIntent. RTC without wakeup fires
		// at the next wake if the device sleeps past the time.
		PendingIntent pIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
		// Restart the service after the given number of seconds
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC,
				System.currentTimeMillis() + seconds * 1000, pIntent);
	}

	/**
	 * Schedules a one-shot restart one second after the task is swiped away. It uses elapsed time,
	 * so wall-clock changes do not shift it. Request code 1 keeps this PendingIntent apart from
	 * the code 0 one in restartServiceLater.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Intent restartIntent = new Intent(getApplicationContext(), this.getClass());
		restartIntent.setPackage(getPackageName());
		PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartPendingIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AZusLog.d(LOG_TAG, "BackgroundService onDestroy");

		unregisterReceiver(screenReceiver);
		unregisterReceiver(smsReceiver);

		LocalBroadcastHelper.unregisterReceiver(networkReceiver);

		// The instance is cleared before the restart is scheduled, so the next start runs the full
		// initReceivers setup again.
		synchronized (serviceLock) {
			serviceInstance = null;
		}
		restartServiceLater(1);

		unregisterTimeTick();
		unregisterInviteReceiver();
		unregisterAuthCodeReceiver();
		SmsListenerManager.getInstance().removeListener(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		AZusLog.d(LOG_TAG, "BackgroundService onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AZusLog.d(LOG_TAG, "BackgroundService onStartCommand");
		initReceivers();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	public void resetState() {

	}
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			AZusLog.d(LOG_TAG, "net work on receive = " + intent.getAction());
			AZusLog.d(LOG_TAG, "net work on networkType = " + intent.getIntExtra("extra_network_type", -1));
			if ("action_network_on".equals(intent.getAction()) &&
					intent.getIntExtra("extra_network_type", -1) == ConnectivityManager.TYPE_WIFI) {
			    String downLoad = UpdateManager.getInstance().getDownloadUrl();
			    AZusLog.d(LOG_TAG, "downLoad = " + downLoad);
			}
		}
	};

	/**
	 * Checks only the top task. Any failure, such as a denied lookup, counts as background.
	 */
	public boolean isAppInForeground() {
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		try
		{
			List<RunningTaskInfo> tasks = am.getRunningTasks(1);
			if(!tasks.isEmpty())
			{
				ComponentName topActivity = tasks.get(0).topActivity;
				String package_name = topActivity.getPackageName();
				if(!TextUtils.isEmpty(package_name) && package_name.equals(getPackageName()))
				{
					return true;
				}
			}
		}
		catch(Throwable ex){}
		return false;
	}

	SmsListener smsListener;

	/**
	 * Re-arms the listener for a new window. A running timer is stopped and replaced, and the
	 * listener stops when the new countdown ends. Example: 120 gives a 120000 ms countdown that
	 * logs every 10 s.
	 */
	public void startSmsListener(int seconds) {
		SmsListenerManager.getInstance().addListener(this);
		AZusLog.d(LOG_TAG, "start background SMS Listener");
		if (smsListener == null) {
			smsListener = new SmsListener(this);
		}
		smsListener.startListening();
		if (smsTimer != null) {
			smsTimer.stop();
			smsTimer = null;
		}
		smsTimer = new SmsListenTimer(seconds);
	}

	@Override
	public void onAuthCode(SMSAuthCodeBean bean) {
		AZusLog.d(LOG_TAG, "background  smsmanager callback setVerifyCode  ");
		if (bean == null) {
			return;
		}
		AZusLog.d(LOG_TAG, "background service receive SMSAuthCodeBean = " + bean);
		SMSAuthCodeBeanSet revbean = VerifyPhoneStore.getSMSAuthCodeBeanSet();
		if (revbean == null) {
			return;
		}
		VerifyPhoneStore.saveSMSAuthCodeBean(bean);
		Intent intent = new Intent("action.upload.smsauthcode");
		LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);
	}

	class SmsListenTimer extends CountdownTicker {

		public SmsListenTimer(int seconds) {
			this(seconds * 1000, 1000 * 10);
		}

		private SmsListenTimer(long millisInFuture, long countDownInterval) {
			// Counting begins as soon as the timer is constructed.
			super(millisInFuture, countDownInterval);
			start();
		}

		@Override
		public void onFinish() {
			if (smsListener != null) {
				smsListener.stopListening();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			AZusLog.d(LOG_TAG, "SMSListenTimer onTick = " + (millisUntilFinished / 1000));
		}

		@Override
		public void onStop() {

		}
	}

	private boolean hasPhoneNumber() {
		return !TextUtils.isEmpty(CurrentUserManager.getLoginName());
	}

	private class TimeTickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Fires once a minute. "kCocoActive" is tracked twice a day, at 12:00 and 00:00 local
			// time.
			if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				Time t = new Time();
				t.setToNow(); // 取得系统时间。
				int hour = t.hour; // 0-23
				int minute = t.minute;
				if (hour == 12 && minute == 0) {
					PageTracker.trackPage("kCocoActive");
				} else if (hour == 0 && minute == 0) {
					PageTracker.trackPage("kCocoActive");
				}
				// At noon, a user with no login name and the app in the background is shown the
				// login hint. NEW_TASK is required when starting an activity from a service.
				if (hour == 12 && minute == 0 && !isAppInForeground() && !hasPhoneNumber()) {
					Intent startingIntent = new Intent();
					startingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startingIntent.setAction("action_show_at_12");
					startingIntent.setClass(getApplicationContext(), LoginCompleteHintInHomeActivity.class);
					startActivity(startingIntent);
				}
			}
		}
	}

	private TimeTickReceiver timeTickReceiver = null;

	public void registerTimeTick() {
		if (timeTickReceiver == null) {
			timeTickReceiver = new TimeTickReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		// Registered on the application context, so unregisterTimeTick must use the same context.
		CocoApplication.getAppContext().registerReceiver(timeTickReceiver, intentFilter);
	}

	public void unregisterTimeTick() {
		if (timeTickReceiver != null) {
			CocoApplication.getAppContext().unregisterReceiver(timeTickReceiver);
			timeTickReceiver = null;
		}
	}

	private void registerInviteReceiver() {
		IntentFilter syncFilter = new IntentFilter();
	    syncFilter.addAction("action.backgroundservice.init");
		syncFilter.addAction("action_loginserver_success");
		syncFilter.addAction("action_readcontact_end");
		syncFilter.addAction("action_invitedfriend_loadall");
		syncFilter.addAction("action_invitedfriend_addmd5phones");
		syncFilter.addAction("action_invitedfriend_originalphones_added");
		syncFilter.addAction("action_invitedfriend_deleterows");
		syncFilter.addAction("action_invitedfriend_contactnames_update");
		LocalBroadcastHelper.registerReceiver(inviteReceiver, syncFilter);
	}

	private void unregisterInviteReceiver() {
		LocalBroadcastHelper.unregisterReceiver(inviteReceiver);
	}

	private void registerAuthCodeReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("action.backgroundservice.init");
		iFilter.addAction("action_loginserver_success");
		iFilter.addAction("action.upload.smsauthcode");
		iFilter.addAction("action_loginserver_resuccess");
		iFilter.addAction("action.device.uploadauthcode.broadcast");
		LocalBroadcastHelper.registerReceiver(authCodeReceiver, iFilter);
	}

	private void unregisterAuthCodeReceiver() {
		LocalBroadcastHelper.unregisterReceiver(authCodeReceiver);
	}

	private BroadcastReceiver inviteReceiver = new InviteContactsReceiver();

	BroadcastReceiver authCodeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			AZusLog.d(LOG_TAG, "mUploadSMSAuthCodeReceiver ");
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			AZusLog.d(LOG_TAG, "mUploadSMSAuthCodeReceiver action--" + action);
			boolean isNeedGotoUpload = action.equals("action.backgroundservice.init")
					|| action.equals("action_loginserver_success")
					|| action.equals("action.upload.smsauthcode")
					|| "action_loginserver_resuccess".equals(action);
			if (!isNeedGotoUpload) {
				if (action.equals("action.device.uploadauthcode.broadcast")) {
					int requestType = intent.getIntExtra("action.device.uploadauthcode.broadcast", -1);
					// Device upload broadcasts trigger an upload for every request type except
					// 10004; a missing extra reads as -1.
					if (requestType != 10004) {
						isNeedGotoUpload = true;
					}
				}
			}

			AZusLog.d(LOG_TAG, "mUploadSMSAuthCodeReceiver isNeedGotoUpload--" + isNeedGotoUpload);
			if (!isNeedGotoUpload) {
				return;
			}
			if (authCodeUploader == null) {
				authCodeUploader = new UploadAuthCodeAction();
			}
			if (authCodeUploader.isUploading()) {
				return;
			}
			SMSAuthCodeBeanSet bean = VerifyPhoneStore.getSMSAuthCodeBeanSet();
			if (bean == null || bean.get().isEmpty()) {
				return;
			}
			for (SMSAuthCodeBean b : bean.get()) {
				if (b.isUploaded) {
					continue;
				}
				try {
					AZusLog.d(LOG_TAG, "mUploadSMSAuthCodeReceiver needupload bean--" + b);
					authCodeUploader.uploadAuthCodeBean(b);
				} catch (Exception e) {
					AZusLog.e(LOG_TAG, e);
				}
				return;
			}
		}
	};

	private UploadAuthCodeAction authCodeUploader = new UploadAuthCodeAction();

}
