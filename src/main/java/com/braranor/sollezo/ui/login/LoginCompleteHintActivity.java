/*
 * Shows one alert dialog above the lock screen and keeps the screen awake while the activity
 * lives. The action of the launching intent, or of any intent delivered later, chooses which
 * dialog appears. onCreate sets the window flags, takes the wake lock and passes the intent to
 * handleIntent, and onNewIntent passes later intents the same way. Every show method first
 * dismisses the dialog held in the shared dialog field, so a new action replaces whatever is
 * showing. Each pause posts a FinishActivityRunnable two seconds later, and onDestroy releases the
 * wake lock.
 */
package com.braranor.sollezo.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;

import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.util.Logger;

public class LoginCompleteHintActivity extends Activity {
    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String TAG = LoginCompleteHintActivity.class.getSimpleName();

    /**
     * The one dialog currently tracked; each show method dismisses it and puts its own in its
     * place.
     */
    CocoDialog dialog;
    /**
     * Created lazily by acquireWakeLock and released in onDestroy only if it is still held.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window appear above the keyguard and switch the screen on when the
        // activity starts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        // Taken once in onCreate and released in onDestroy, so the lock stays held as long as this
        // activity lives.
        acquireWakeLock();
        Logger.log(TAG, "onCreate");
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {

        // Actions are compared with the literal strings below; a null or unrecognised action
        // matches none of them, so no dialog is shown.
        if ("action_register_not_complete".equals(intent.getAction())) {
            Logger.log(TAG, "showRegisterNotComplete");
            showRegisterNotCompleteDialog();
        } else if ("action_go_to_userinfo".equals(intent.getAction())) {
            Logger.log(TAG, "showGotoUserInfo");
            showGoToUserInfoDialog();
        } else if ("action_verifyphone_compelte".equals(intent.getAction())) {
            Logger.log(TAG, "showVerifyphoneComplete");
            showVerifyPhoneComplete(intent);
        } else if ("action_show_at_12".equals(intent.getAction())) {
            showRegisterIncompleteDialog();
        } else if ("action_verifyphone_reminder_callme".equals(intent.getAction())) {
            Logger.log(TAG, "showValidatePhoneReminderCallme");
            showCallMeReminderDialog();
        } else if ("action_login_no_receive_sms_code".equals(intent.getAction())) {
            showNoSmsCodeDialog();
        } else if ("action_rest_password".equals(intent.getAction())) {
            showResetPasswordDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // A new intent reaching the existing instance goes through the same routing, which
        // replaces whatever dialog is showing.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause");
        // Every pause posts a new delayed run, and nothing in this class removes it if the
        // activity returns to the foreground within the delay.
        finishDelayed();
    }

    @Override
    protected void onStop() {
        Logger.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG, "onDestroy");
        // Calling release() on a lock that is not held throws, so the lock is checked first.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        Logger.log(TAG, "onRestart");
        super.onRestart();
    }

    public void acquireWakeLock() {
        // The lock is created only once and acquired only when not held, so repeated calls do not
        // stack reference-counted acquisitions and the single release in onDestroy frees it.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) (this.getSystemService(Context.POWER_SERVICE));
            // ACQUIRE_CAUSES_WAKEUP | SCREEN_DIM_WAKE_LOCK
            wakeLock = powerManager.newWakeLock(
                    268435462, "bright");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void finishDelayed() {

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the runnable runs 2000 ms later on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new FinishActivityRunnable(this), 2000);
    }

    private void showResetPasswordDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AlertDialogBuilder(this).setMessage(R.string.register_numver_resetpw)
                .setPositiveButton(R.string.OK, new ResetPasswordOkListener(this))
                .create();
        // This dialog reacts to keys through ResetPasswordKeyListener and, unlike the others, sets
        // no dismiss listener.
        dialog.setOnKeyListener(new ResetPasswordKeyListener(this));
        dialog.show();
    }

    private void showNoSmsCodeDialog() {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AlertDialogBuilder(this).setMessage(R.string.inappver_call_request)
                .setPositiveButton(R.string.OK, new CallRequestOkListener(this)).setOnDismissListener(new CallRequestDismissListener(this)).create();
        dialog.show();
    }

    private void showRegisterIncompleteDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AlertDialogBuilder(this).setMessage(R.string.register_incomplete_pop)
                .setPositiveButton(R.string.OK, new IncompleteOkListener(this))
                .setOnDismissListener(new IncompleteDismissListener(this)).create();
        dialog.show();
    }

    private void showVerifyPhoneComplete(Intent intent) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // A missing extra defaults to false, and the flag is handed to VerifiedOkListener for its
        // OK action.
        boolean showRegist = intent.getBooleanExtra("extra_bindphone_foreground", false);
        // Because of setCancelable(false), the back key cannot cancel this dialog, so it closes
        // through the OK button or through code.
        dialog = new AlertDialogBuilder(this).setMessage(R.string.inappver_num_verified)
                .setPositiveButton(R.string.OK, new VerifiedOkListener(this, showRegist)).setCancelable(false)
                .setOnDismissListener(new VerifiedDismissListener(this)).create();
        dialog.show();
    }

    private void showGoToUserInfoDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AlertDialogBuilder(this).setMessage(R.string.register_numver_signupchat)
                .setPositiveButton(R.string.OK, new SignupOkListener(this)).setOnDismissListener(new SignupDismissListener(this)).create();
        dialog.show();
    }

    private void showRegisterNotCompleteDialog() {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Unlike the other dialogs, this one also sets a cancel listener, so a cancel is reported
        // to CodeFailCancelListener too.
        dialog = new AlertDialogBuilder(this).setMessage(R.string.register_codefill_fail)
                .setPositiveButton(R.string.OK, new CodeFailOkListener(this)).setOnDismissListener(new CodeFailDismissListener(this))
                .setOnCancelListener(new CodeFailCancelListener(this)).create();
        dialog.show();
    }

    private void showCallMeReminderDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Uses the same message resource as showNoSmsCodeDialog, but with the call-me listeners
        // and without the theme change.
        dialog = new AlertDialogBuilder(this).setMessage(R.string.inappver_call_request)
                .setPositiveButton(R.string.OK, new CallMeOkListener(this)).setOnDismissListener(new CallMeDismissListener(this)).create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
