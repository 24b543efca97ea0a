/*
 * Links the user's Facebook account to the messenger account. It opens a Facebook SDK session and
 * hands the access token and expiry time to a bind request. On success it stores the token and the
 * Facebook id and closes with RESULT_OK. The session opens on its own half a second after
 * onCreate, or when the connect button is tapped. The verifying flag blocks a second attempt while
 * one is running, and the failure paths clear it. Login and permission screen results reach the
 * session through onActivityResult, and bind failures reach the UI through processMessage.
 */
package com.braranor.sollezo.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sollezo.account.BindFacebook;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.SessionState;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.AccountManager;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.component.RpcClient;
import com.obrilia.android.util.AZusLog;

import java.util.Date;
import java.util.UUID;

public class ScanFacebookEnableActivity extends BaseTitleActivity {

	/**
	 * True while a sign-in or bind is in progress; while it is set, taps on the connect button are
	 * ignored.
	 */
	boolean verifying = false;

	/**
	 * Sends the bind request with a loading view shown; expirationDate is in milliseconds since
	 * the epoch, or -1 when the session gave no expiry date.
	 */
	public void bindFacebook(final String facebookToken, final long expirationDate) {
		showLoadingDialog();
		BindFacebook bind = new BindFacebook() {
			@Override
			public void ajaxFail() {
				AZusLog.i("ScanFacebookEnableActivity", "bind failed");
				// Message 2 is handled in processMessage, which clears verifying, hides the
				// loading view and shows a toast.
				sendMessage(2);
			}

			@Override
			public void ajaxOut() {
				super.ajaxOut();
				// Return code 0 stores the token and Facebook id and closes with RESULT_OK; 12
				// asks for publish permission; other codes hide the loading view and re-enable connect.
				RpcClient.handleReturnCode(returnCode);
				AZusLog.i("ScanFacebookEnableActivity", "bind Facebook ajaxOut returnCode =" + returnCode);
				hideLoadingDialog();
				if (returnCode == 0) {
					SnsManager.saveFacebookToken(facebookToken, expirationDate);
					SnsManager.saveFacebookSession(facebookToken);

					AccountManager.getInstance().setFacebookId(facebookID);

					finishWithResult();

				} else if (returnCode == 12) {
					startBindWithPublish();
				} else {
					verifying = false;
				}
			}
		};
		// Each request is given a fresh random UUID as its key.
		bind.key = UUID.randomUUID().toString();
		bind.facebookToken = facebookToken;
		bind.expirationDate = expirationDate;
		RpcClient.send(bind);
	}

	/** 完成并结束Activity */
	final void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public String getActivityName() {
	    return "com.sollezo.group.verify_facebook";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Forwards the result of the Facebook login or permission screen to the active session
			// so its status callback runs; a missing session or any other exception is only
			// logged.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
			AZusLog.e("ScanFacebookEnableActivity", e);
		}
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		// Message 1 hides the loading view and closes with RESULT_OK; message 2 reports a failed
		// bind. Only message 2 is sent from this class.
		switch (msg.what) {
		case 1:
			hideLoadingDialog();
			finishWithResult();
			break;
		case 2:
			verifying = false;
			hideLoadingDialog();
			toast(R.string.bind_facebook_failed);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Facebook);
		setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.scan_facebook_enable);

		TextView tipsTextView = (TextView) findViewById(R.id.connect_tip);
		// ShareOnFacebookActivity passes tip type 1; a missing extra or any other value falls back
		// to the generic text.
		int tipType = getIntent().getIntExtra("intent_tip_type", 0);
		if (1 == tipType) {
			tipsTextView.setText(R.string.use_facebook_friends);
		} else if (2 == tipType) {
			tipsTextView.setText(R.string.use_facebook_birthday);
		} else {
			tipsTextView.setText(R.string.use_facebook);
		}
		findViewById(R.id.enable_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a sign-in or bind is already running, so only one request is
				// in flight.
				if (!ScanFacebookEnableActivity.this.verifying) {
					ScanFacebookEnableActivity.this.verifying = true;
					startBindWithLogin();
				}
			}
		});

		// The delayed task checks isFinishing, so nothing starts if the screen is closed within
		// the half second.
		new Handler().postDelayed(new DelayedStartTask(this), 500);
	}

	/**
	 * Opens the session with the login UI allowed. An opened state binds at once, and any other
	 * state retries through startBindWithLogin. This path does not set verifying.
	 */
	public void openFacebookSession() {
		try {
			Session.openActiveSession(this, true, new Session.StatusCallback() {

				@Override
				public void call(final Session session, SessionState state, Exception exception) {

					if (state.isOpened()) {
						String token = session.getAccessToken();
						Date date = session.getExpirationDate();
						// -1 stands for an unknown expiry when the session has no date.
						long timeMilli = -1;
						if (date != null) {
							timeMilli = date.getTime();
						}
						bindFacebook(token, timeMilli);
					} else {
						startBindWithLogin();
					}
				}
			});
		} catch (Exception e) {
			AZusLog.e("ScanFacebookEnableActivity", e);
		}
	}

	/** 调用FaceBookSDK进行登录操作 */
	final void startBindWithLogin() {

		// An exception while opening the session clears verifying and shows a toast, so the
		// connect button works again.
		this.post(new Runnable() {

			@Override
			public void run() {
				try {
					Session.openActiveSession(ScanFacebookEnableActivity.this, true,
							new Session.StatusCallback() {

								@Override
								public void call(final Session session, SessionState state, Exception exception) {
									// Unlike openFacebookSession, a closed or failed state only
									// re-enables the connect button here.
									if (state.isOpened()) {
										String token = session.getAccessToken();
										Date date = session.getExpirationDate();
										long timeMilli = -1;
										if (date != null) {
											timeMilli = date.getTime();
										}
										bindFacebook(token, timeMilli);
									} else if (state.isClosed()) {
										ScanFacebookEnableActivity.this.verifying = false;
									}
								}
							});
				} catch (Exception e) {
					AZusLog.e("ScanFacebookEnableActivity", e);
					verifying = false;
					toast(R.string.verify_failed);
				}

			}
		});
	}

	/** 调用FaceBookSDK进行登录操作(带上Publish_stream权限) */
	final void startBindWithPublish() {

		post(new Runnable() {

			@Override
			public void run() {
				try {
					// Asks the current session for SnsManager.PERMISSIONS; this runs when the
					// server answers a bind with code 12.
					Session.getActiveSession().requestNewPublishPermissions(
							new NewPermissionsRequest(ScanFacebookEnableActivity.this, SnsManager.PERMISSIONS));
				} catch (Exception e) {
					AZusLog.e("ScanFacebookEnableActivity", e);
					verifying = false;
					toast(R.string.verify_failed);
				}
			}
		});
	}

	/** Half a second after the screen opens, the Facebook sign-in starts by itself. */
	static final class DelayedStartTask implements Runnable {
		private final ScanFacebookEnableActivity activity;

		DelayedStartTask(ScanFacebookEnableActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (!activity.isFinishing())
				activity.openFacebookSession();
		}
	}
}
