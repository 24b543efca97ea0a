/*
 * Shows the screen where the user types the SMS code that binds a phone number to the current
 * user. onCreate closes the screen unless there is a current user and a bind record that is
 * available and not yet verified. It then builds the views, attaches a countdown listener to the
 * shared RecoverTimerManager, may start the phone validation request, and registers a local
 * broadcast receiver. Validation, resend and code-upload results come back as local broadcasts,
 * and the receiver routes them by action string to handlers. Those handlers update the dialogs,
 * the retry button and the code field, and onCocoDestroy removes the listener and receiver again.
 */
package com.braranor.sollezo.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.action.UploadAuthCodeAction;
import com.braranor.sollezo.httpservice.action.ValidatePhone4BindAction;
import com.braranor.sollezo.ui.login.account.LoginDialogs;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.account.LoginListener;
import com.braranor.sollezo.ui.login.account.RecoverTimerManager;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.ui.login.verifyphone.AuthCodeSender;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PageTracker;
import com.braranor.sollezo.utils.SmsUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class BindPhoneInputAuthcodeActivity extends VerifyPhoneBaseActivity {
	private static final String TAG = BindPhoneInputAuthcodeActivity.class.getSimpleName();

	protected Button tryAgainButton;

	protected DashLineEditText authCodeEditText;

	private Context context;

	private VerifyPhoneInfo verifyPhoneInfo;

	private CurrentUser currentUser;

	private LoginDialogs authCodeDialogs;

	private final AtomicBoolean sending = new AtomicBoolean(false);

	private View tryAgainLayout;

	private LoginListener countDownListener;

	/**
	 * Stays -1 when the launching intent has no "extra_from"; a value of 3 makes setupCountDown
	 * skip the validation request.
	 */
	private int startFrom = -1;

	/**
	 * Counts how often the countdown has finished and re-enabled the retry button.
	 */
	private int resendCount = 0;
	
	/**
	 * The code field calls this callback; setInputText receives the entered code and starts the
	 * upload.
	 */
	DashLineCallback dashLineCallback=new DashLineCallback(){


		@Override
		public void setInputText(String code) {
			AZusLog.d(TAG, "code = " + code);
			// A null code or one shorter than four characters, such as "123", only shows a toast;
			// "1234" goes on to the upload.
			if (code == null || code.length() < 4) {
				toastLong(R.string.input_verify_code);
				return;
			}
			if (AppUtils.isNetworkAvailable()){
				try {
					// Any exception is only logged, so the user sees nothing from a failed call
					// here.
					new UploadAuthCodeAction().uploadManualAuthCode(code);
				} catch (Exception e) {
					AZusLog.e(TAG,e);
				}
			}else {
				hideLoadingDialog();
				// The dialog's button runs clearInputListener, which empties the field and focuses
				// it so the code can be typed again.
				authCodeDialogs.showNetworkError(clearInputListener);
			}
		}
		@Override
		public void clearInput() {
			
		}

		@Override
		public void onTextChanged(Editable s) {
			
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		currentUser = CurrentUserManager.getCurrentUser();

		if (currentUser == null) {
			finish();
			return;
		}
		verifyPhoneInfo = VerifyPhoneStore.getBindPhoneInfo();
		// Both early exits return before the dialogs, views, timer listener and receiver are set
		// up.
		if (verifyPhoneInfo == null || !verifyPhoneInfo.isAvailable() || verifyPhoneInfo.isVerifysuccess()) {
			finish();
			return;
		}

		authCodeDialogs = new LoginDialogs(this);

		// Must run before setupCountDown, which reads startFrom to decide whether to send the
		// validation request.
		readStartFrom();
		initViews();

		setupCountDown();
		registerBroadcastReceiver();

		PageTracker.trackPage("kWaitPhoneVerfyCode");

	}

	private void readStartFrom() {
		Intent intent = getIntent();
		if (intent != null) {
			this.startFrom = intent.getIntExtra("extra_from", -1);
			AZusLog.d(TAG, "mStartFrom intent:" + startFrom);
		}
	}

	private void setupCountDown() {
		// Both callbacks do their UI work inside post(...), and each returns early if the retry
		// button does not exist.
		countDownListener = new LoginListener() {
			@Override
			public void onResult(int recoverTime) {
				post(new Runnable() {
					@Override
					public void run() {
						if (tryAgainButton == null) {
							return;
						}
						tryAgainLayout.setVisibility(View.VISIBLE);
						tryAgainButton.setEnabled(false);
						tryAgainButton.setVisibility(View.VISIBLE);
						// recoverTime is the remaining countdown in seconds, formatted by
						// PhoneUtils into the "try again in" label while the button stays
						// disabled.
						tryAgainButton.setText(getString(R.string.try_again_in, PhoneUtils.formatRecoverTime(recoverTime)));
					}
				});

			}

			@Override
			public void onComplete() {
				post(new Runnable() {
					@Override
					public void run() {
						if (tryAgainButton == null) {
							return;
						}
						tryAgainButton.setText(R.string.startview_inputcorrectuid);
						tryAgainButton.setEnabled(true);
						resendCount++;
						// The countdown has ended, so the right-button rule may now give a
						// different result.
						refreshVerifyLaterState();
					}
				});

			}

		};

		RecoverTimerManager.getInstance().addListener(countDownListener);

		// With no timer yet, a request is sent unless startFrom is 3, and a dialog the user can't
		// cancel waits for its broadcast. With an existing timer, its current state is replayed
		// into the listener.
		if (RecoverTimerManager.getInstance().getRecoverTimer() == null) {
			if (startFrom != 3) {
				showLoadingDialogCantCancel();
				new ValidatePhone4BindAction().validatePhone4Bind(verifyPhoneInfo.getCoutrycode(), verifyPhoneInfo.getMobile());
			}
		} else {
			if (RecoverTimerManager.getInstance().isRecovering()) {
				int recoverTime = RecoverTimerManager.getInstance().getRemainingSeconds();
				AZusLog.d(TAG, "recoverTime: " + recoverTime);
				// getRemainingSeconds can return -1; in that case the label is not updated.
				if (recoverTime != -1) {
					countDownListener.onResult(recoverTime);
				}
			} else {
				countDownListener.onComplete();
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AZusLog.e(TAG, "onStart");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AZusLog.d(TAG, "onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard once the screen is no longer visible.
		hideIME(authCodeEditText);

	}

	@Override
	protected void onCocoDestroy() {
		LocalBroadcastHelper.unregisterReceiver(broadcastReceiver);

		// The timer manager is a singleton, so the listener must be removed or it would keep
		// calling back into this finished activity.
		RecoverTimerManager.getInstance().removeListener(countDownListener);
		super.onCocoDestroy();
	}

	private void initViews() {
		setTitle(R.string.verify_title);
		setLeftButton(getString(R.string.opinion_edit) + " #", false);

		// The left and right title buttons come from the base activity and are wired before the
		// content layout is inflated.
		bindClickListeners();
		inflateContent(R.layout.activity_validate_by_phone_verify);

		authCodeEditText = (DashLineEditText) findViewById(R.id.dashline_edittext);
		// Every completed entry in the code field goes to dashLineCallback.setInputText.
		authCodeEditText.setDashLineCallBack(dashLineCallback);

		tryAgainLayout = findViewById(R.id.try_again_layout);
		tryAgainLayout.setVisibility(View.VISIBLE);

		tryAgainButton = (Button) findViewById(R.id.try_again);
		tryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				resendAuthCode();

				PageTracker.trackPage("verification_wait_try_again");
			}
		});

		TextView phoneNumber = (TextView) findViewById(R.id.phone_number);
		phoneNumber.setText(verifyPhoneInfo.getFormatphone());

	}

	private void bindClickListeners() {
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left (edit) button goes to number editing through handleVerifyLater(false);
				// the right (later) button just closes the screen.
				handleVerifyLater(false);

				PageTracker.trackPage("verification_wait_edit");
			}
		});

		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				handleVerifyLater(true);

				PageTracker.trackPage("verification_wait_later");
			}
		});
	}



	@Override
	public void onResume() {
		// Re-evaluated on each resume because the countdown may have ended while the screen was
		// hidden.
		refreshVerifyLaterState();
		super.onResume();
	}

	private void refreshVerifyLaterState() {
		// The right button is hidden only when this is the first attempt, verify-later is disabled
		// and the countdown is running. For example, attemptcount 1 with verify-later off while
		// recovering hides it, and attemptcount 2 shows it.
		if (verifyPhoneInfo != null && verifyPhoneInfo.getAttemptcount() == 1 && !verifyPhoneInfo.isVerifyLaterEnable()
				&& RecoverTimerManager.getInstance().isRecovering()) {
			hideRightButton();
		} else {
			setRightButton(R.string.verify_later, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the user leaves this screen only through the title buttons or a
		// finish broadcast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleVerifyLater(boolean finishActivityLater) {
		AZusLog.d(TAG, "finishActivityLaterVerify:" + finishActivityLater);
		if (finishActivityLater) {
			finish();
		} else {
			// A remaining time of, say, 30 seconds only shows the recent-request dialog. At 0 or
			// -1 the number-entry screen opens with the current number prefilled and extra_from 4,
			// the bind timers are stopped and this screen closes.
			int recoverTime = RecoverTimerManager.getInstance().getRemainingSeconds();
			if (recoverTime > 0) {

				authCodeDialogs.showRecentRequest(recoverTime);
			} else {
				if (verifyPhoneInfo == null) {
					finish();
					return;
				}
				Intent intent = new Intent(this, BindPhoneInputNumberActivity.class);
				intent.putExtra("extra_from", 4);
				intent.putExtra("extra_phone_number", verifyPhoneInfo.getMobile());
				intent.putExtra("extra_country_code", verifyPhoneInfo.getCoutrycode());
				intent.putExtra("extra_phone_format", verifyPhoneInfo.getFormatphone());
				startActivity(intent);
				BindPhoneHelper.stopBindPhoneTimers();
				finish();
			}
		}
	}

	private void resendAuthCode() {
		if (!AppUtils.isNetworkAvailable()) {
			hideLoadingDialog();
			authCodeDialogs.showNetworkError(null);
			return;
		}

		// Shows a validating dialog with the formatted number; the send result comes back as
		// "action.device.sendauthcode.broadcast" and is handled in onSendAuthCodeBroadcast.
		showValidatingDialog(verifyPhoneInfo.getFormatphone());
		AuthCodeSender.getInstance().sendAuthCode();

	}

	private void onSendAuthCodeBroadcast(Intent intent) {
		hideLoadingDialog();
		// Replaces the field with the record from VerifyPhoneStore.getVerifyPhoneInfo(), so later
		// steps use the record produced by the send.
		verifyPhoneInfo = VerifyPhoneStore.getVerifyPhoneInfo();
		if (verifyPhoneInfo == null) {
			authCodeDialogs.showNetworkError(null);
			return;
		}
		refreshVerifyLaterState();
		// The result code is stored under the action name itself; a missing extra gives -1, which
		// matches no case.
		int mErrorCode = intent.getIntExtra("action.device.sendauthcode.broadcast", -1);
		switch (mErrorCode) {
		case 10001:
			// For 10001 with peer-to-peer sending that hasn't happened yet, the user is first
			// asked to confirm. The device then sends the SMS itself and marks it sent, so a later
			// 10001 goes straight to onRetryInfoReceived.
			if (verifyPhoneInfo.isSendTypeP2P() && !verifyPhoneInfo.isP2PSent()) {

				final String toMobile = verifyPhoneInfo.getTomobile();
				final String content = verifyPhoneInfo.getAuthsmscontent();
				authCodeDialogs.showActivation(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SmsUtils.sendSms(context, toMobile, content, null);
						verifyPhoneInfo.setP2PSent(true);
						onRetryInfoReceived(verifyPhoneInfo);
					}
				});
			} else {
				onRetryInfoReceived(verifyPhoneInfo);
			}
			break;
		case 10003:
			authCodeDialogs.showNetworkError(null);

			break;
		}

	}


	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// These registered actions are the ones onReceive compares against.
		intentFilter.addAction("action.validate.phone.4bind.broadcast");
		intentFilter.addAction("action.checkverifyphonestatus.broadcast");
		intentFilter.addAction("action.device.sendauthcode.broadcast");
		intentFilter.addAction("refreshui");
		intentFilter.addAction("action_finish_activity");
		LocalBroadcastHelper.registerReceiver(broadcastReceiver, intentFilter);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if ("action.validate.phone.4bind.broadcast".equals(mAction)) {
				onValidatePhoneBroadcast(intent);
			} else if ("action.device.sendauthcode.broadcast".equals(mAction)) {
				onSendAuthCodeBroadcast(intent);
			} else if ("action.checkverifyphonestatus.broadcast".equals(mAction)) {
				// registered, but nothing to do here
			} else if ("action_finish_activity".equals(mAction)) {
				// Finishing is delayed by 100 ms rather than done inside onReceive.
				BindPhoneInputAuthcodeActivity.this.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 100);

			} else if ("refreshui".equals(mAction)) {
				onRefreshUiBroadcast(intent);
			}

		}
	};

	protected void onValidatePhoneBroadcast(Intent intent) {
		hideLoadingDialog();
		// For 20005 the countdown listener is added to the timer manager again. For 20003 the
		// resend dialog is shown and the countdown is forced to complete, which re-enables the
		// retry button.
		int mErrorCode = intent.getIntExtra("action.validate.phone.4bind.broadcast", -1);

		int waittime;
		switch (mErrorCode) {
			case 20005:
				waittime = intent.getIntExtra("extra.validate.phone.4bind.waittime", 0);
				RecoverTimerManager.getInstance().addListener(countDownListener);
				break;
			case 20003:
				showResendDialog();
				if (countDownListener != null) {
					countDownListener.onComplete();
				}
				break;

		}

	}

	/**
	 * Used as the button action of the error dialogs; it empties the code field and gives it focus
	 * so the user can retry.
	 */
	private DialogInterface.OnClickListener clearInputListener=new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (authCodeEditText != null) {
				authCodeEditText.setText("");
				authCodeEditText.requestFocus();
			}
		}
	};


	private void onRefreshUiBroadcast(Intent intent) {
		// Value 1 means a code is being verified, and value 2 means the upload has finished; any
		// other value is ignored.
		int refresh = intent.getIntExtra("refreshui", -1);
		AZusLog.d(TAG, "uploadAuthCodeRefreshUi--" + refresh);

		if (refresh == 1) {
			showVerifyingDialog();
			final boolean autoFill = intent.getBooleanExtra("extra_autofill", true);
			String authCode = intent.getStringExtra("extra_authcode");
			AZusLog.e(TAG, "autofill-- " + autoFill + " authcode--" + authCode);
			if (!autoFill) {
				return;
			}

			// Only a code of exactly four characters is filled in, so "12345" or a null code
			// leaves the field as it is.
			if (authCode == null || authCode.length() != 4) {
				return;
			}

			// fill the code without triggering the upload callback
			authCodeEditText.setDashLineCallBack(null);
			authCodeEditText.setText(authCode);
			authCodeEditText.setDashLineCallBack(dashLineCallback);
		} else if (refresh == 2) {
			final boolean autoFill = intent.getBooleanExtra("extra_autofill", true);
			final String authCode = intent.getStringExtra("extra_authcode");
			// With no result extra this defaults to 10001, which shows no dialog.
			final int uploadResult = intent.getIntExtra("action.device.uploadauthcode.broadcast", 10001);
			AZusLog.e(TAG, "autofill-- " + autoFill + " authcode--" + authCode);
			// After 500 ms the loading dialog is hidden and the field cleared; a dialog follows
			// only for codes the user entered by hand.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					hideLoadingDialog();
					authCodeEditText.setText("");
					if (!autoFill) {
						// 10001, 10003 and 10006 stay silent, while 1005 and 10002 show the
						// invalid-code dialog. Every other code shows the network-error dialog
						// through showResendDialog.
						switch (uploadResult) {
						case 10001:
						case 10003:
						case 10006:
							break;
						case 1005:
						case 10002:
							showTimeoutDialog();
							break;
						default:
							showResendDialog();
							break;
						}
					}
				}
			}, 500);

		}

	}

	protected void showResendDialog() {
		// The network-error dialog clears and refocuses the code field when its button is pressed.
		authCodeDialogs.showNetworkError(clearInputListener);

	}

	protected void showTimeoutDialog() {
		authCodeDialogs.showInvalidAuthenticode(clearInputListener);
	}

	@Override
	protected void netOffEvent() {
		// Called when the network goes away; the dialog is given this activity.
		AZusLog.d(TAG, "netOffEvent");
		authCodeDialogs.showNoNetwork(this);
	}

}
