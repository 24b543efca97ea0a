/*
 * Password-setting step of a signup. Two masked fields are bound to the Next button, and
 * registerPassword hands the password to SignupPolicyManager with a CocoIdPasswordCallback.
 * handleUiMessage reacts to three messages: 104 opens SignupFromCocoIdActivity, 105 clears the
 * signup activity group and opens the main screen, and 106 hides loading and shows a network
 * error. loginWithCocoId logs in with the id and token held in a CocoIdCredential.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.common.AppKeyProvider;
import com.braranor.sollezo.ui.common.ActivityLauncher;
import com.braranor.sollezo.ui.login.helper.CocoIdCredential;
import com.braranor.sollezo.ui.login.helper.SignupPolicyManager;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromCocoIdActivity;
import com.braranor.sollezo.util.AccountUtil;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.LoginStateManager;

public class SignupByCocoIdActivity extends LoginBaseActivity {
    private static final String TAG = SignupByCocoIdActivity.class.getSimpleName();

    EditText passwordInput = null;
    EditText confirmPasswordInput = null;
    String password = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setTitle(R.string.password_tag);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.string.Next, true);
        setContentLayout(R.layout.signup_by_cocoid);

        getRightButton().setOnClickListener(new CocoIdNextClickListener(this));
        passwordInput = (EditText) findViewById(R.id.set_password);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);

        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());

        bindInputsToButton(passwordInput, confirmPasswordInput, getRightButton());
    }

    private void registerPassword(final String pwd) {
        showLoading();
        SignupPolicyManager.getInstance().signupWithPassword(pwd, new CocoIdPasswordCallback(this));
    }

    @Override
    protected void onBackButtonAction() {

    }

    @Override
    public boolean shouldConfirmExit() {
        return false;
    }

    @Override
    public void onCustomAction() {

    }

    @Override
    protected void onPause() {
        // Hides the keyboard for both password fields when the screen leaves the foreground.
        super.onPause();
        hideSoftInput(passwordInput);
        hideSoftInput(confirmPasswordInput);
    }

    @Override
    protected void onLoadingCancelled() {
        // Hides loading again after the base class has handled the cancel.
        super.onLoadingCancelled();
        hideLoading();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        String obj;
        switch (msg.what) {
            case 104: {
                AppLog.d(TAG, "MSG_B_OK + start userinfo");
                Intent intent = new Intent();
                intent.setClass(this, SignupFromCocoIdActivity.class);
                ActivityLauncher.launch(this, intent);
                break;

            }
            case 105: {
                AppLog.d(TAG, "MSG_B_OK + start tab");
                // Starts the main screen while clearing the activity group named
                // com.sollezo.group.signup; the success events are reported after that launch.
                launchClearingGroup(this, "com.sollezo.group.signup", AccountUtil.buildMainIntent(this, 0, false));

                LoginStateManager.getInstance().onCocoIdSignupSuccess();
                LoginStateManager.getInstance().onSignupCompleted();
                break;
            }

            case 106: {
                hideLoading();
                // obj is cast to a String error code that is only logged; the user sees a generic
                // network error.
                obj = (String) msg.obj;
                AppLog.d(TAG, "MSG_VERIFY_ERROR code=" + obj);
                showAlert(R.string.network_error);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Sends the cocoId converted with String.valueOf as the account, together with the token and a
     * null code key.
     */
    private void loginWithCocoId(CocoIdCredential cocoIdCredential) {
        AppKeyProvider.getInstance().doLogin(new CocoIdLoginCallback(this),
                String.valueOf(cocoIdCredential.cocoId),
                cocoIdCredential.token, null);
    }
}
