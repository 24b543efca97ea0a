/*
 * Collects a country and phone number, asks the server through a ValidatePhone request what that
 * number may do next, and opens the screen that the return code selects. onCreate reads the intent
 * action into noNeedCheckPwd, guesses the country from the SIM, builds the views and then shows
 * the country label, in that order. The order matters because setupViews uses the guessed
 * countryCode to prefill the number, and updateCountryLabel writes to a view that setupViews looks
 * up. countryName and countryCode are shared by the label, the prefill, the request and the
 * country picker result. The next screen gets the phone and country code through the
 * SignupPolicyManager singleton, because the intents carry no extras.
 */
package com.braranor.sollezo.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollezo.account.ValidatePhone;
import com.braranor.sollezo.R;
import com.braranor.sollezo.logic.LogicRegistry;
import com.braranor.sollezo.ui.login.helper.CountryCodes;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromPhoneActivity;
import com.braranor.sollezo.util.AccountUtil;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.DeviceInfo;
import com.braranor.sollezo.util.LoginStateManager;
import com.braranor.sollezo.ui.login.helper.SignupPolicyManager;

import net.sf.j2s.ajax.SimplePipeRequest;

public class LoginByPhone extends LoginBaseActivity {
    static final String TAG = LoginByPhone.class.getSimpleName();
    private TextView selectCountryText;
    private EditText phoneNumberInput;

    /**
     * Starts from the app's default country; guessCountry and the picker result replace the name
     * and the code together.
     */
    private String countryName = CountryCodes.getDefaultCountryName();
    String countryCode = CountryCodes.getDefaultCountryCode();
    private String countryDisplay;
    /**
     * True only when the launching intent's action is the no-need-check-pwd action; it hides the
     * switch-login button and is sent inverted as the request's checkPwd.
     */
    private boolean noNeedCheckPwd = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentAction();
        guessCountry();
        setupViews();
        updateCountryLabel();
    }

    /**
     * Called from onCreate and onNewIntent; a null action leaves the flag as it was, so a new
     * intent without an action keeps the previous value.
     */
    private void readIntentAction() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (null != action) {
            noNeedCheckPwd = action.equals("com.braranor.sollezo.action.no_need_check_pwd");
        }
    }

    private void updateCountryLabel() {
        // For example, name "France" and code "33" give the label "France +33".
        countryDisplay = countryName + " +" + countryCode;
        selectCountryText.setText(countryDisplay);
    }

    /**
     * Keeps the SIM country only if CountryCodes returns a dialing code for it; a null country or
     * an unknown code leaves the defaults in place.
     */
    private void guessCountry() {
        String appCountry = AccountUtil.getSimCountry(this, true);
        if (appCountry != null) {
            String ccFromCountry = CountryCodes.getCodeForCountry(appCountry);
            AppLog.d(TAG, "guess country=" + appCountry + ", code=" + ccFromCountry);
            if (ccFromCountry != null) {
                countryCode = ccFromCountry;
                countryName = appCountry;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the push-down exit animation, the counterpart of the push-up entry animation set
        // in setupViews.
        overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
    }

    private void setupViews() {
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
        setTitle(R.string.login);
        setLeftButton(R.string.Cancel, true, false);
        setRightButton(R.string.Next, true);
        setContentLayout(R.layout.signup_by_phone);

        findViewById(R.id.container1).setVisibility(View.GONE);

        // The switch-login button is hidden when either the no-check action or this boolean extra
        // is set; a missing extra counts as false.
        boolean notDisplaySwitch = getIntent().getBooleanExtra("com.braranor.sollezo.LoginByPhone.not_show_login_with_diff", false);
        if (noNeedCheckPwd || notDisplaySwitch) {
            findViewById(R.id.btn_switch_login).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_switch_login).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_switch_login).setOnClickListener(new SwitchLoginClickListener(this));
        }

        getRightButton().setOnClickListener(new LoginByPhoneNextClickListener(this));

        selectCountryText = (TextView) findViewById(R.id.select_country_text);
        phoneNumberInput = (EditText) findViewById(R.id.phone_number_input);

        // Prefills the device's own number for the current countryCode and puts the cursor at its
        // end; an empty or null result leaves the field blank.
        final String myPhoneNumber = getLocalPhoneNumber(countryCode);
        if (!TextUtils.isEmpty(myPhoneNumber)) {
            phoneNumberInput.setText(myPhoneNumber);
            phoneNumberInput.setSelection(myPhoneNumber.length());
        }

        findViewById(R.id.select_country_row).setOnClickListener(
                new SelectCountryClickListener(this));

        phoneNumberInput.setOnEditorActionListener(new PhoneEditorActionListener(this));
        bindInputToButton(phoneNumberInput, getRightButton());

    }

    /**
     * Does nothing unless isValidPhone accepts the raw text for the current countryCode; otherwise
     * it shows loading and sends one ValidatePhone request, whose callbacks hide loading and act
     * on the result. The submit is reported to LoginStateManager before validation, so it is
     * reported even when the input is then rejected.
     */
    final void sendValidatePhone() {
        LoginStateManager.getInstance().onPhoneLoginSubmit();

        String phoneRaw = phoneNumberInput.getText().toString();
        if (isValidPhone(phoneRaw, countryCode)) {
            showLoading();
            final ValidatePhone phone = new ValidatePhone() {
                @Override
                public void ajaxFail() {
                    // Transport failure: clear loading, record a network error and alert the user.
                    hideLoading();
                    LoginStateManager.getInstance().onNetworkError();
                    showAlert(R.string.network_error);
                }

                @Override
                public void ajaxOut() {
                    super.ajaxOut();
                    AppLog.d(TAG, "ValidatePhone this.returnCode = " + returnCode);
                    hideLoading();
                    Intent intent = new Intent();
                    // Code 0 starts a signup, 14 an SMS login and 15 a password login; 10, 11, 12
                    // and 13 show specific errors; any other code is shown as a network error.
                    switch (returnCode) {
                        case 0: {
                            // Clears earlier signup state, then stores the request time, the
                            // normalized phone this request sent, the country code and the
                            // server's SMS timings for the next screen to read.
                            SignupPolicyManager.getInstance().reset();
                            SignupPolicyManager.getInstance().setRequestTime(System.currentTimeMillis());
                            SignupPolicyManager.getInstance().setPhone(this.phone);
                            SignupPolicyManager.getInstance().setCountryCode(LoginByPhone.this.countryCode);
                            SignupPolicyManager.getInstance().setSmsRecoverTime(smsRecoverTime);
                            SignupPolicyManager.getInstance().setSmsWaitTime(smsWaitTime);
                            // Signup flow 1 goes to SMS verification first; any other flow goes
                            // straight to SignupFromPhoneActivity.
                            if (SignupPolicyManager.getInstance().getSignupFlow() == 1) {
                                intent.setClass(LoginByPhone.this,
                                        SignupByPhoneVerifyActivity.class);
                                LoginStateManager.getInstance().onSignupVerifyStarted();
                                LoginByPhone.this.startActivity(intent);
                            } else {
                                intent.setClass(LoginByPhone.this,
                                        SignupFromPhoneActivity.class);
                                LoginStateManager.getInstance().onSignupUserInfoStarted();
                                LoginByPhone.this.startActivity(intent);
                            }
                            break;
                        }
                        case 10:
                            LoginStateManager.getInstance().onInvalidPhone();
                            showAlert(R.string.registration_no_support);
                            break;

                        case 11: {
                            LoginStateManager.getInstance().onInvalidPhone();
                            // Uses the server's responseText as the message and falls back to the
                            // invalid-phone string when that text is null or empty.
                            String message = this.responseText;
                            if (TextUtils.isEmpty(message)) {
                                message = LoginByPhone.this.getString(R.string.invaild_phone);
                            }

                            showAlertMessage(message);
                            break;
                        }
                        case 12:
                        case 13:
                            showAlert(R.string.exceed_max_total);
                            break;
                        case 14: {
                            // Same handoff as case 0, but it always opens LoginByPhoneVerify and
                            // reports no LoginStateManager event.
                            SignupPolicyManager.getInstance().reset();
                            SignupPolicyManager.getInstance().setRequestTime(System.currentTimeMillis());
                            SignupPolicyManager.getInstance().setPhone(this.phone);
                            SignupPolicyManager.getInstance().setCountryCode(LoginByPhone.this.countryCode);
                            SignupPolicyManager.getInstance().setSmsRecoverTime(smsRecoverTime);
                            SignupPolicyManager.getInstance().setSmsWaitTime(smsWaitTime);
                            intent.setClass(LoginByPhone.this, LoginByPhoneVerify.class);
                            LoginByPhone.this.startActivity(intent);
                            break;
                        }
                        case 15:
                            // Stores only the phone and country code, without a reset;
                            // LoginByPhonePwdActivity reads both in its onCreate.
                            SignupPolicyManager.getInstance().setPhone(this.phone);
                            SignupPolicyManager.getInstance().setCountryCode(LoginByPhone.this.countryCode);
                            LoginStateManager.getInstance().onPasswordLoginStarted();
                            intent.setClass(LoginByPhone.this, LoginByPhonePwdActivity.class);
                            LoginByPhone.this.startActivity(intent);
                            break;
                        default:
                            showAlert(R.string.network_error);
                            break;
                    }
                }
            };

            String phoneNumber;
            // Strips a "+" and country code the user typed, so code "33" with "+33612" gives
            // "612"; text without that exact prefix goes to normalizePhone unchanged.
            String ccPrefix = "+" + countryCode;
            if (phoneRaw.startsWith(ccPrefix)) {
                phoneNumber = phoneRaw.substring(ccPrefix.length());
            } else {
                phoneNumber = phoneRaw;
            }

            phone.phone = normalizePhone(phoneNumber);
            // deviceKey and deviceToken both carry the device id, and checkPwd is true unless the
            // no-check action launched this screen.
            phone.deviceType = "1";
            phone.countryCode = countryCode;
            phone.smsIndex = 1;
            phone.deviceKey = DeviceInfo.getDeviceId(LoginByPhone.this);
            phone.deviceToken = DeviceInfo.getDeviceId(LoginByPhone.this);
            phone.forceSendingSMS = true;
            phone.checkPwd = !noNeedCheckPwd;
            phone.language = LogicRegistry.settings.getLanguage();

            // The result comes back through ajaxOut or ajaxFail above.
            SimplePipeRequest.request(phone);
        }
    }

    @Override
    public void onCustomAction() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        hideSoftInput(phoneNumberInput);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is only logged.
        if (resultCode != Activity.RESULT_OK) {
            AppLog.d(TAG, "onActivityResult resultCode=" + resultCode);
            return;
        }
        switch (requestCode) {
            // Request 1024 returns the chosen country in the country_name and country_code extras;
            // without data the label is redrawn from the current values.
            case 1024:
                if (data != null) {
                    countryName = data.getExtras().getString("country_name");
                    countryCode = data.getExtras().getString("country_code");
                }
                countryDisplay = countryName + " +" + countryCode;
                AppLog.d(TAG, "SIGNUP_SELECT_COUNTRY " + countryDisplay);
                selectCountryText.setText(countryDisplay);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets readIntentAction see the new intent, and the switch-login button then
        // follows the updated flag.
        setIntent(intent);
        readIntentAction();
        if (!noNeedCheckPwd) {
            findViewById(R.id.btn_switch_login).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_switch_login).setVisibility(View.GONE);
        }
    }
}
