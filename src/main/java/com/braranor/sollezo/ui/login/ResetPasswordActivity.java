/*
 * Sets a new password using the uid, cocoId and access token from the launching Intent.
 * ResetPasswordBySMSActivity supplies these under the same extra keys. onCreate reads the extras
 * before building the views, because setupViews shows the uid and the button sends it with the
 * token. The button runs validatePasswords first; only on success does it show a loading dialog
 * and call ResetPasswordAction, and handleResetResult then hides the dialog and acts on the
 * returned code. uid and accessToken are saved and restored with the instance state, while cocoId
 * is only read from the Intent.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.httpservice.action.ResetPasswordAction;
import com.braranor.sollezo.utils.PasswordDialogs;

public class ResetPasswordActivity extends BaseCocoActivity {
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();
    String accessToken;
    String uid;
    String cocoId;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupViews();
    }

    private void setupViews() {
        setTitle(R.string.login_resetpw);
        inflateContent(R.layout.reset_password_layout);
        newPasswordInput = (EditText) findViewById(R.id.set_password);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
        newPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());

        Button resetPwButton = (Button) findViewById(R.id.reset_password_btn);
        resetPwButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isPasswordError = validatePasswords();
                if (isPasswordError) {
                    return;
                }

                showLoadingDialog();
                String newPassword = newPasswordInput.getText().toString();
                ResetPasswordAction action = new ResetPasswordAction();
                // Sends the new password with uid and accessToken. The loading dialog stays up
                // until handleResetResult.
                action.resetPassword(uid, accessToken, newPassword);
            }
        });

        TextView tv = (TextView) findViewById(R.id.reset_password_tv);
        // The label shows the uid after " : ", so uid 12345 gives " : 12345".
        tv.setText(" : "+ uid);

        editCtrlEnable(resetPwButton, newPasswordInput, confirmPasswordInput);
    }

    /**
     * Returns true on an error, after showing the reason; false means both fields passed. The
     * checks run in order and stop at the first failure: empty new password, fewer than 6
     * characters, empty confirmation, then mismatch. For example, "abc" fails the length check
     * before the confirmation is looked at, while "abcdef" with "abcdeg" passes three checks and
     * shows the mismatch dialog.
     */
    public boolean validatePasswords() {
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        if (newPassword.length() < 1) {
            toastLong(R.string.please_input_new_pass);
            return true;
        }
        if (newPassword.length() < 6) {
            PasswordDialogs.showWrongPasswordDialog(this);
            return true;
        }
        if (confirmPassword.length() < 1) {
            toastLong(R.string.please_repeat_new_pass);
            return true;
        }
        if (!confirmPassword.equals(newPassword)) {
            PasswordDialogs.showPasswordMismatchDialog(this);
            return true;
        }
        return false;
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        uid = intent.getStringExtra("extra.phone.login.authcode.uid");
        cocoId = intent.getStringExtra("extra.phone.login.authcode.cocoid");
        accessToken = intent
                .getStringExtra("extra.phone.login.authcode.accesstoken");

        // The token never reaches the log as text: null logs as null and anything else as "***".
        AZusLog.d(TAG, "UID = " + uid + " , cocoid = " + cocoId + " , accessToken = "
                + (accessToken == null ? null : "***"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideIME(newPasswordInput);
        hideIME(confirmPasswordInput);
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        filter.addAction("action.reset.password.broadcast");
    }

    @Override
    protected void handleResetResult(Intent intent) {
        hideLoadingDialog();
        // A missing code gives -1 and falls through to the network-error message. Only 10001 leads
        // to resetSession().
        int returnCode = intent.getIntExtra("action.reset.password.broadcast", -1);
        AZusLog.d(TAG, "loginCallback returnCode = " + returnCode);
        switch (returnCode) {
            case 10001:
                resetSession();
                break;
            default:
                loginHelper.showNetworkError(null);
                break;
        }
    }

    @Override
    public int getbackKeyMode() {
        return 2;
    }

    /**
     * This runs after onCreate, so uid and accessToken from the saved state replace the values
     * read from the Intent. cocoId is not saved and keeps its Intent value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        uid = savedInstanceState.getString("savedUid");
        accessToken = savedInstanceState.getString("savedAccessToken");
        AZusLog.d(TAG, "onRestoreInstanceState uid = " + uid);
        AZusLog.d(TAG, "onRestoreInstanceState accessToken = " + (accessToken == null ? null : "***"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("savedUid", uid);
        outState.putString("savedAccessToken", accessToken);
        AZusLog.d(TAG, "onSaveInstanceState m_countryCode = " + uid);
        AZusLog.d(TAG, "onSaveInstanceState accessToken = " + (accessToken == null ? null : "***"));
    }
}
