/*
 * Password step of phone login. It reads the phone and country code that the previous screen
 * stored in SignupPolicyManager, then logs in through AppKeyProvider with them and a token and
 * salt derived from the password. Login results reach handleUiMessage, which shows an error or
 * opens the main screen. requestVerifyCode offers the SMS route instead: it sends a ValidatePhone
 * request with checkPwd off and opens the verification screen that the return code picks. Both
 * paths share the phone field, and requestVerifyCode may strip its country prefix in place.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.sollezo.account.ValidatePhone;
import com.braranor.sollezo.R;
import com.braranor.sollezo.common.AppKeyProvider;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.common.ActivityLauncher;
import com.braranor.sollezo.ui.login.helper.SignupPolicyManager;
import com.braranor.sollezo.util.AccountUtil;
import com.braranor.sollezo.util.AppConfigManager;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.LanguageUtil;
import com.braranor.sollezo.util.LoginStateManager;

import net.sf.j2s.ajax.SimplePipeRequest;

public class LoginByPhonePwdActivity extends LoginBaseActivity {

    private static final String TAG = LoginByPhonePwdActivity.class.getSimpleName();

    TextView loginViaSmsView = null;
    EditText passwordInput = null;
    AppConfigManager prefs = null;

    /**
     * doLogin2 derives both the token and the salt from whatever this holds when it runs.
     */
    String password = "";
    String phone = "";
    String countryCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = CocoApplication.getConfigManager();
        // Read once here, so SignupPolicyManager must already be filled by the launching screen,
        // as LoginByPhone does for return code 15.
        phone = SignupPolicyManager.getInstance().getPhone();
        countryCode = SignupPolicyManager.getInstance().getCountryCode();

        setupViews();
    }

    private void setupViews() {
        setTitle(R.string.enter_password);
        setLeftButton(R.string.Cancel, true, false);
        setRightButton(R.string.login, true);
        setContentLayout(R.layout.login_by_phone_pwd_activity);

        getRightButton().setOnClickListener(new PwdLoginClickListener(this));

        loginViaSmsView = (TextView) findViewById(R.id.login_via_sms);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        loginViaSmsView.setOnClickListener(new LoginViaSmsClickListener(this));
        bindInputToButton(passwordInput, getRightButton());
    }

    /**
     * Blanks the stored last-login token, salt and facebook flag before logging in. The account is
     * "+" followed by the country code and the phone, so "33" and "612" give "+33612".
     */
    final void doLogin2() {
        showLoading();
        hideSoftInput(passwordInput);

        if (prefs != null) {
            prefs.putString("prefence_last_login_user_token", "");
            prefs.putString("prefence_last_login_user_token_salt", "");
            prefs.putInt("prefence_last_login_from_facebook", 0);
        }

        AppKeyProvider.getInstance().doLogin(new PwdLoginCallback(this),
                "+" + countryCode + phone,
                AccountUtil.passwordToken(password),
                AccountUtil.passwordTokenSalt(password));

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Message 1 is a failed login with an Integer code in obj, and message 2 is success; other
        // messages get only the base handling.
        switch (msg.what) {
            case 1: {
                hideLoading();
                // obj may be null, and the null check keeps the unboxing in the comparison from
                // throwing; a null or any code other than 2 is shown as a network error.
                Integer code = (Integer) msg.obj;
                AppLog.d(TAG, "login error:" + code);
                if (code != null && code == 2) {
                    LoginStateManager.getInstance().onWrongPassword();
                    showNotice(R.string.wrong_username_or_password);
                } else {
                    LoginStateManager.getInstance().onNetworkError();
                    showNotice(R.string.network_error);
                }
                break;
            }
            case 2: {
                LoginStateManager.getInstance().onPasswordLoginSuccess();
                Intent intent = AccountUtil.buildMainIntent(getActivityContext(), 0, false);
                hideLoading();
                ActivityLauncher.launch(this, intent);
                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onCustomAction() {

    }

    /**
     * Needs a non-empty phone; otherwise it shows a notice and sends no request.
     */
    final void requestVerifyCode() {
        if (TextUtils.isEmpty(phone)) {
            showNotice(R.string.signup_please_input_phone);
            return;
        }

        showLoading();

        final ValidatePhone request = new ValidatePhone() {
            @Override
            public void ajaxFail() {
                hideLoading();
                LoginStateManager.getInstance().onNetworkError();
                showAlert(R.string.network_error);
            }

            @Override
            public void ajaxOut() {
                super.ajaxOut();
                hideLoading();
                switch (returnCode) {
                    // Codes 0 and 14 both hand off through SignupPolicyManager: 0 opens
                    // SignupByPhoneVerifyActivity and 14 opens LoginByPhoneVerify. this.phone and
                    // this.countryCode are the request's own fields, set below.
                    case 0:
                    case 14: {
                        SignupPolicyManager.getInstance().reset();
                        Intent intent = new Intent();

                        SignupPolicyManager.getInstance().setPhone(this.phone);
                        SignupPolicyManager.getInstance().setCountryCode(this.countryCode);
                        SignupPolicyManager.getInstance().setSmsRecoverTime(smsRecoverTime);
                        SignupPolicyManager.getInstance().setSmsWaitTime(smsWaitTime);

                        if (returnCode == 0) {
                            intent.setClass(LoginByPhonePwdActivity.this, SignupByPhoneVerifyActivity.class);
                        } else {
                            intent.setClass(LoginByPhonePwdActivity.this, LoginByPhoneVerify.class);
                        }

                        LoginByPhonePwdActivity.this.startActivity(intent);
                        break;
                    }
                    case 10:
                        showAlert(R.string.registration_no_support);
                        break;
                    // Shows the fixed invalid-phone string; the server's responseText is not used
                    // here.
                    case 11:
                        showAlert(R.string.invaild_phone);
                        break;
                    case 12:
                    case 13:
                        showAlert(R.string.exceed_max_total);
                        break;
                    default:
                        showAlert(R.string.network_error);
                        break;
                }
            }
        };

        String phonePrefix = "+" + countryCode;
        // phone start with country code prefix, so remove the prefix
        if (phone.startsWith(phonePrefix)) {
            // This reassigns the field itself, so a later doLogin2 builds its account from the
            // stripped number.
            phone = phone.substring(phonePrefix.length());
        }

        request.deviceType = "1";
        request.countryCode = countryCode;
        request.phone = normalizePhone(phone);
        request.smsIndex = 1;
        request.forceSendingSMS = true;
        // checkPwd is always false here, and no deviceKey or deviceToken is set.
        request.checkPwd = false;
        request.language = LanguageUtil.getLanguage();
        SimplePipeRequest.request(request);
    }
}
