/*
 * Screen for changing the account password, with two masked fields and a Done button wired to
 * PasswordSubmitListener. Results come back as message codes through handleMessage. On code 1
 * (success) the screen signs out. The sign-out copies the saved login token and salt into backup
 * keys, wipes local data and opens the login screen.
 */
package com.braranor.sollezo.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.sollezo.account.SignOut;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.DatabaseCleaner;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.pipe.CocoPipe2;
import com.braranor.sollezo.logic.contact.ContactLogic;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.login.helper.LoginHelper;
import com.braranor.sollezo.util.PreferenceStore;

public class SetPasswordActivity extends BaseActivity {

    EditText passwordField;
    EditText confirmPasswordField;
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        // Codes 1, 2, 4 and 5 are the ones PasswordSubmitCallback posts. Code 3 is posted only by
        // a failed sign-out in signOutAndLogin.
        int what = msg.what;
        switch (what) {
        case 1:
            hideLoadingDialog();
            showToast(R.string.change_pass_ok);
            hideKeyboard(passwordField);
            hideKeyboard(confirmPasswordField);
            signOutAndLogin();// sign out and open the login screen
            break;

        case 2:
            hideLoadingDialog();
            showErrorToast(R.string.network_error);
            break;

        // This case does not hide the loading dialog, because the sign-out ajaxFail that posts it
        // hides the dialog itself.
        case 3:
            showToast(R.string.network_error);
            break;
        
        case 4:
            hideLoadingDialog();
            showErrorToast(R.string.invalid_password);
            break;
            
        case 5:
            hideLoadingDialog();
            showErrorToast(R.string.wrong_password);
            break;
        }
    }

    /**
     * Runs only after a successful password change. It shows the loading dialog until the sign-out
     * reply arrives.
     */
    private void signOutAndLogin(){
        showLoadingDialog();
        SignOut signout = new SignOut (){

            @Override
            public void ajaxOut() {
                // The token and salt written by PasswordSubmitCallback are copied into the
                // "_momory" keys. A key that was never written is copied as an empty string.
                PreferenceStore pref = CocoApplication.getPrefs();
                if (pref != null) {
                    pref.putString("prefence_last_login_user_token_momory", pref.getString("prefence_last_login_user_token", ""));
                    pref.putString("prefence_last_login_user_token_salt_momory", pref.getString("prefence_last_login_user_token_salt", ""));
                }
                hideLoadingDialog();
                // The login screen is started and this activity finished before local state is
                // torn down. The database is cleaned, the contact cache cleared and the event bus
                // reset. The RPC pipe is closed last, and only when one exists.
                Intent intent = LoginHelper.createLoginIntent(SetPasswordActivity.this);
                startActivity(intent);
                finish();
                DatabaseCleaner.clean();
                ContactLogic.getInstance().clear();
                EventBus.getInstance().reset();
                CocoPipe2 pipe = RpcClient.getCocoPipe();
                if (pipe != null) {
                    pipe.close();
                }
            }

            @Override
            public void ajaxFail() {
                postResult(3);
                hideLoadingDialog();
            }
        };
        signout.timeout = false;
        RpcClient.send(signout);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.password_tag);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.string.Done, true);
        setContentLayout(R.layout.set_password_layout);

        passwordField = (EditText) findViewById(R.id.set_password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);

        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        getRightButton().setOnClickListener(new PasswordSubmitListener(this));
        bindKeyboardHide(getRightButton(), new EditText[] { passwordField, confirmPasswordField });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard for both fields whenever the screen loses focus, including when
        // signOutAndLogin leaves for the login screen.
        hideKeyboard(passwordField);
        hideKeyboard(confirmPasswordField);
    }
}
