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
import com.braranor.sollezo.component.pipe.MessageQueue;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.Logger;

import java.util.Date;

public class ScanFacebookEnableActivity extends BaseActivity {

	/**
	 * Guards the connect button so repeated taps start only one login while this flag stays true.
	 */
	boolean verifying = false;

	/**
	 * Sends the token to the server; expirationDate is -1 when the session has no expiry date.
	 */
	public void bindFacebook(final String facebookToken, final long expirationDate) {
		showLoading();
		BindFacebook bind = new BindFacebook() {
			@Override
			public void ajaxFail() {
				Logger.logInfo("ScanFacebookEnableActivity", "bind failed");
				// Message 2 hides loading and shows the bind-failed toast in handleMessage.
				showError(2);
			}

			@Override
			public void ajaxOut() {
				super.ajaxOut();
				// Return code 0 stores the token and Facebook id and closes with RESULT_OK; 12
				// asks for publish permission; other codes only hide the loading view.
				MessageQueue.handleReturnCode(returnCode);
				Logger.logInfo("ScanFacebookEnableActivity", "bind Facebook ajaxOut returnCode =" + returnCode);
				hideLoading();
				if (returnCode == 0) {
					SnsManager.saveFacebookToken(facebookToken, expirationDate);
					SnsManager.saveFacebookSession(facebookToken);

					AccountManager.getInstance().setFacebookId(facebookID);

					finishWithResult();

				} else if (returnCode == 12) {
					startBindWithPublish();
				}
			}
		};
		bind.key = MessageQueue.generateKey();
		bind.facebookToken = facebookToken;
		bind.expirationDate = expirationDate;
		MessageQueue.send(bind);
	}

	/** 完成并结束Activity */
	final void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public String getActionName() {
	    return "com.sollezo.group.verify_facebook";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The SDK session must see every result to finish its login or permission flow; a
			// missing active session is logged rather than crashing.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
			Logger.logError("ScanFacebookEnableActivity", e, false);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 1 finishes with RESULT_OK and 2 reports a failed bind; other values are ignored.
		switch (msg.what) {
		case 1:
			hideLoading();
			finishWithResult();
			break;
		case 2:
			hideLoading();
			showToast(R.string.bind_facebook_failed);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Facebook);
		setNavigationButton(R.string.Back, true, true);
		setContentLayout(R.layout.scan_facebook_enable);

		TextView tipsTextView = (TextView) findViewById(R.id.connect_tip);
		// 1 shows the friends tip, 2 the birthday tip, any other value the general tip.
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
				if (!ScanFacebookEnableActivity.this.verifying) {
					ScanFacebookEnableActivity.this.verifying = true;
					startBindWithLogin();
				}
			}
		});

		// Starts the flow automatically half a second after creation.
		new Handler().postDelayed(new DelayedStartTask(this), 500);
	}

	public void openFacebookSession() {
		try {
			Session.openActiveSession(this, true, new Session.StatusCallback() {

				@Override
				public void call(final Session session, SessionState state, Exception exception) {

					// When the session is not open this retries login, which can repeat while the
					// user keeps declining.
					if (state.isOpened()) {
						String token = session.getAccessToken();
						Date date = session.getExpirationDate();
						// -1 marks a session without an expiry date.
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
			Logger.logError("ScanFacebookEnableActivity", e, false);
		}
	}

	/** 调用FaceBookSDK进行登录操作 */
	final void startBindWithLogin() {

		// Opened on the UI thread because the SDK may show its own login screen.
		this.postUiTask(new Runnable() {

			@Override
			public void run() {
				try {
					Session.openActiveSession(ScanFacebookEnableActivity.this, true,
							new Session.StatusCallback() {

								@Override
								public void call(final Session session, SessionState state, Exception exception) {
									// Unlike openFacebookSession, a closed or failed state does
									// nothing here.
									if (state.isOpened()) {
										String token = session.getAccessToken();
										Date date = session.getExpirationDate();
										long timeMilli = -1;
										if (date != null) {
											timeMilli = date.getTime();
										}
										bindFacebook(token, timeMilli);
									}
								}
							});
				} catch (Exception e) {
					Logger.logError("ScanFacebookEnableActivity", e, false);
					showToast(R.string.verify_failed);
				}

			}
		});
	}

	/** 调用FaceBookSDK进行登录操作(带上Publish_stream权限) */
	final void startBindWithPublish() {

		postUiTask(new Runnable() {

			@Override
			public void run() {
				try {
					// Fails into the catch block when there is no active session.
					Session.getActiveSession().requestNewPublishPermissions(
							new NewPermissionsRequest(ScanFacebookEnableActivity.this, SnsManager.PERMISSIONS));
				} catch (Exception e) {
					Logger.logError("ScanFacebookEnableActivity", e, false);
					showToast(R.string.verify_failed);
				}
			}
		});
	}
}
