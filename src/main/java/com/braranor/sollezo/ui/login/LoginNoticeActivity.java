/*
 * Shows one notice dialog at a time over the lock screen, chosen by the intent action in onCreate
 * or onNewIntent. It holds a screen wake lock that is released two seconds after onPause. Each
 * dialog replaces any earlier one held in the dialog field and blocks the back key; on OK it
 * starts the next screen for that action, such as bind phone, reset password, signup steps or the
 * main page, and then finishes. An action not listed in handleIntent leaves the activity with no
 * dialog.
 */
package com.braranor.sollezo.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromPhoneSignupActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AppUtils;

public class LoginNoticeActivity extends Activity{

    public static final String TAG = "e";

    /**
     * The single live dialog; each show method dismisses it and sets it to null before building a
     * new one, so a later intent replaces the notice on screen.
     */
    CocoDialog dialog;

    /**
     * Set to this activity in onCreate; the click handlers and builders use it to start screens
     * and read strings.
     */
    private Context activityContext;
    /**
     * Created lazily once by acquireWakeLock and reused; the delayed runnable releases it.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the notice appear over the keyguard and turn the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        activityContext = this;

        // Acquired before any dialog is shown, so the screen is on when the dialog appears.
        acquireWakeLock();

        AZusLog.d(TAG,"onCreate");
        handleIntent(getIntent());

    }

    /**
     * Compares the action with each known constant in turn; the first match shows its dialog and
     * returns. A null action matches nothing, because equals is called on the constant.
     */
    private void handleIntent(Intent intent) {
        if ("action_register_not_complete".equals(intent.getAction())) {
            AZusLog.d(TAG,"showRegisterNotComplete");
            showRegisterNotCompleteDialog();
            return;
        }
        if ("action_go_to_userinfo".equals(intent.getAction())) {
            AZusLog.d(TAG,"showGotoUserInfo");
            showGotoUserInfoDialog();
            return;
        }

        if ("action_verifyphone_compelte".equals(intent.getAction())) {
            AZusLog.d(TAG,"showVerifyphoneComplete");
            showVerifyCompleteDialog(intent);
            return;
        }
        if ("action_show_at_12".equals(intent.getAction())) {
            showIncompleteRegisterDialog();
            return ;
        }

        if ("action_verifyphone_reminder_callme".equals(intent.getAction())) {
            AZusLog.d(TAG,"showValidatePhoneReminderCallme");
            showCallMeDialog();
            return;
        }
        if ("action_login_no_receive_sms_code".equals(intent.getAction())) {
            showNoSmsCodeDialog();
            return;
        }
        if ("action_rest_password".equals(intent.getAction())) {
            showResetPasswordDialog();
            return;
        }
        if ("action_verifyphone_reminder_back_try".equals(intent.getAction())) {
            showTryVerifyDialog();
            return;
        }
    }

    private void showTryVerifyDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Example: tapping OK starts bind phone with 11 and finishes; the key listener consumes
        // back, so back neither closes the dialog nor leaves the activity.
        dialog = new CocoDialog.AlertDialogBuilder(this)
                .setTitle(R.string.NotificationAlert)
                .setMessage(R.string.try_verify_notice)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        BindPhoneHelper.startBindPhone(activityContext, 11);
                        finish();

                    }
                }).setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Returning true for back consumes both its down and up events, so back
                        // never closes this dialog; other keys fall through.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AZusLog.d(TAG,"onNewIntent");
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AZusLog.d(TAG, "onPause");
        // The release is deferred by 2000 ms, so the screen stays lit briefly after the activity
        // leaves the foreground.
        releaseWakeLockDelayed();
    }

    @Override
    protected void onStop() {
        AZusLog.d(TAG,"onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AZusLog.d(TAG,"onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        AZusLog.d(TAG,"onRestart");
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
            // acquired and keeps it at least dim.
            this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        }

        // The isHeld check stops a second acquire from adding to the count of a reference-counted
        // lock.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseWakeLockDelayed() {
        // Each call posts its own runnable on a new Handler for this thread; when it fires and the
        // lock is no longer held, it does nothing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }, 2000);
    }

    private void showResetPasswordDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // OK opens ResetPasswordActivity in a new task and finishes. The key listener is set on
        // the built dialog after create, with the same back-blocking effect as the builder form.
        dialog = new CocoDialog.AlertDialogBuilder(this)
                .setTitle(R.string.NotificationAlert)
                .setMessage(R.string.register_numver_resetpw)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(LoginNoticeActivity.this, ResetPasswordActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        LoginNoticeActivity.this.finish();
                    }
                }).create();
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    private void showNoSmsCodeDialog() {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Uses the same message as the try-verify dialog but routes OK to
        // ResetPasswordVerifyActivity in a new task.
        dialog = new CocoDialog.AlertDialogBuilder(this)
                .setTitle(R.string.popup_tip)
                .setMessage(R.string.try_verify_notice)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(LoginNoticeActivity.this, ResetPasswordVerifyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        LoginNoticeActivity.this.finish();
                    }
                }).setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).create();
        dialog.show();
    }

    private void showIncompleteRegisterDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // OK starts SolleZo in a new task, which is the class the launcher shortcut targets, then
        // finishes.
        dialog = new CocoDialog.AlertDialogBuilder(this)
                .setTitle(R.string.NotificationAlert)
                .setMessage(R.string.register_incomplete_pop)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        Intent intent = new Intent(LoginNoticeActivity.this,SolleZo.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        LoginNoticeActivity.this.finish();
                    }
                }).setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).create();

        dialog.show();
    }

    private void showVerifyCompleteDialog(Intent intent) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Both flags default to false when their extras are absent; the bind-phone flag takes
        // precedence if both are set.
        final boolean bindPhoneForeground = intent.getBooleanExtra("extra_bindphone_foreground",false);
        final boolean groupNearbyRuleForeground = intent.getBooleanExtra("extra_groupnearby_create_rule_foreground",false);
        String message = intent.getStringExtra("message");
        // An absent or empty message extra falls back to the verified-number string.
        if (TextUtils.isEmpty(message)) {
            message = activityContext.getString(R.string.inappver_num_verified);
        }
        // Marked non-cancelable as well as blocking back, so only OK dismisses it.
        dialog = new CocoDialog.AlertDialogBuilder(activityContext)
                .setTitle(R.string.NotificationAlert)
                .setMessage(message)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Example: with bindphone foreground true, action_finish_activity is sent
                        // over the app's local broadcast manager; with only groupnearby true,
                        // nothing is sent; with both false, AppUtils.startPage runs with 1. All
                        // three cases then finish.
                        if (bindPhoneForeground) {
                            android.support.v4.content.LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(new Intent("action_finish_activity"));
                        } else if(groupNearbyRuleForeground){
                            //do nothing
                        }else{
                            AppUtils.startPage(activityContext, 1);
                        }
                        finish();
                    }
                }).setCancelable(false).setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).create();
        dialog.show();
    }

    private void showGotoUserInfoDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // OK opens SignupFromPhoneSignupActivity in a new task and finishes.
        dialog = new CocoDialog.AlertDialogBuilder(this)
                .setTitle(R.string.signupview_codeverified)
                .setMessage(R.string.register_numver_signupchat)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(LoginNoticeActivity.this, SignupFromPhoneSignupActivity.class);
                        startActivity(intent);
                        LoginNoticeActivity.this.finish();
                    }
                }).setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).create();

        dialog.show();
    }

    private void showRegisterNotCompleteDialog() {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // OK opens SignupByPhoneVerifyActivity with the action action_show_failed_dialog; if the
        // dialog is cancelled, the cancel listener finishes this activity so no empty screen is
        // left.
        dialog = new CocoDialog.AlertDialogBuilder(this)
                .setTitle(R.string.NotificationAlert)
                .setMessage(R.string.verification_toolong_back)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("action_show_failed_dialog");
                        intent.setClass(LoginNoticeActivity.this,SignupByPhoneVerifyActivity.class);
                        startActivity(intent);
                        LoginNoticeActivity.this.finish();
                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).create();
        dialog.show();
    }

    private void showCallMeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new CocoDialog.AlertDialogBuilder(this)
                .setTitle(R.string.popup_tip)
                .setMessage(R.string.inappver_call_request)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK starts bind phone with 5 rather than the 11 used by the try-verify
                        // dialog, then finishes.
                        BindPhoneHelper.startBindPhone(activityContext, 5);
                        finish();
                    }
                }).setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).create();

        dialog.show();
    }
}
