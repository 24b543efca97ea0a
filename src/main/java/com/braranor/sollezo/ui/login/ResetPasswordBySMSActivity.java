/*
 * Takes a phone number and checks it with the server. Depending on the answer, it either sends an
 * SMS code or passes the verified account details to ResetPasswordActivity. As in
 * LoginByPhoneActivity, the country is guessed before the views are built, the country row opens
 * SelectCountryActivity under request code 1024, and the formatter watcher is reattached whenever
 * the country changes. The title bar's right button and the keyboard's editor action both call
 * requestSmsCode, and the answer comes back in handleValidateResult. A resend from the confirm
 * dialog goes through AuthCodeSender, and its answer comes back in handleSendAuthCodeResult; both
 * results are read from extras keyed by the actions registered in wrapLocalBroadcastFilter.
 */
package com.braranor.sollezo.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.httpservice.action.ValidatePhone4LoginAction;
import com.braranor.sollezo.httpservice.bean.UserBean;
import com.braranor.sollezo.httpservice.bean.ValidatePhone4SignUpBean;
import com.braranor.sollezo.ui.login.account.CountryCodeHelper;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.verifyphone.AuthCodeSender;
import com.braranor.sollezo.uiwidget.AdapterProvider;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;

public class ResetPasswordBySMSActivity extends BaseCocoActivity {
    private static final String TAG = ResetPasswordBySMSActivity.class.getSimpleName();
    private TextView countryNameText;
    private TextView countryCodeText;
    private EditText phoneInput;
    /**
     * Hidden in setupViews, but KeyboardShiftListener still uses its bottom edge to work out how
     * far to shift.
     */
    Button nextButton;
    private String countryName = CountryCodeHelper.getInstance().getFirstCountryCode();
    private String countryCode = CountryCodeHelper.getInstance().getFirstCountryDialCode();
	/**
	 * Holds the last watcher returned by attachPhoneFormatter and is handed back on each reattach.
	 */
	private TextWatcher phoneTextWatcher = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guessCountry();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        AZusLog.d(TAG, "onResume");
        // Runs hideIMEOnStart on every resume, not only the first.
        hideIMEOnStart();
    }


    /**
     * A guess is used only when both the guessed name and the value looked up from it are
     * non-null; otherwise both defaults stay.
     */
    private void guessCountry() {
        String guessCountryName = CountryCodeHelper.getInstance().guessCountry(this, true);
        if (guessCountryName != null) {
            String guessCountryCode = CountryCodeHelper.getInstance().getCountryNameByIso(
                    guessCountryName);
            AZusLog.d(TAG, "guess country=" + guessCountryName + ", code=" + guessCountryCode);
            if (guessCountryCode != null) {
                this.countryCode = guessCountryCode;
                this.countryName = guessCountryName;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
    }


    /**
     * The title bar's right button acts as Next and the in-layout next button is hidden. So the
     * right button is the one wired to requestSmsCode and gated by editCtrlEnable.
     */
    private void setupViews() {
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
        setTitle(R.string.login_resetpw);
        setLeftButton(R.string.Cancel, true, false);

        setRightButton(R.string.Next, true);
        inflateContent(R.layout.login_by_sms);

        LinearLayout my_main_layout = (LinearLayout) findViewById(R.id.reset_by_sms_move_layout);

        ResizeRelativeLayout root = (ResizeRelativeLayout) findViewById(R.id.reset_by_sms_layout);

        root.setCallback(new KeyboardShiftListener(my_main_layout));

        my_main_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideIME(phoneInput);
            }
        });

        nextButton = (Button) findViewById(R.id.next);
        nextButton.setVisibility(View.GONE);
        getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });

        countryNameText = (TextView) findViewById(R.id.select_country_text);
        countryCodeText = (TextView) findViewById(R.id.country_code_tv);

        phoneInput = (EditText) findViewById(R.id.phone_number_input);

		// Prefills the field with the number PhoneUtils returns for countryCode, which is why
		// guessCountry must run first. The cursor goes to the end, so a 10-digit number leaves it
		// at index 10. An empty result leaves the field untouched.
		String number = PhoneUtils.getLocalNumber(this, countryCode);
		if (!TextUtils.isEmpty(number)) {
			phoneInput.setText(number);
			phoneInput.setSelection(number.length());
		}
        findViewById(R.id.select_country_row).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), SelectCountryActivity.class);
                // The request code 1024 is the one onActivityResult matches.
                startActivityForResult(intent, 1024);
            }
        });

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // A null event (an IME action) or a key-down sends one request, unless shift is
                // held, in which case the press is swallowed. Key-up events also return true
                // without sending, so each press sends once and the default editor handling never
                // runs.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event != null && event.isShiftPressed()) {
                        return true;
                    }

                    requestSmsCode();
                }
                return true;
            }
        });

        countryCodeText.setText("+" + countryCode);
        countryNameText.setText(countryName);

        findViewById(R.id.container1).setVisibility(View.GONE);

		// Attaches the formatter for the starting country and gates the right button on the phone
		// input.
		phoneTextWatcher = PhoneUtils.attachPhoneFormatter(phoneInput, countryName, phoneTextWatcher);
        editCtrlEnable(getRightButton(), phoneInput);
    }

    private void requestSmsCode() {
        String phone = phoneInput.getText().toString();
        // Sends the field text as it stands, with countryCode. The validating dialog stays until
        // one of the result handlers hides it.
        showValidatingDialog(phone);
        ValidatePhone4LoginAction action = new ValidatePhone4LoginAction();
        action.validatePhone4Login(countryCode, phone);
    }

    @Override
    protected void handleValidateResult(Intent intent) {
        hideLoadingDialog();
        // The code and the bean both come from extras tied to the validate action. -1 or any
        // unknown code ends in the network error.
        int returnCode = intent.getIntExtra("action.validate.phone.4login.broadcast", -1);
        ValidatePhone4SignUpBean object = (ValidatePhone4SignUpBean) intent.getSerializableExtra("extra.validate.phone.4login.obj");
        switch (returnCode) {
            case 20001: {
                final String formatPhone = object.getFormatPhone();
                // For 20001 the formatted number is confirmed. The first listener clears the
                // input, and the second shows a loading dialog and asks AuthCodeSender to send the
                // code.
                loginHelper.showConfirm(formatPhone,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (phoneInput != null) {
                                    phoneInput.setText("");
                                }
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Send again
                                showLoading(formatPhone);
                                // The result arrives through the send-auth-code action and is
                                // handled in handleSendAuthCodeResult.
                                AuthCodeSender.getInstance().sendAuthCode();
                            }
                        });
                break;
            }
            case 20002:
                loginHelper.showNotRegistered();
                break;

            case 20004:
                String example = object.getExamplePhone();
                loginHelper.showReenterNumberAndClear(example, phoneInput);
                break;

            case 20005:
                // A negative wait time shows nothing. The loading dialog is already hidden, so the
                // screen simply stays on the input.
                int waitTime = object.getWaitTime();
                if (waitTime >= 0) {
                    loginHelper.showRecentRequest(waitTime);
                }
                break;

            case 20006:
                UserBean userBean = object.getUserBean();
                // Leaving requires a positive uid and a non-empty token. Otherwise the network
                // error is shown and no screen is started.
                if (!isValidAuthInfo(userBean)) {
                    loginHelper.showNetworkError(null);
                    break;
                }

                Intent intentToGo = new Intent(ResetPasswordBySMSActivity.this,
                        ResetPasswordActivity.class);
                // uid is sent as a String because ResetPasswordActivity reads it with
                // getStringExtra. All three keys match the ones that screen reads.
                intentToGo.putExtra("extra.phone.login.authcode.uid",
                        String.valueOf(userBean.uid));
                intentToGo.putExtra(
                        "extra.phone.login.authcode.accesstoken",
                        userBean.accessToken);
                intentToGo.putExtra("extra.phone.login.authcode.cocoid",
                        userBean.cocoId);
                ResetPasswordBySMSActivity.this.startActivity(intentToGo);
                break;
            default:
                loginHelper.showNetworkError(null);
                break;
        }
    }

    /**
     * Example: uid 0 or an empty token both give false, and a null bean returns false before any
     * field is read.
     */
    private boolean isValidAuthInfo(UserBean userBean) {
        if (userBean == null) {
            return false;
        }
        return userBean.uid > 0 && !TextUtils.isEmpty(userBean.accessToken);
    }

    @Override
    protected void handleSendAuthCodeResult(Intent intent) {
        hideLoadingDialog();
        // 10001 opens ResetPasswordVerifyActivity. Any other value, including -1 for a missing
        // extra, shows the network error.
        int returnCode = intent.getIntExtra("action.device.sendauthcode.broadcast", -1);
        switch (returnCode) {
            case 10001:
                Intent i = new Intent(ResetPasswordBySMSActivity.this, ResetPasswordVerifyActivity.class);
                startActivity(i);
                break;
            default:
                loginHelper.showNetworkError(null);
                break;
        }
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        // Registers both actions whose results this screen handles.
        filter.addAction("action.validate.phone.4login.broadcast");
        filter.addAction("action.device.sendauthcode.broadcast");
    }

    @Override
    public void onPause() {
        super.onPause();
        hideIME(phoneInput);
        AZusLog.d(TAG, "onPause");
    }

    @Override
    public void onBackKey() {
        // The IME is hidden before the key is passed to the base class.
        hideIME(phoneInput);
        super.onBackKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is logged and ignored, and the country and number stay
        // unchanged.
        if (resultCode != RESULT_OK) {
            AZusLog.d(TAG, "onActivityResult resultCode=" + resultCode);
            return;
        }

        if (requestCode == 1024) {
            // If data is null, the old country is kept, but the labels are still rewritten and the
            // number is cleared.
            if(data != null) {
                this.countryName = data.getExtras().getString("country_name");
                this.countryCode = data.getExtras().getString("country_code");
            }
            countryNameText.setText(countryName);
            countryCodeText.setText("+" + countryCode);
            phoneInput.setText("");
			// Reattaches the formatter with the previous watcher and re-gates the right button for
			// the now-empty field.
			phoneTextWatcher = PhoneUtils.attachPhoneFormatter(phoneInput, countryName, phoneTextWatcher);
			editCtrlEnable(getRightButton(), phoneInput);
        }
    }

    /**
     * Shifts the layout the same way as the listener in LoginByPhoneActivity, but measures against
     * nextButton instead of the login button.
     */
    class KeyboardShiftListener implements AdapterProvider {

        int offset = 0;
        LinearLayout moveLayout;

        public KeyboardShiftListener(LinearLayout moveLayout) {
            this.moveLayout = moveLayout;
        }

        private void adjustUp(int left, int top, int right, int bottom) {
            // Example: a nextButton bottom of 600 and a top of 400 give 205 and slide the layout
            // up by that amount. A result of 10 or less resets offset to 0.
            offset = nextButton.getBottom() - top + 5;
            if (offset > 0 && Math.abs(offset) > 10) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, moveLayout.getTop(), moveLayout.getTop() - offset);
                animation.setFillAfter(true); // 设置一个动画效果执行完毕后，View对象保留在终止的位置。
                animation.setDuration(100);
                moveLayout.setAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Replaces the fill-after transform with a real top margin of -offset and
                        // then clears the animation, so the shift is not applied twice.
                        RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(
                                moveLayout.getLayoutParams());
                        margin.setMargins(0, -offset, 0, 0);
                        moveLayout.setLayoutParams(margin);
                        moveLayout.clearAnimation();
                    }
                });
            } else {
                // With no shift recorded, a later adjustDown does nothing.
                offset = 0;
            }
        }

        private void adjustDown(int left, int top, int right, int bottom) {
            // Runs only after a shift larger than 10. offset keeps its value afterwards.
            if (Math.abs(offset) > 10 && offset != 0) {
                // With offset 205, the slide runs from getTop() + 205 to getTop() + 410 before the
                // margin is set back to 0.
                TranslateAnimation animation = new TranslateAnimation(0, 0, moveLayout.getTop() + offset, moveLayout.getTop() + offset * 2);
                animation.setDuration(100);
                moveLayout.setAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(
                                moveLayout.getLayoutParams());
                        margin.setMargins(0, 0, 0, 0);
                        moveLayout.setLayoutParams(margin);
                        moveLayout.clearAnimation();
                    }

                });
            }
        }

        /**
         * bottom > top moves the layout up and anything else moves it back. left and right are not
         * used.
         */
        @Override
        public void onSizeChanged(int left, int top, int right, int bottom) {
            if (bottom > top) {
                adjustUp(left, top, right, bottom);
            } else {
                adjustDown(left, top, right, bottom);
            }

        }
    }
}
