/*
 * Username-and-password login screen. doLogin rejects empty fields, shows a loading dialog, hides
 * the keyboard and starts UsernameLoginAction. The result comes back as a local broadcast matched
 * by wrapLocalBroadcastFilter and handled in onLoginResult, which hides the dialog and branches on
 * the return code. When opened from sign-up with an id, back and the right button go to SolleZo
 * instead of only finishing.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.httpservice.action.UsernameLoginAction;
import com.braranor.sollezo.ui.login.account.LoginDialogs;
import com.braranor.sollezo.uiwidget.ActionSheet;

public class LoginActivity extends BaseCocoActivity {
	
	/**
	 * The same tag is passed to UsernameLoginAction and added as the broadcast filter category.
	 */
	protected static final String LOG_TAG = LoginActivity.class.getSimpleName();

    /**
     * Null or empty means a normal entry. Otherwise it selects the return-to-SolleZo behaviour on
     * back and cancel.
     */
    String cocoId = null;
	private EditText usernameEdit;
	private EditText passwordEdit;
	
	ActionSheet resetMenu = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
        // A non-empty id handed over from sign-up shows the duplicate-ID dialog, prefills the
        // username and focuses the password. It also turns back and cancel into a return to
        // SolleZo.
        cocoId = getIntent().getStringExtra("SIGNUP_BY_COCOID_ACTIVITY_COCOID");
        if (!TextUtils.isEmpty(cocoId)) {
        	new LoginDialogs(this).showNoCodeDupId();
        	usernameEdit.setText(cocoId);
        	passwordEdit.requestFocus();
        }
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Coming from sign-up, back restarts SolleZo instead of just closing. The key is
            // consumed in both cases.
            if (!TextUtils.isEmpty(cocoId))
                startSolleZo();
            else
                finish();
            return true;
        }
		return super.onKeyUp(keyCode, event);
	}

    private void startSolleZo() {
        Intent intent = new Intent(this, SolleZo.class);
        // CLEAR_TOP removes activities above an existing SolleZo in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("action_start_from_login");
        AZusLog.d(LOG_TAG, "startActivity( new Intent(this , SolleZo.class));");
        startActivity(intent);
        finish();
    }

	private void initViews() {
		// The entry animation is set here and paired with the push_down animation in finish.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
		setTitle(R.string.login);
		setLeftButton(R.string.Cancel, true, false);
		// Does the same as the back key in onKeyUp.
		getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if (!TextUtils.isEmpty(cocoId))
                    startSolleZo();
                else
                    finish();
			}
		});
		inflateContent(R.layout.login);
		usernameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);

		passwordEdit.setTransformationMethod(new PasswordTransformationMethod());

		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only ACTION_DOWN reaches doLogin; the matching key-up is consumed so one press
				// does not log in twice. A null event, as sent by a soft keyboard action, goes
				// straight through.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}

				if (event != null && event.isShiftPressed()) {
					// the user is entering a new line
					return true;
				}
				//交给done key处理
				doLogin();
				return true;
			}

		});
		// If the username already has text when the views are set up, focus starts on the
		// password.
		if (usernameEdit != null && !TextUtils.isEmpty(usernameEdit.getText().toString())) {

			focusEditText(passwordEdit);
		}

		findViewById(R.id.forget_passowrd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // A true result from the permission request ends the click here, so the user has
                // to tap again once it is handled.
                if (PermissionHelper.requestContactAndStoragePermissions(LoginActivity.this)) {
                    return;
                }
				showResetMenu();
			}
		});

		Button loginBtn = (Button) findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if (PermissionHelper.requestContactAndStoragePermissions(LoginActivity.this)) {
                    return;
                }
                doLogin();
			}
		});

		editCtrlEnable(loginBtn, usernameEdit, passwordEdit);

	}

	private void doLogin() {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		// An empty username or password shows the same toast, and no request is sent.
		if (username == null || username.length() < 1) {
			toastLong(R.string.emptyfields);
			return;
		}

		if (password == null || password.length() < 1) {
			toastLong(R.string.emptyfields);
			return;
		}

		// The loading dialog stays up until onLoginResult hides it when the broadcast arrives.
		showLoadingDialog(getString(R.string.login_logging), -1, false, false);
		hideKeyboard();
		UsernameLoginAction loginAction = new UsernameLoginAction(LOG_TAG);
		loginAction.login(username, password);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The extra is checked on every resume, so the title stays in step with the launching
		// intent.
		if(getIntent().getBooleanExtra("signUpIntent", false)) {
			setTitle(R.string.login_already_exist_title);
		}else {
			setTitle(R.string.login);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}

	private void hideKeyboard() {
		hideIME(usernameEdit);
		hideIME(passwordEdit);
	}
	
	private void showResetMenu() {
    	// The sheet is built on first use and reused for later taps.
    	if (resetMenu == null) {
    		resetMenu = new ActionSheet(this);
    		resetMenu.addButton(0, getString(R.string.login_reset_sms), new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), ResetPasswordBySMSActivity.class);
                    startActivity(intent);
                    	resetMenu.dismiss();
                    }
    		});
    		resetMenu.addCancelButton(2);
    	}
    	resetMenu.show();
    }
	
	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		// A broadcast is handled only if it matches both this action and the LOG_TAG category.
		filter.addAction("action.username.login.broadcast");
		filter.addCategory(LOG_TAG);
	}

	@Override
	protected void onLoginResult(Intent intent) {
		hideLoadingDialog();
		// A missing extra reads as -1 and falls through to the network-error branch.
		int returnCode = intent.getIntExtra("action.username.login.broadcast", -1);
		AZusLog	.d(LOG_TAG, "loginCallback returnCode = " + returnCode);
		
		switch (returnCode) {
		// 10001 resets the session, 10002 reports bad credentials, 10004 and 10007 both show the
		// account-removed dialog, and any other code shows a network error.
		case 10001:
			resetSession();
			break;
		case 10002:
			loginHelper.showLoginIncorrect();
			break;
		case 10004:
			showAccountRemovedDialog();
			break;
		case 10007:
			showAccountRemovedDialog();
			break;
		default:
			loginHelper.showNetworkError(null);
			break;
		}
	}
}
