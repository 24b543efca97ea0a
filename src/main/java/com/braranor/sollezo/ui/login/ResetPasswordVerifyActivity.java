/*
 * Runs the phone-code verification step of the password reset flow: it asks for an auth code,
 * waits for the results as local broadcasts, and on a successful check opens ResetPasswordActivity
 * with the returned user's uid, access token and cocoid. The actions added in
 * wrapLocalBroadcastFilter arrive in the on*Broadcast overrides, each reading a result code from
 * an extra keyed by its action name. The shared countDownTimer drives the "call me" button through
 * onCountdownStart, onCountdownTick and onCountdownFinish. The timer is stopped before the screen
 * finishes or a code arrives.
 */
package com.braranor.sollezo.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.R;
import com.braranor.sollezo.httpservice.bean.UserBean;
import com.braranor.sollezo.service.BackgroundService;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.verifyphone.AuthCodeSender;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.utils.ConnectionUtils;
import com.braranor.sollezo.utils.SmsUtils;

public class ResetPasswordVerifyActivity extends PhoneVerifyBaseActivity {
    
    private static final String TAG = ResetPasswordVerifyActivity.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle(getString(R.string.login_resetpw));
        setLeftButton(getString(R.string.opinion_edit) + " #", false);
        // Stops any running countdown before finishing, so no countdown callbacks are left running
        // for a closed screen.
        getLeftButton().setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.stop();
                }
                finish();
            }
        });
        
        
        // When stored info exists, the resend countdown starts at once, from its retry waiting
        // time, so "call me" stays disabled until that wait is over.
        VerifyPhoneInfo info = VerifyPhoneStore.getVerifyPhoneInfo();
        // With no stored info no countdown is created here; one is created later, when a send
        // succeeds in onSendAuthCodeBroadcast.
        if (info != null) {
            int retryWaitingTime = info.getRetryWaitingTime();
            countDownTimer = new ResendCountDown(retryWaitingTime);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.hideIMEOnStart();
    }
    
    @Override
    protected void onCallMeClick() {
        // The loading indicator shown here is hidden in onSendAuthCodeBroadcast once the send
        // result comes back.
        showLoading("");
        AuthCodeSender.getInstance().sendAuthCode();
        
    }
    
    @Override
    protected void clearAuthCodeInput() {
        // codeInput may not exist yet, so the reset and refocus are skipped rather than failing.
        if (codeInput != null) {
            codeInput.setText("");
            codeInput.requestFocus();
        }
    }
    
    
    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter intentFilter) {
        // Each action's result code is read back in the handlers below from an extra keyed by that
        // same action name; "refreshui" goes to onRefreshUiBroadcast.
        intentFilter.addAction("action.device.sendauthcode.broadcast");
        intentFilter.addAction("action.device.uploadauthcode.broadcast");
        intentFilter.addAction("action.checkverifyphonestatus.broadcast");
        intentFilter.addAction("refreshui");
    }
    
    @Override
    protected void onRefreshUiBroadcast(Intent intent) {
        
        // A missing extra gives -1, which matches neither branch, so the broadcast is ignored.
        int refreshui = intent.getIntExtra("refreshui", -1);
        
        AZusLog.d(TAG, "refreshUiUploadAuthCode--" + refreshui);
        if (refreshui == 1) {
            onAuthCodeReceived();
            boolean autofill = intent.getBooleanExtra("extra_autofill", true);
            String authcode = intent.getStringExtra("extra_authcode");
            AZusLog.e(TAG, "autofill-- " + autofill + " authcode--" + authcode);
            // Autofill defaults to true when the extra is missing, and only a code of exactly four
            // characters is filled: "1234" is filled, while "12345" or a null code leaves the
            // field as it is.
            if (autofill && authcode != null && authcode.length() == 4) {
                // The callback is detached while the text is set, so filling the field from code
                // does not fire codeInputCallback; it is restored right after.
                codeInput.setDashLineCallBack(null);
                codeInput.setText(authcode);
                codeInput.setDashLineCallBack(codeInputCallback);
            }
        } else if (refreshui == 2) {
            
            hideLoadingDialog();
            // A missing result extra defaults to 10001, so it takes the same path as a successful
            // upload.
            int uploadRet = intent.getIntExtra("action.device.uploadauthcode.broadcast", 10001);
            switch (uploadRet) {
                case 1005:
                case 10002:
                    // Result codes 1005 and 10002 both show the auth-code error with
                    // clickListener2.
                    loginHelper.showAuthenticodeError(clickListener2);
                    break;
                
                
                case 10001:
                    boolean autofill = intent.getBooleanExtra("extra_autofill", true);
                    String authcode = intent.getStringExtra("extra_authcode");
                    AZusLog.e(TAG, "autofill-- " + autofill + " authcode--" + authcode);
                    // On success the loading dialog, already hidden above, is hidden once more
                    // after 500 ms; the autofill values are only logged here.
                    postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    }, 500);
                    break;
                
                default:
                    // Any other result code shows the network error with clearInputListener.
                    loginHelper.showNetworkError(clearInputListener);
                    break;
            }
            
        }
        
    }
    
    /** A code arrived by SMS: the wait for "call me" is over. */
    private void onAuthCodeReceived() {
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }

    @Override
    protected void onVerifyStatusBroadcast(Intent intent) {
        
        // Only 10001 acts; -1 (missing extra) and every other value are ignored without feedback.
        int ret = intent.getIntExtra("action.checkverifyphonestatus.broadcast", -1);
        
        if (ret == 10001) {
            if (countDownTimer != null) {
                countDownTimer.stop();
            }
            String strbean = intent.getStringExtra("UserBean");
            AZusLog.d(TAG, "UserBean = " + strbean);
            // The user arrives as a JSON string extra; the uid is passed on as a string through ""
            // + concatenation.
            UserBean userBean = JSONUtils.fromJson(strbean, UserBean.class);
            
            Intent authiIntent = new Intent(ResetPasswordVerifyActivity.this, ResetPasswordActivity.class);
            authiIntent.putExtra("extra.phone.login.authcode.uid", "" + userBean.getUid());
            authiIntent.putExtra("extra.phone.login.authcode.accesstoken", userBean.getAccessToken());
            authiIntent.putExtra("extra.phone.login.authcode.cocoid", userBean.getCocoId());
            startActivity(authiIntent);
            finish();
            // This branch runs only when the service exists and reports the app as not in the
            // foreground; it then also opens LoginCompleteHintInHomeActivity in a new task with
            // the "action_rest_password" action.
            if (BackgroundService.getInstance() != null && !BackgroundService.getInstance().isAppInForeground()) {
                Intent lchIntent = new Intent();
                lchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lchIntent.setAction("action_rest_password");
                lchIntent.setClass(getApplicationContext(), LoginCompleteHintInHomeActivity.class);
                startActivity(lchIntent);
            }
        }
    }

    @Override
    protected void onSendAuthCodeBroadcast(Intent intent) {
        int ret = intent.getIntExtra("action.device.sendauthcode.broadcast", -1);
        // The loading indicator from onCallMeClick is hidden before the result is checked, so it
        // is cleared on failure too.
        this.hideLoadingDialog();
        if (ret != 10001) {
            loginHelper.showNetworkError(null);
        } else {
            // if sent successfully, then get the info
            VerifyPhoneInfo info = VerifyPhoneStore.getVerifyPhoneInfo();
            // Even with a success code, stored info that is missing or not available is reported
            // as a network error.
            if (info == null || !info.isAvailable()) {
                loginHelper.showNetworkError(null);
                return;
            }
            // Final copy so the dialog's click listener can mark this same info object as sent.
            final VerifyPhoneInfo finalinfo = info;

            int retryWaitingTime = info.getRetryWaitingTime();

            // P2P send type not sent yet: let the user send the SMS from a dialog
            if (info.isSendTypeP2P() && !info.isP2PSent()) {
                final String toMobile = info.getTomobile();
                final String authSmsContent = info.getAuthsmscontent();
                loginHelper.showActivation(new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SmsUtils.sendSms(ResetPasswordVerifyActivity.this, toMobile, authSmsContent, null);
                        // Marking the info as sent makes the next successful send skip the dialog
                        // and start the countdown straight away; here the countdown starts only
                        // after the user confirms sending the SMS.
                        finalinfo.setP2PSent(true);
                        countDownTimer = new ResendCountDown(retryWaitingTime);
                    }
                });
            } else {
                countDownTimer = new ResendCountDown(retryWaitingTime);
            }
        }
    }
    
    @Override
    protected void onCountdownStart(long second) {
        // Without a button there is nothing to update, so the timer is stopped and the layout
        // stays hidden.
        if (callMeButton == null) {
            if (countDownTimer != null) {
                countDownTimer.stop();
            }
            return;
        }
        findViewById(R.id.call_me_layout).setVisibility(View.VISIBLE);
        callMeButton.setEnabled(false);
        callMeButton.setVisibility(View.VISIBLE);
        // The value named second holds milliseconds: 60000 is shown as 60 appended to the text,
        // while ticks format the time with formatRecoverTime.
        callMeButton.setText(getString(R.string.try_again_in) + second / 1000);
    }
    
    @Override
    protected void onCountdownTick(long second) {
        if (callMeButton == null) {
            if (countDownTimer != null) {
                countDownTimer.stop();
            }
            return;
        }
        
        String text = PhoneUtils.formatRecoverTime((int) (second / 1000));
        callMeButton.setText(getString(R.string.try_again_in, text));
    }
    
    @Override
    protected void onCountdownFinish() {
        // A finished timer needs no stop, so only a missing button is guarded.
        if (callMeButton == null) {
            return;
        }
        callMeButton.setText(R.string.startview_inputcorrectuid);
        callMeButton.setEnabled(true);
        // && binds tighter than ||, so the hint opens when the app is in the background, or
        // whenever the network is down: a foreground app with no connection still opens it.
        if (BackgroundService.getInstance() != null && !BackgroundService.getInstance().isAppInForeground()
                || !ConnectionUtils.isNetworkConnected()) {
            AZusLog.d(TAG, "start--------- " + SignupByPhoneVerifyActivity.class);
            Intent lchIntent = new Intent();
            lchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lchIntent.setAction("action_login_no_receive_sms_code");
            lchIntent.setClass(getApplicationContext(), LoginCompleteHintInHomeActivity.class);
            startActivity(lchIntent);
        }
    }
    
    @Override
    public int getbackKeyMode() {
        return 2;
    }
    
}
