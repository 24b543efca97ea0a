/*
 * Lets a user sign in with a country, a phone number and a password, and offers a way to reset the
 * password by SMS. onCreate picks the country first and then builds the views, so the labels and
 * the phone formatter start from that country. Choosing a country goes through
 * SelectCountryActivity under request code 1024, and onActivityResult then updates countryName and
 * countryCode, clears the number and reattaches the formatter. The login button sends the three
 * values through PhonePasswordLoginAction behind a loading dialog, and handleLoginResult hides
 * that dialog and reacts to the returned code. KeyboardShiftListener slides the form up or back
 * down when the root layout reports a size change.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.httpservice.action.PhonePasswordLoginAction;
import com.braranor.sollezo.ui.login.account.CountryCodeHelper;
import com.braranor.sollezo.ui.login.account.PhoneKeyListener;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.AdapterProvider;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;
import com.braranor.sollezo.utils.PageTracker;

public class LoginByPhoneActivity extends BaseCocoActivity {
    private static final String TAG = LoginByPhoneActivity.class.getSimpleName();

    private EditText phoneNumberInput;
    private TextView countryCodeText;
    private TextView countryNameText;
    /**
     * Both fields start from the first entry of CountryCodeHelper. guessCountry may replace them
     * before the views read them, and onActivityResult replaces them after a pick. countryName is
     * shown in the label and passed to attachPhoneFormatter; countryCode is shown after a "+" and
     * sent with the login.
     */
    private String countryName = CountryCodeHelper.getInstance().getFirstCountryCode();
    private String countryCode = CountryCodeHelper.getInstance().getFirstCountryDialCode();

    private EditText passwordInput;
    private Button loginButton;
    /**
     * Built on the first call to showResetMenu and reused on later taps.
     */
    private ActionSheet resetMenu = null;

    /**
     * guessCountry must run before setupViews. setupViews writes the country fields into the
     * labels and hands countryName to the formatter, so reversing the order would show the
     * defaults even when a guess succeeded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guessCountry();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The exit animation is set right after super.finish() so that it replaces the default
     * transition for this close. setupViews sets the matching entry animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
    }

    private void setupViews() {
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
        setTitle(R.string.login);
        setLeftButton(R.string.Cancel, true, false);
        inflateContent(R.layout.login_by_phone);

        LinearLayout my_main_layout = (LinearLayout) findViewById(R.id.login_by_phone_move_layout);

        ResizeRelativeLayout root = (ResizeRelativeLayout) findViewById(R.id.login_by_phone_layout);

        // The root layout reports size changes to KeyboardShiftListener, which moves
        // my_main_layout. Tapping that layout hides the IME through the password field.
        root.setCallback(new KeyboardShiftListener(my_main_layout));

        my_main_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideIME(passwordInput);
            }
        });

        phoneNumberInput = (EditText) findViewById(R.id.phone_number_input);
        phoneNumberInput.setKeyListener(new PhoneKeyListener());
        countryCodeText = (TextView) findViewById(R.id.country_code_tv);
        countryNameText = (TextView) findViewById(R.id.select_country_text);

        passwordInput = (EditText) findViewById(R.id.login_password);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        View forgetPassword = findViewById(R.id.forget_passowrd);
        forgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showResetMenu();
            }
        });

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the permission helper returns true, the click ends here: nothing is sent
                // and no dialog is shown.
                if (PermissionHelper.requestContactAndStoragePermissions(LoginByPhoneActivity.this)){
                    return;
                }
                String example = phoneNumberInput.getText().toString();
                String password = passwordInput.getText().toString();

                // Within this class the dialog is hidden only in handleLoginResult.
                showLoadingDialog(getString(R.string.login_logging), -1, false, false);

                PhonePasswordLoginAction action = new PhonePasswordLoginAction();
                // Sends the raw text of the number field, without the country code, together with
                // countryCode and the password.
                action.loginWithPhonePassword(countryCode, example, password);
            }
        });

        findViewById(R.id.select_country_row).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same permission guard as the login button. The request code 1024 is the
                // one onActivityResult matches.
                if (PermissionHelper.requestContactAndStoragePermissions(LoginByPhoneActivity.this)){
                    return;
                }
                PageTracker.trackPage("kPhoneLoginCountryPage");
                Intent intent = new Intent();
                intent.setClass(v.getContext(), SelectCountryActivity.class);
                startActivityForResult(intent, 1024);
            }
        });

        // The labels start from the fields chosen in onCreate. The dial code gets a leading "+",
        // so a code of "44" reads "+44".
        countryNameText.setText(countryName);
        countryCodeText.setText("+" + countryCode);

        refreshInputWatcher();
    }

    /**
     * Holds the last watcher returned by attachPhoneFormatter. It is null until the first refresh
     * and is handed back on each later refresh, so the helper receives the watcher it made before.
     */
    TextWatcher textWatcher;

    /**
     * Called once from setupViews and again after each country pick, because the formatter depends
     * on countryName. Each call also passes the login button and both inputs to editCtrlEnable.
     */
    private void refreshInputWatcher() {
        textWatcher = PhoneUtils.attachPhoneFormatter(phoneNumberInput, countryName, textWatcher);
        editCtrlEnable(loginButton, phoneNumberInput, passwordInput);
    }

    /**
     * A guess is adopted only when the guessed name and the value looked up from it are both
     * non-null. If either is null, the defaults stay. The two fields are set together here, so
     * name and code always come from the same source.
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
    public void onPause() {
        super.onPause();
        // Hides the IME of both inputs whenever the screen loses the foreground.
        hideKeyboards();
    }


    private void hideKeyboards() {
        hideIME(phoneNumberInput);
        hideIME(passwordInput);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is logged and ignored, and the country and number stay
        // as they were.
        if (resultCode != RESULT_OK) {
            AZusLog.d(TAG, "onActivityResult resultCode=" + resultCode);
            return;
        }

        // If data is null, the old country is kept, but the labels are still rewritten, the number
        // is cleared and the formatter is reattached, so every pick starts from an empty field.
        if (requestCode == 1024) {
            if(data != null) {
                this.countryName = data.getExtras().getString("country_name");
                this.countryCode = data.getExtras().getString("country_code");
            }
            countryNameText.setText(countryName);
            countryCodeText.setText("+" + countryCode);
            phoneNumberInput.setText("");
            refreshInputWatcher();
        }
    }

    /**
     * The first call builds the sheet and shows it. Later calls show the same instance again.
     */
    private void showResetMenu() {
        if(resetMenu != null) {
            // menu lazy initialize
            resetMenu.show();
        }
        else {
            resetMenu = new ActionSheet(this);
            // Button id 1 opens ResetPasswordBySMSActivity and then dismisses the sheet. Id 3 is
            // given to the cancel button.
            resetMenu.addButton(1, getString(R.string.login_reset_sms), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(LoginByPhoneActivity.this, ResetPasswordBySMSActivity.class);
                    startActivity(i);
                    resetMenu.dismiss();
                }
            });
            resetMenu.addCancelButton(3);
            resetMenu.show();
        }
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        // handleLoginResult reads its code from an extra whose key is this same action string.
        filter.addAction("action.phonepwd.login.broadcast");
    }

    @Override
    protected void handleLoginResult(Intent intent) {
        hideLoadingDialog();
        // A missing extra yields -1. No case matches it, so it ends in the network-error message
        // like any unknown code.
        int returnCode = intent.getIntExtra("action.phonepwd.login.broadcast", -1);
        AZusLog.d(TAG, "PhoneLoginAction returnCode = " + returnCode);
        switch (returnCode) {
            case 10001:
                // 10001 calls resetSession(), 10002 shows the incorrect-login message, and the
                // cases below handle the remaining known codes.
                resetSession();
                break;
            case 10002:
                loginHelper.showLoginIncorrect();
                break;
            case 10004:
                // For 10004, the example number from this extra is passed with the number field to
                // showReenterNumberAndClear.
                String example = intent.getStringExtra("extra.phone.login.example.phone");
                loginHelper.showReenterNumberAndClear(example, phoneNumberInput);
                break;
            case 10005:
                // 10005 and 10007 both lead to the account-removed dialog.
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

    /**
     * Shifts moveLayout up when onSizeChanged gets bottom > top, and back down otherwise. offset
     * keeps the last upward shift so that the downward move knows how far to go.
     */
    class KeyboardShiftListener implements AdapterProvider {

        int offset = 0;
        LinearLayout moveLayout;

        public KeyboardShiftListener(LinearLayout moveLayout) {
            this.moveLayout = moveLayout;
        }

        private void adjustUp(int left, int top, int right, int bottom) {
            // Example: a loginButton bottom of 900 and a top of 700 give 900 - 700 + 5 = 205, so
            // the layout slides up 205 px. A top of 890 gives 15, which still moves it. A top of
            // 900 gives 5, which is at most 10, so offset is reset to 0 and nothing moves.
            offset = loginButton.getBottom() - top + 5;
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
                        // Turns the animated shift into a real top margin of -offset and then
                        // clears the animation. This way the fill-after transform is not applied
                        // on top of the margin, and the laid-out position matches where the layout
                        // is drawn.
                        RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(
                                moveLayout.getLayoutParams());
                        margin.setMargins(0, -offset, 0, 0);
                        moveLayout.setLayoutParams(margin);
                        moveLayout.clearAnimation();
                    }
                });
            } else {
                // A small or negative gap leaves the layout in place with offset 0, so a later
                // adjustDown does nothing.
                offset = 0;
            }
        }

        private void adjustDown(int left, int top, int right, int bottom) {
            // Runs only after a shift larger than 10. offset is not reset here, so it still holds
            // the last upward shift.
            if (Math.abs(offset) > 10 && offset != 0) {
                // Example with offset 205: the slide runs from getTop() + 205 to getTop() + 410
                // over 100 ms.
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
                        // A zero margin puts the layout back at its unshifted position before the
                        // animation is cleared.
                        margin.setMargins(0, 0, 0, 0);
                        moveLayout.setLayoutParams(margin);
                        moveLayout.clearAnimation();
                    }

                });
            }
        }

        /**
         * Only top and bottom decide the direction. left and right are passed on to the helpers,
         * which ignore them.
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
