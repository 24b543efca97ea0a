/*
 * Second phone-signup step: it counts down while the user enters the verification code, checks
 * that code, and handles the time running out. uploadAuthCode sends the code with the country code
 * and number saved in VerifyPhoneStore. onCheckAuthCodeBroadcast routes the reply and opens
 * SignupFromPhoneSignupActivity on 10001. When the countdown ends, a hint activity is started if
 * the app is in the background or the screen is locked, and a preference flag makes onResume show
 * the timeout dialog later; otherwise the dialog shows at once. OK in that dialog runs
 * CheckPhoneTokenAction, whose reply in onCheckPhoneTokenBroadcast leads to password signup, to
 * login, or to an error.
 */
package com.braranor.sollezo.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.httpservice.action.CheckAuthenticodeAction;
import com.braranor.sollezo.httpservice.action.CheckPhoneTokenAction;
import com.braranor.sollezo.service.BackgroundService;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromPhoneSignupActivity;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromPwdSignupActivity;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.ConnectionUtils;
import com.braranor.sollezo.utils.PageTracker;

import java.util.concurrent.atomic.AtomicBoolean;

public class SignupByPhoneVerifyActivity extends PhoneVerifyBaseActivity {

    private final static String TAG = "SignupByPhoneVerifyActivity";

    /**
     * Starts true; onCheckAuthCodeBroadcast sets it back to true, under the flag's own monitor, if
     * it was cleared.
     */
    AtomicBoolean smsRequestLock = new AtomicBoolean(true);
    /**
     * Only one timeout dialog is referenced at a time, because showTooLongDialog dismisses the old
     * one before building a new one.
     */
    CocoDialog timeoutDialog = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageTracker.trackPage("kPhoneSignupVerification");
        AZusLog.d(TAG, "savedInstanceState = " + savedInstanceState);
        // The 60-count timer is created only on a fresh start, so recreation from saved state does
        // not create a new one here.
        if (savedInstanceState == null) {
            countDownTimer = new ResendCountDown(60);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AZusLog.d(TAG, "onResume");
        showIMEOnStart();
        // The flag stays in preferences while a hint activity is in front. It is removed before
        // the dialog shows, so the next resume does not show the dialog again.
        if (hasFailedDialogFlag()) {
            readFailedDialogFlag();
            showTooLongDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCountdownStart(long MillisInFuture) {
        if (countdownLayout == null) {
            return;
        }
        // The call-me row is hidden while counting, and the first tick is drawn at once instead of
        // waiting for the timer's first callback.
        findViewById(R.id.call_me_layout).setVisibility(View.GONE);
        countdownLayout.setVisibility(View.VISIBLE);
        onCountdownTick(MillisInFuture);
    }

    @Override
    protected void onCountdownTick(long ms) {
        // Without a text view there is nothing to update, so the timer is stopped to end further
        // ticks.
        if (countdownText == null) {
            if (null != countDownTimer) {
                countDownTimer.stop();
            }
            return;
        }
        // Integer division drops the remainder: 59,999 ms shows as 59 seconds and 999 ms as 0.
        int totalSec = (int) (ms / 1000);
        String time = PhoneUtils.formatRecoverTime(totalSec);
        countdownText.setText(time);
    }

    @Override
    protected void onCountdownFinish() {
        if (countdownLayout == null) {
            return;
        }
        countdownText.setText(PhoneUtils.formatRecoverTime(0));
        PageTracker.trackPage("kPhoneSignupVerificationTimeout");
        // Screen unlocked with the app in the background starts the home hint, and a locked screen
        // starts the lock hint. Otherwise (unlocked with the app in front, or no BackgroundService
        // instance) the dialog shows directly. Both hint starts set FLAG_ACTIVITY_NEW_TASK because
        // they use the application context.
        if (ConnectionUtils.isScreenUnlocked() && BackgroundService.getInstance() != null && !BackgroundService.getInstance().isAppInForeground()) {
            Intent intent2 = new Intent();
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setAction("action_register_not_complete");
            intent2.setClass(getApplicationContext(), LoginCompleteHintInHomeActivity.class);
            startActivity(intent2);
            setFailedDialogFlag();
        } else if (!ConnectionUtils.isScreenUnlocked()) {
            Intent intent2 = new Intent();
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setAction("action_register_not_complete");
            intent2.setClass(getApplicationContext(), LoginCompleteHintLockActivity.class);
            startActivity(intent2);
            setFailedDialogFlag();
        } else {
            showTooLongDialog();
        }
    }

    @Override
    protected void uploadAuthCode(String code) {
        VerifyPhoneInfo info = VerifyPhoneStore.getVerifyPhoneInfo();
        // The reply arrives in onCheckAuthCodeBroadcast under the action string added in
        // wrapLocalBroadcastFilter.
        new CheckAuthenticodeAction().checkAuthenticode(info.getCoutrycode(), info.getMobile(), code);
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("action.checkauthenticode.login.broadcast");
        intentFilter.addAction("action.check.phone.token.broadcast");
    }

    @Override
    protected void onCheckAuthCodeBroadcast(Intent intent) {
        hideLoadingDialog();

        synchronized (smsRequestLock) {
            if (!smsRequestLock.get()) {
                AZusLog.d(TAG, "sms request unlock");
                smsRequestLock.set(true);
            }
        }

        int errorCode = intent.getIntExtra("action.checkauthenticode.login.broadcast", -1);
        // 10005 and 10006 show an error dialog only when the app is in the foreground; in the
        // background the code field is just cleared.
        switch (errorCode) {
            case 10005:
                if (BackgroundService.getInstance() != null && BackgroundService.getInstance().isAppInForeground()) {
                    loginHelper.showInvalidAuthenticode(clickListener2);
                } else {
                    clearAuthCodeInput();
                }
                break;
            case 10006:
                if (BackgroundService.getInstance() != null && BackgroundService.getInstance().isAppInForeground()) {
                    loginHelper.showAuthenticodeError(clickListener2);
                } else {
                    clearAuthCodeInput();
                }
                break;
            case 10001: {
                // The countdown is stopped so onCountdownFinish no longer runs, and the code from
                // the reply is forwarded under the same extra key.
                if (countDownTimer != null) {
                    countDownTimer.stop();
                }
                String authCode = intent.getStringExtra("extra.checkauthenticode.authcode");
                Intent intent3 = new Intent();
                intent3.putExtra("extra.checkauthenticode.authcode", authCode);
                intent3.setClass(SignupByPhoneVerifyActivity.this, SignupFromPhoneSignupActivity.class);
                startActivity(intent3);
                // When the app is in the background, a hint activity is also started in a new task
                // after the user-info screen.
                if (BackgroundService.getInstance() != null && !BackgroundService.getInstance().isAppInForeground()) {
                    Intent intent2 = new Intent();
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setAction("action_go_to_userinfo");
                    intent2.setClass(getApplicationContext(), LoginCompleteHintInHomeActivity.class);
                    startActivity(intent2);
                }
                break;
            }
            default:
                // This includes -1 when the extra is missing; in the foreground the input is
                // cleared only when the error dialog's button is pressed.
                if (BackgroundService.getInstance() != null && BackgroundService.getInstance().isAppInForeground()) {
                    DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            clearAuthCodeInput();
                        }
                    };
                    loginHelper.showNetworkError(l);
                } else {
                    clearAuthCodeInput();
                }
                break;
        }
    }

    @Override
    protected void onCheckPhoneTokenBroadcast(Intent intent) {
        hideLoadingDialog();
        int errorCode = intent.getIntExtra("action.check.phone.token.broadcast", -1);

        switch (errorCode) {
            case 10001:
                hideLoadingDialog();
                Intent pwdIntent = new Intent();
                pwdIntent.setClass(SignupByPhoneVerifyActivity.this, SignupFromPwdSignupActivity.class);
                startActivity(pwdIntent);
                break;
            // 10003 restarts at LoginActivity with the returned id through
            // PhoneUtils.closeAllActivityAndStartNew, with FLAG_ACTIVITY_CLEAR_TOP set on the
            // intent.
            case 10003: {
                AZusLog.d(TAG, "cocoid = " + intent.getStringExtra("action.check.phone.token.cocoid"));
                String cocoid = intent.getStringExtra("action.check.phone.token.cocoid");
                Intent intent3 = new Intent(SignupByPhoneVerifyActivity.this, LoginActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent3.putExtra("SIGNUP_BY_COCOID_ACTIVITY_COCOID", cocoid);
                PhoneUtils.closeAllActivityAndStartNew(SignupByPhoneVerifyActivity.this, intent3);
                break;
            }
            case 10004: {
                Toast.makeText(SignupByPhoneVerifyActivity.this, "Bad Token", Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                // The network-error button reopens the timeout dialog, so the user can press OK
                // and run the token check again.
                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showTooLongDialog();
                    }
                };
                loginHelper.showNetworkError(l);
                break;
        }
    }

    @Override
    protected void clearAuthCodeInput() {
        if (this.codeInput != null) {
            this.codeInput.setText("");
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through its OK button, which starts the
     * token check and empties the code field.
     */
    private void showTooLongDialog() {
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
            timeoutDialog = null;
        }
        timeoutDialog = new CocoDialog.AlertDialogBuilder(this).setTitle(R.string.NotificationAlert).setMessage(R.string.verification_toolong_front)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        PageTracker.trackPage("kPhoneSignupVerificationTimeoutClicked");
                        initViews();
                        codeInput.setText("");
                    }
                }).setCancelable(false).create();
        timeoutDialog.show();
    }

    protected void initViews() {
        // The loading dialog stays up until onCheckPhoneTokenBroadcast hides it.
        showLoadingDialog();
        new CheckPhoneTokenAction().checkPhoneToken();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps returning the intent the activity was
        // created with.
        super.onNewIntent(intent);
        AZusLog.d(TAG, "onNewIntent");
    }

    private void setFailedDialogFlag() {
        // The flag is kept in app preferences, not a field, so it outlasts the time a hint
        // activity is in front; onResume reads it back.
        CocoApplication.getPreferences().putBoolean("needShowFailedDialog", true);
    }

    private boolean hasFailedDialogFlag() {
        return CocoApplication.getPreferences().getBoolean("needShowFailedDialog", false);
    }
    private void readFailedDialogFlag() {
        CocoApplication.getPreferences().remove("needShowFailedDialog");
    }

    @Override
    public int getbackKeyMode() {
        return 2;
    }
}
