/*
 * Drives the first phone-signup step: it picks a country (guessed in onCreate, or chosen in
 * SelectCountryActivity), takes a phone number once the terms box is ticked, and sends it to
 * ValidatePhone4SignUpAction. The validation reply arrives as a broadcast handled by
 * onValidatePhoneBroadcast. On code 20001 the user confirms the formatted number and
 * SendAuthCode4SignUpAction runs; its reply, handled in onSendAuthCodeBroadcast, opens
 * SignupByPhoneVerifyActivity. countryCode and countryName feed the labels, the phone formatter
 * and the request, so every place that changes them also refreshes the labels.
 * KeyboardAdjustListener slides the form up and back down as the root layout reports size changes.
 */
package com.braranor.sollezo.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.setting.TeamsOfServiceActivity;
import com.braranor.sollezo.httpservice.action.SendAuthCode4SignUpAction;
import com.braranor.sollezo.httpservice.action.ValidatePhone4SignUpAction;
import com.braranor.sollezo.httpservice.bean.ValidatePhone4SignUpBean;
import com.braranor.sollezo.ui.login.account.CountryCodeHelper;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.uiwidget.AdapterProvider;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.PageTracker;

public class SignupByPhoneActivity extends BaseCocoActivity {

    private final static String TAG = "SignupByPhoneActivity";
    private TextView countryNameText;
    private TextView countryCodeText;
    private EditText phoneNumberInput;
    /**
     * Dial code sent with the number and shown after a "+"; it holds the helper's first dial code
     * until onCreate's guess or a country pick replaces it.
     */
    private String countryCode;
    /**
     * Shown in the country row and passed to the phone formatter; it starts as the helper's first
     * country code and is replaced by the ISO value from the guess.
     */
    private String countryName;
    /**
     * Formatter currently attached to phoneNumberInput, passed back into attachPhoneFormatter on
     * each re-attach; null until setupViews runs.
     */
    private TextWatcher phoneTextWatcher;
    private CheckBox termsCheckBox;
    Button nextButton;
    /**
     * Built lazily by showTermsRequiredDialog and reused after that.
     */
    private CocoDialog termsDialog;

    /**
     * Defaults come from CountryCodeHelper, so the fields keep the helper's first entry whenever
     * onCreate's guess fails.
     */
    public SignupByPhoneActivity() {
        this.countryName = CountryCodeHelper.getInstance().getFirstCountryCode();
        this.countryCode = CountryCodeHelper.getInstance().getFirstCountryDialCode();
        phoneTextWatcher = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PageTracker.trackPage("kPhoneSignup");

        // The guess runs before setupViews because setupViews uses countryCode to look up a local
        // number and fills both labels from these fields.
        String countryCodeISO = CountryCodeHelper.getInstance().guessCountry(this, true);
        if (countryCodeISO != null) {
            String tmpCountryCode = CountryCodeHelper.getInstance().getCountryNameByIso(countryCodeISO);
            AZusLog.d(TAG, "guess country=" + countryCodeISO + ", code=" + tmpCountryCode);
            // Both fields are replaced together, and only when the lookup succeeds, so a guessed
            // ISO value is never paired with the previous country's dial code.
            if (tmpCountryCode != null) {
                countryCode = tmpCountryCode;
                countryName = countryCodeISO;
            }
        }

        setupViews();
    }

    @Override
    public void finish() {
        // Every finish is tracked as a cancel, including the one triggered from the
        // duplicate-number dialog, and the push-down transition is set right after super.finish as
        // the exit animation.
        super.finish();
        PageTracker.trackPage("kPhoneSignupCancel");
        overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
    }

    private void setupViews() {
        String action = getIntent().getAction();
        // Coming back from the verification screen uses a sideways transition; any other start,
        // including a null action, slides the screen up.
        if ((action != null) && action.equals("action_back_from_verification_code")) {
            AZusLog.d(TAG, "back to signup code");
            overridePendingTransition(R.anim.tran_left_in, R.anim.tran_right_out);
        } else {
            AZusLog.d(TAG, "start");
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
        }
        setTitle(R.string.Signup);
        setLeftButton(R.string.Cancel, true, false);
        inflateContent(R.layout.signup_by_phone);

        // This is the same layout KeyboardAdjustListener moves, and tapping anywhere on it hides
        // the keyboard.
        LinearLayout signup_by_phone_moveLayout = (LinearLayout) findViewById(R.id.signup_by_phone_move_layout);
        ((ResizeRelativeLayout) findViewById(R.id.signup_by_phone_layout)).setCallback(new KeyboardAdjustListener(signup_by_phone_moveLayout));

        signup_by_phone_moveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity.hideIME(phoneNumberInput);
            }
        });

        TextView termsInfoText = (TextView) findViewById(R.id.signup_teams_info);
        // Opens the terms text; submitting still needs the checkbox below to be ticked.
        termsInfoText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), TeamsOfServiceActivity.class);
                startActivity(intent);
            }
        });

        countryCodeText = (TextView) findViewById(R.id.country_code_tv);
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitPhone();
            }
        });
        countryNameText = (TextView) findViewById(R.id.select_country_text);
        phoneNumberInput = (EditText) findViewById(R.id.phone_number_input);

        // A number passed in the intent wins. Otherwise PhoneUtils.getLocalNumber is asked for a
        // number for the current dial code, and the cursor is moved to the end of any prefilled
        // text so typing continues after it.
        String phone = this.getIntent().getStringExtra("intnet_extra_phone_number");
        if (!TextUtils.isEmpty(phone)) {
            this.phoneNumberInput.setText(phone);
        } else {
            phone = PhoneUtils.getLocalNumber(this, countryCode);
            if (!TextUtils.isEmpty(phone)) {
                this.phoneNumberInput.setText(phone);
                String s = phoneNumberInput.getText().toString();
                phoneNumberInput.setSelection(s.length());
            }
        }
        termsCheckBox = (CheckBox) findViewById(R.id.accept_check_box);
        // Every editor action is consumed whatever the key event, so the keyboard's action key
        // never triggers submitPhone or the default editor handling.
        phoneNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textview, int id, KeyEvent event) {
                if (event != null && event.getAction() != 0)
                    return true;
                if (event != null && event.isShiftPressed())
                    return true;
                return true;
            }
        });

        // Request code 1024 ties this launch to the branch in onActivityResult that reads
        // country_name and country_code.
        findViewById(R.id.select_country_row).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PageTracker.trackPage("kPhoneSignupCountry");
                Intent intent = new Intent();
                intent.putExtra("from_signup", true);
                intent.setClass(v.getContext(), SelectCountryActivity.class);
                startActivityForResult(intent, 1024);
            }
        });
        focusEditText(phoneNumberInput);
        countryNameText.setText(countryName);
        countryCodeText.setText("+" + countryCode);

        // The returned watcher is stored so that the next call, after a country change, receives
        // the one attached now.
        phoneTextWatcher = PhoneUtils.attachPhoneFormatter(phoneNumberInput, countryName, phoneTextWatcher);
        editCtrlEnable(nextButton, phoneNumberInput);
    }

    /**
     * When the terms are accepted but the field is empty, nothing happens. Otherwise a blocking
     * validating dialog showing the number stays up until onValidatePhoneBroadcast hides it.
     */
    private void submitPhone() {
        String phone = phoneNumberInput.getText().toString();
        if (isTermsAccepted()) {
            if (!TextUtils.isEmpty(phone)) {
                showValidatingDialog(phone);
                new ValidatePhone4SignUpAction().validatePhone4SignUp(countryCode, phone);
            }
        } else {
            PageTracker.trackPage("kPhoneSignupNextNoTerm");
            showTermsRequiredDialog();
        }
    }

    private boolean isTermsAccepted() {
        if (termsCheckBox.isChecked()) {
            return true;
        }
        return false;
    }

    private void showTermsRequiredDialog() {
        // A second tap while the dialog is open returns early, so the dialog is never shown twice;
        // its OK listener does nothing further.
        if (termsDialog == null) {
            termsDialog = new CocoDialog.AlertDialogBuilder(this).setMessage(R.string.register_terms_empty_alert).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).create();
        } else {
            if (termsDialog.isShowing()) {
                return;
            }
        }
        termsDialog.show();
    }

    public void onPause() {
        // The keyboard is hidden whenever the screen leaves the foreground, and also on back
        // before the base handling runs.
        super.onPause();
        hideIME(phoneNumberInput);
    }

    @Override
    public void onBackKey() {

        hideIME(phoneNumberInput);
        super.onBackKey();

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the country
        // unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 1024) {
            // With a null intent the old values stay, but the labels are still refreshed and the
            // input is cleared.
            if (intent != null) {
                countryName = intent.getExtras().getString("country_name");
                countryCode = intent.getExtras().getString("country_code");
            }
            this.countryNameText.setText(this.countryName);
            this.countryCodeText.setText("+" + this.countryCode);
            // The field is emptied before the formatter is re-attached for the new countryName, so
            // the new formatter starts from blank text.
            this.phoneNumberInput.setText("");

            phoneTextWatcher = PhoneUtils.attachPhoneFormatter(phoneNumberInput, countryName, phoneTextWatcher);
        }

    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("action.validate.phone.4signup.broadcast");
        intentFilter.addAction("action.send.authcode.4signup.broadcast");
    }

    @Override
    protected void onSendAuthCodeBroadcast(Intent intent) {
        hideLoadingDialog();
        // 20001 opens the verification screen, 20002 leaves the screen as it is, 20004 marks the
        // number as invalid, and any other value, including -1, shows a network error with a null
        // listener.
        int errorCode = intent.getIntExtra("action.send.authcode.4signup.broadcast", -1);
        switch (errorCode) {
            case 20001:
                Intent verifyIntent = new Intent(SignupByPhoneActivity.this, SignupByPhoneVerifyActivity.class);
                startActivity(verifyIntent);
                break;

            case 20002:
                break;

            case 20004:
                loginHelper.showInvalidPhone(phoneNumberInput);
                break;

            default:
                loginHelper.showNetworkError(null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LinearLayout signup_by_phone_moveLayout = (LinearLayout) findViewById(R.id.signup_by_phone_move_layout);

        // This runs on every layout pass but acts only while pendingImeShow is true, so the
        // keyboard is shown once, after the first layout.
        signup_by_phone_moveLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pendingImeShow) {
                    BaseActivity.showIME(phoneNumberInput);
                    pendingImeShow = false;
                }
            }
        });
        // On later resumes the flag is already false, so the keyboard is shown at once instead of
        // waiting for a layout pass.
        if (!pendingImeShow) {
            showIME(phoneNumberInput);
        }
    }

    /**
     * True until the first layout after the first onResume has shown the keyboard.
     */
    private boolean pendingImeShow = true;

    /**
     * Receives size changes from ResizeRelativeLayout and moves the form with a 100 ms translate
     * animation. It then pins the end position with a top margin, so the position holds after the
     * animation is cleared.
     */
    class KeyboardAdjustListener implements AdapterProvider {

        LinearLayout layout;
        /**
         * Distance the form was moved up, kept so adjustLayoutDown can undo the same amount; 0
         * means there is nothing to undo.
         */
        int keyboardOffset = 0;

        public KeyboardAdjustListener(LinearLayout layout) {
            this.layout = layout;
        }

        private void adjustLayoutUp(int left, int top, int right, int bottom) {
            // The offset is how far the Next button's bottom, plus 5 pixels, lies below the new
            // top value. With a button bottom of 800 and a top of 700, the form moves up 105. A
            // bottom of 700 and a top of 698 gives 7, which fails the greater-than-10 test and
            // resets the offset to 0.
            keyboardOffset = nextButton.getBottom() - top + 5;
            if (keyboardOffset > 0 && Math.abs(keyboardOffset) > 10) {
                final TranslateAnimation animation = new TranslateAnimation(0, 0, layout.getTop(), (layout.getTop() - keyboardOffset));
                animation.setFillAfter(true);
                animation.setDuration(100);
                layout.setAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // After the animation the shift becomes a real negative top margin.
                        // fillAfter holds the moved image until then, and clearAnimation removes
                        // it, so the form does not jump back.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getLayoutParams());
                        params.setMargins(0, -keyboardOffset, 0, 0);
                        layout.setLayoutParams(params);
                        layout.clearAnimation();
                    }
                });

            } else {
                keyboardOffset = 0;
            }
        }

        private void adjustLayoutDown(int left, int top, int right, int bottom) {
            // Skipped unless an earlier upward move stored an offset above 10; on end the top
            // margin is set back to 0.
            if (Math.abs(keyboardOffset) > 10 && keyboardOffset != 0) {
                final TranslateAnimation animation = new TranslateAnimation(0, 0, layout.getTop() + keyboardOffset, layout.getTop() + keyboardOffset * 2);
                animation.setDuration(100);
                layout.setAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getLayoutParams());
                        params.setMargins(0, 0, 0, 0);
                        layout.setLayoutParams(params);
                        layout.clearAnimation();
                    }
                });
            }
        }

        @Override
        public void onSizeChanged(int l, int t, int r, int b) {
            // A fourth argument greater than the second moves the form up; anything else,
            // including equal values, moves it back down.
            if (b > t) {
                adjustLayoutUp(l, t, r, b);
            } else {
                adjustLayoutDown(l, t, r, b);
            }
        }
    }

    @Override
    protected void onValidatePhoneBroadcast(Intent intent) {
        hideLoadingDialog();
        int errorCode = intent.getIntExtra("action.validate.phone.4signup.broadcast", -1);
        final ValidatePhone4SignUpBean phoneBean = (ValidatePhone4SignUpBean) intent.getSerializableExtra("extra.validate.phone.4signup.phone.obj");
        switch (errorCode) {
            case 20001:
                // For 20001 the user confirms the formatted number; cancel clears the input and OK
                // sends the auth code.
                DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PageTracker.trackPage("kPhoneSignupPagePhoneCancel");
                        if (phoneNumberInput != null)
                            phoneNumberInput.setText("");
                    }
                };
                DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PageTracker.trackPage("kPhoneSignupPagePhoneApprove");
                        // Loading is shown again because it was hidden at the top. The same bean
                        // goes to SendAuthCode4SignUpAction, and its reply lands in
                        // onSendAuthCodeBroadcast.
                        showLoading(phoneBean.getFormatPhone());
                        new SendAuthCode4SignUpAction().sendAuthCode4SignUp(phoneBean);
                    }

                };
                loginHelper.showConfirm(phoneBean.getFormatPhone(), cancelClickListener, okClickListener);
                break;

            case 20005: {
                int retryTime = phoneBean.getWaitTime();
                // A negative wait time shows nothing.
                if (retryTime >= 0)
                    loginHelper.showRecentRequest(retryTime);
                break;
            }

            case 20002: {
                String formatPhone = phoneBean.getFormatPhone();
                DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving through this dialog calls finish, so it is also tracked as a
                        // cancel.
                        finish();
                    }
                };
                loginHelper.showDupNumber(formatPhone, l2);
                break;
            }

            case 20004: {
                // The server's example number is shown, not the user's input, while the input is
                // cleared.
                String formatPhone = phoneBean.getExamplePhone();
                loginHelper.showReenterNumberAndClear(formatPhone, phoneNumberInput);
                break;
            }
            case 20006: {
                PageTracker.trackPage("kPhoneSignupDevicekeyLogin");
                // This only tracks the page and resets the session; no dialog is shown here.
                resetSession();
                break;
            }

            default:
                loginHelper.showNetworkError(null);
                break;
        }
    }
}
