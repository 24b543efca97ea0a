/*
 * Verification-code step of phone login. submitVerifyCode sends the typed code with the inherited
 * phone and country code in a FetchPhoneToken request, and on return code 0 logs in with the token
 * the server returns. The submitting flag allows one request at a time; it is set before sending
 * and cleared in both callbacks or when the input is rejected. The login itself goes through
 * AppKeyProvider with a PhoneTokenLoginCallback.
 */
package com.braranor.sollezo.ui.login;

import android.os.Bundle;
import android.view.View;

import com.sollezo.account.FetchPhoneToken;
import com.braranor.sollezo.R;
import com.braranor.sollezo.common.AppKeyProvider;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.AppConfigManager;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.LoginStateManager;

import java.util.concurrent.atomic.AtomicBoolean;

import net.sf.j2s.ajax.SimplePipeRequest;

public class LoginByPhoneVerify extends PhoneVerifyBaseActivity {
    private static final String TAG = LoginByPhoneVerify.class.getSimpleName();

    /**
     * Check-and-set happens inside synchronized blocks, so two quick taps cannot both pass the
     * check.
     */
    final AtomicBoolean submitting = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d(TAG, "LoginByPhoneVerify.oncreate");
    }

    @Override
    protected void submitVerifyCode() {
        synchronized (submitting) {
            if (submitting.get()) {
                onRepeatedSubmit();
                return;
            }

            submitting.set(true);
        }

        String code = codeInput.getText().toString();
        // Codes shorter than two characters are rejected locally; the flag is cleared first so the
        // user can submit again.
        if (code == null || code.length() < 2) {
            synchronized (submitting) {
                submitting.set(false);
            }
            showNotice(R.string.input_verify_code);
            return;
        }

        showLoading();
        hideSoftInput(codeInput);
        LoginStateManager.getInstance().onVerifyCodeSubmit();

        FetchPhoneToken request = new FetchPhoneToken() {

            @Override
            public void ajaxFail() {
                hideLoading();

                synchronized (submitting) {
                    submitting.set(false);
                }

                if (!handleResult()) {
                }
            }

            // Returns true only for return code 0; any other code reports a rejection and shows
            // the invalid-code alert.
            private boolean handleResult() {
                boolean valid = false;
                switch (this.returnCode) {
                    case 0: {
                        LoginStateManager.getInstance().onVerifyCodeAccepted();
                        valid = true;
                        break;
                    }
                    default: {
                        LoginStateManager.getInstance().onVerifyCodeRejected();
                        showAlert(R.string.invalid_authenticode);
                        break;
                    }
                }

                return valid;
            }

            @Override
            public void ajaxOut() {
                super.ajaxOut();
                synchronized (submitting) {
                    submitting.set(false);
                }

                // On success, loading stays visible while the token login runs; the account is "+"
                // followed by the country code and the phone.
                if (!handleResult()) {
                    hideLoading();
                } else {
                    loginWithToken("+" + LoginByPhoneVerify.this.countryCode + LoginByPhoneVerify.this.phone, token, null);

                }
            }
        };
        request.authenticode = code;
        request.countryCode = countryCode;
        request.phone = phone;
        SimplePipeRequest.request(request);
    }

    /**
     * codeAKey may be null, as submitVerifyCode passes it. The saved token, salt and facebook flag
     * are blanked before the login call.
     */
    public void loginWithToken(String account,
                               String token, String codeAKey) {

        AppConfigManager prefs = CocoApplication.getConfigManager();
        if (prefs != null) {
            prefs.putString("prefence_last_login_user_token", "");
            prefs.putString("prefence_last_login_user_token_salt", "");
            prefs.putInt("prefence_last_login_from_facebook", 0);
        }
        AppKeyProvider.getInstance().doLogin(new PhoneTokenLoginCallback(this), account, token, codeAKey);
    }

    @Override
    protected void showCallMe() {
        // Switches views only when both the call-me layout and the resend hint view exist.
        if (findViewById(R.id.call_me_layout) != null && resendHintView != null) {
            findViewById(R.id.call_me_layout).setVisibility(View.VISIBLE);
            resendHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getValidateScene() {
        return 1;
    }
}
