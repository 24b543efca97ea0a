/*
 * Base for the login and signup screens. On creation it builds a LoginDialogs helper, passes a new
 * IntentFilter to wrapLocalBroadcastFilter, and registers one local broadcast receiver with that
 * filter; onCocoDestroy unregisters it. The receiver maps each known action string to a protected
 * hook, and every hook is empty here, so a subclass overrides only the results it handles. The
 * class also offers shared loading dialogs, a single account-removed alert, a no-network prompt
 * shown while active, and resetSession, which records a check time before opening the main screen.
 */
package com.braranor.sollezo.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.ui.login.account.LoginDialogs;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PromptScheduler;

public abstract class BaseCocoActivity extends BaseTitleActivity {

	/**
	 * Created in onCreate, so it is null until this class's onCreate has run; netOffEvent relies
	 * on it.
	 */
	protected LoginDialogs loginHelper;
    /**
     * Built once per onCreate and filled by wrapLocalBroadcastFilter before the receiver is
     * registered with it.
     */
    IntentFilter intentFilter;

	private static final String TAG5 = "d";
	/**
	 * Holds the last account-removed alert so that a second call made while it is showing does
	 * nothing.
	 */
	private CocoDialog accountRemovedDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginHelper = new LoginDialogs(this);
		intentFilter = new IntentFilter();
        // The filter must be filled before registerReceiver below, because the receiver is
        // registered with this filter.
        wrapLocalBroadcastFilter(intentFilter);
        AZusLog.d(TAG5,getActivityName() + " registerLocalBroadCast");
        LocalBroadcastHelper.registerReceiver(localReceiver,intentFilter);
	}

	@Override
	protected void onCocoDestroy() {
		super.onCocoDestroy();
        // Pairs with the registration in onCreate; the receiver is an inner class that holds this
        // activity, so skipping this would leave it registered after destroy.
        LocalBroadcastHelper.unregisterReceiver(localReceiver);
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dispatches on the exact action string. An action that matches no branch is ignored. Both the
     * device upload-auth-code action and the plain refreshui action go to onRefreshUiBroadcast.
     */
    private final BroadcastReceiver localReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AZusLog.d(TAG5,"dealEvent----" + intent.getAction());
            String action = intent.getAction();
            AZusLog.d(TAG5,"dealLocalBroadcast Action = " + action);
            // A null or empty action returns here, before the action.equals calls below, which
            // would throw on null.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("action.username.login.broadcast")) {
                onLoginResult(intent);
            } else if (action.equals("action.validate.phone.4signup.broadcast")) {
                onValidatePhoneBroadcast(intent);
            } else if (action.equals("action.validate.phone.4login.broadcast")) {
                handleValidateResult(intent);
            } else if (action.equals("action.send.authcode.4signup.broadcast")) {
                onSendAuthCodeBroadcast(intent);
            } else if (action.equals("action.send.authcode.4login.broadcast")) {
                onSendAuthCode4Login(intent);
            } else if (action.equals("action.device.sendauthcode.broadcast")) {
                handleSendAuthCodeResult(intent);
            } else if (action.equals("action.checkauthenticode.login.broadcast")) {
                onCheckAuthCodeBroadcast(intent);
            } else if (action.equals("action.phone.signup.broadcast")) {
                onPhoneSignup(intent);
            } else if (action.equals("action.phonepwd.login.broadcast")) {
                handleLoginResult(intent);
            } else if (action.equals("action.phone.authcode.login.broadcast")) {
                onPhoneAuthCodeLogin(intent);
            } else if (action.equals("action.reset.password.broadcast")) {
                handleResetResult(intent);
            } else if (action.equals("action.check.phone.token.broadcast")) {
                onCheckPhoneTokenBroadcast(intent);
            } else if (action.equals("action.password.signup.broadcast")) {
                onPasswordSignup(intent);
            } else if (action.equals("action.check.devicekey.broadcast")) {
                handleLoginCallback(intent);
            } else if (action.equals("action.device.signup.broadcast")) {
                onDeviceSignup(intent);
            } else if (action.equals("action.checklogindevice.broadcast")) {
                onCheckLoginDevice(intent);
            } else if ("action.check.devicekeysignup.broadcast".equals(action)) {
                onCheckDeviceKeySignup(intent);
            } else if ("action.device.uploadauthcode.broadcast".equals(action)
                    || "refreshui".equals(action)) {
                onRefreshUiBroadcast(intent);
            } else if ("action.checkverifyphonestatus.broadcast".equals(action)) {
                onVerifyStatusBroadcast(intent);
            }

        }

    };

    /**
     * Listener that subclasses can attach to dialog buttons; any button clears the auth code input
     * through the clearAuthCodeInput hook.
     */
    protected DialogInterface.OnClickListener clickListener2 = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            clearAuthCodeInput();
        }
    };

	protected void resetSession() {
		// The check time is recorded first, then PhoneUtils opens the main screen from this
		// activity.
		PromptScheduler.recordCheckTime();
		PhoneUtils.startMainIntent((Context) this);
	}

	@Override
	protected void netOffEvent() {
		// The prompt is shown only while isActive() is true, so an activity in the background
		// raises no dialog.
		if (isActive()) {
			loginHelper.showNoNetwork(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			break;
		}
	}

	protected void showVerifyingSmsDialog() {
		// Uses the same -1, false, false arguments as the other loading dialogs here; only the
		// text differs.
		showLoadingDialog(getString(R.string.signupview_verifyingsms), -1, false,false);
	}

	protected void showValidatingDialog(String phone) {
		// The phone number is placed on a second line under the validating text.
		showLoadingDialog(getString(R.string.register_validating) + "\n" + phone, -1,false, false);
	}

	protected void showLoading(String message) {
		showLoadingDialog(null, -1, false, false);
	}
	
	protected void showAccountRemovedDialog(){
		
		// Returns early while an earlier alert is still visible, so repeated calls never stack
		// alerts; once it is dismissed, the next call builds a new one.
		if(accountRemovedDialog != null && accountRemovedDialog.isShowing()) return;
		    
			accountRemovedDialog = new CocoDialog.AlertDialogBuilder(this)
					.setTitle(R.string.NotificationAlert)
					.setMessage(R.string.accounts_removed_by_coco)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,	int which) {
						}
					}).show();
	}

	@Override
	public boolean exitOnSignOut() {
		// Every login screen inheriting this reports false.
		return false;
	}

    /* 登录相关 */
    protected void onLoginResult(Intent intent) {}

    /**
     * These empty defaults are the hooks that localReceiver calls; a subclass reacts to an action
     * by overriding its hook.
     */
    protected void onVerifyStatusBroadcast(Intent intent) {}

    protected void onCheckDeviceKeySignup(Intent intent) {}

    protected void onCheckLoginDevice(Intent intent) {}

    protected void handleLoginCallback(Intent intent) {}

    protected void onRefreshUiBroadcast(Intent intent) {}

    protected void handleSendAuthCodeResult(Intent intent) {}

    protected void onDeviceSignup(Intent intent) {}

    protected void handleResetResult(Intent intent) {}

    protected void onPhoneAuthCodeLogin(Intent intent) {}

    protected void handleValidateResult(Intent intent) {}

    protected void onValidatePhoneBroadcast(Intent intent) {}

    /**
     * Called from clickListener2, not from the receiver.
     */
    protected void clearAuthCodeInput() {}

    protected void onSendAuthCodeBroadcast(Intent intent) {}

    protected void onSendAuthCode4Login(Intent intent) {}

    protected void onPhoneSignup(Intent intent) {}

    protected void handleLoginResult(Intent intent) {}

    protected void onCheckPhoneTokenBroadcast(Intent intent) {}

    protected void onCheckAuthCodeBroadcast(Intent intent) {}

    protected void onPasswordSignup(Intent intent) {}
}
