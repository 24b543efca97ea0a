/*
 * Collects the old, new and confirmed password in masked fields and hands the Done button to
 * ChangePasswordClickListener. ChangePasswordRequest turns the server's return code into a result
 * code. handleMessage maps that code to a toast, an error dialog, or closing the screen. On
 * success, the new token and its salt are written to preferences and to the RPC session before
 * result 1 is sent.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.sollezo.account.ResetPassword;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.PreferenceStore;

public class ChangePasswordActivity extends BaseActivity {
    EditText oldPassword;

    EditText newPassword;

    EditText confirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.change_pass_title);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.string.Done, true);

        setContentLayout(R.layout.change_password);

        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmPassword = (EditText) findViewById(R.id.new_password_confirm);
        // Each field gets its own transformation instance, so all three show dots instead of the
        // typed characters.
        oldPassword.setTransformationMethod(new PasswordTransformationMethod());
        newPassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmPassword.setTransformationMethod(new PasswordTransformationMethod());

        getRightButton().setOnClickListener(new ChangePasswordClickListener(this));
        showKeyboard(oldPassword);
    }

    /**
     * Result codes: 1 is success and closes the screen; 2 is a network failure; 3 is a network
     * error shown only as a toast, leaving any progress indicator as it is; 4 is an invalid new
     * password; 5 is a wrong old password.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            hideProgress();
            showToast(R.string.change_pass_ok);
            finish();
            break;
        case 2:
            hideProgress();
            showErrorDialog(R.string.network_error);
            break;
        case 3:
            showToast(R.string.network_error);
            break;
        case 4:
            hideProgress();
            showErrorDialog(R.string.invalid_password);
            break;
        case 5:
            hideProgress();
            showErrorDialog(R.string.wrong_password);
            break;
        default:
            break;
        }
    }

    /**
     * Holds the click listener rather than the activity, so results reach the screen through the
     * listener's owner.
     */
    static class ChangePasswordRequest
            extends ResetPassword
    {

        ChangePasswordRequest(ChangePasswordClickListener listener)
        {
            super();
            activity = listener;
        }

        @Override
        public void ajaxFail()
        {
            activity.owner.sendResult(2);
        }

        @Override
        public void ajaxOut()
        {
            super.ajaxOut();
            RpcClient.checkReturnCode(returnCode);
            // Server codes map to screen results: 0 to 1, 10 to 5 (wrong password), 11 to 4
            // (invalid password), and any other value to 2.
            switch(returnCode)
            {
            case 0:
            {
                PreferenceStore prefs = CocoApplication.getPrefs();
                // Without preferences the token is neither stored nor pushed to the session, yet
                // result 1 is still sent.
                if(prefs != null)
                {
                    // password and saltPassword are inherited ResetPassword fields, stored here
                    // under the last-login token keys.
                    prefs.putString("prefence_last_login_user_token_salt", saltPassword);
                    prefs.putString("prefence_last_login_user_token", password);
                    RpcClient.getSession().saveToken(password, saltPassword);
                }
                activity.owner.sendResult(1);
                break;
            }
            case 10:
                activity.owner.sendResult(5);
                break;
            case 11:
                activity.owner.sendResult(4);
                break;
            default:
                activity.owner.sendResult(2);
                break;
            }
        }

        final ChangePasswordClickListener activity;
    }
}
