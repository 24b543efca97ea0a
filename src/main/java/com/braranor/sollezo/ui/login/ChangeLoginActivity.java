/*
 * Runs the returning-user login screen: it shows the last signed-in account and avatar, and either
 * re-checks a remembered login token or sends a username and password login. Clicks on login,
 * switch account, reset password and sign up start network actions whose results come back through
 * onLoginResult, onCheckLoginDevice and onCheckDeviceKeySignup. Each of those maps a return code
 * to a session reset, a new screen or a dialog. When a dialog cannot be shown because the screen
 * is inactive, a pending flag is set and onResume shows the dialog later. A nested size callback
 * slides the form up while the keyboard shrinks the layout and back down when it grows again.
 */
package com.braranor.sollezo.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.httpservice.action.CheckDeviceKeySignUpAction;
import com.braranor.sollezo.httpservice.action.CheckLoginDeviceAction;
import com.braranor.sollezo.httpservice.action.UsernameLoginAction;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromDeviceUserInfoActivity;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.AdapterProvider;
import com.braranor.sollezo.uiwidget.EditTextWithClear;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AnalyticsTracker;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.display.ScreenUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the login token state only indirectly, through CurrentUserManager; the password field
 * shows a fixed mask while a token is remembered, so typed text is only sent when no token exists.
 */
public class ChangeLoginActivity extends BaseCocoActivity {
    protected static final String TAG = "ChangeLoginActivity";

    TextView accountView;
    EditText passwordEdit;
    Button loginButton;
    ActionSheet loginTypeMenu;
    ActionSheet resetPasswordMenu = null;

    Bitmap avatarBitmap = null;
    RoundedImageView avatarView = null;

    private View passwordDialogView;

    /**
     * Pending flags are set by the result callbacks while the screen is not active. onResume
     * clears each flag before showing its dialog, so each deferred dialog appears at most once per
     * result.
     */
    private boolean pendingLoginErrorDialog = false;
    private boolean pendingTokenExpiredDialog = false;
    private boolean pendingDeviceCheckDialog = false;

    /**
     * Dialogs are cached so that repeated triggers reuse one instance instead of stacking new
     * ones.
     */
    CocoDialog kickOutDialog = null;
    CocoDialog clearPasswordDialog = null;
    CocoDialog tokenExpiredDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_login_activity);
        initViews();

    }

    private void initViews() {
        accountView = (TextView) findViewById(R.id.change_login_account);
        EditTextWithClear et = (EditTextWithClear) findViewById(R.id.clear_password_btn);
        // With a remembered token the field holds only a mask, so clearing it must also drop the
        // token and needs confirmation; without a token the typed text is simply emptied.
        et.setClearBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(CurrentUserManager.getLoginToken())) {
                    showClearPasswordDialog();
                } else {
                    passwordEdit.setText("");
                }
            }
        });
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A true result from the permission helper ends the click here, so the login runs
                // only on a later tap when it returns false; the same gate guards the
                // change-account, reset-password and sign-up buttons.
                if (PermissionHelper.requestContactAndStoragePermissions(ChangeLoginActivity.this)) {
                    return;
                }
                doLogin();
            }
        });
        avatarView = (RoundedImageView) findViewById(R.id.change_login_avatar);
        passwordEdit = (EditText) findViewById(R.id.password);

        passwordDialogView = findViewById(R.id.dialog_password);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event comes from the soft keyboard's action key and logs in directly. A
                // hardware Enter logs in only on its key-down and never with Shift held, and the
                // handler returns true in every case so the action is consumed.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if (event != null && event.isShiftPressed()) {
                    return true;
                }

                doLogin();
                return true;
            }
        });

        // This overlay covers the masked field while a token is remembered, so tapping the field
        // asks whether to clear the saved login instead of editing the mask.
        passwordDialogView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearPasswordDialog();
            }
        });

        hideIME(passwordEdit);
        editCtrlEnable(loginButton, passwordEdit);

        final LinearLayout change_move_layout = (LinearLayout) findViewById(R.id.change_move_layout);
        ResizeRelativeLayout change_login_layout = (ResizeRelativeLayout) findViewById(R.id.change_login_layout);
        // The resize callback moves change_move_layout, not the outer layout, so the form can be
        // shifted above the keyboard.
        change_login_layout.setCallback(new KeyboardResizeCallback(change_move_layout));
        change_move_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideIME(passwordEdit);
            }
        });

        findViewById(R.id.change_id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PermissionHelper.requestContactAndStoragePermissions(ChangeLoginActivity.this)) {
                    return;
                }
                showLoginTypeMenu();
                hideIME(passwordEdit);
            }
        });
        findViewById(R.id.forget_passowrd).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.requestContactAndStoragePermissions(ChangeLoginActivity.this)) {
                    return;
                }
                showResetPasswordMenu();
                hideIME(passwordEdit);
            }
        });

        findViewById(R.id.sign_up).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.requestContactAndStoragePermissions(ChangeLoginActivity.this)) {
                    return;
                }
                // The request is sent before the non-cancelable loading dialog opens;
                // onCheckDeviceKeySignup hides that dialog when the result arrives. If sending
                // throws, only a toast appears and no dialog is left open.
                try {
                    new CheckDeviceKeySignUpAction().requestCheckDeviceKeySignUp();
                    showLoadingDialogCantCancel();
                } catch (Exception e) {
                    Toast.makeText(ChangeLoginActivity.this, "CheckFailed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Places the sign-up button near the bottom of the screen once the layout is measured
        loginButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // The adjusted flag makes the margin run only on the first pre-draw; returning true
            // lets every draw continue.
            boolean adjusted = false;

            public boolean onPreDraw() {
                if (!adjusted) {

                    int loginButtonBottom = loginButton.getBottom();

                    int y = ScreenUtil.getScreenSize(ChangeLoginActivity.this).height;
                    LinearLayout.LayoutParams signUpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    signUpLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    // Top margin equals screen height minus the login button bottom minus 100dp.
                    // For example, a 1920px screen, a button bottom at 900px and 100dp of 300px at
                    // 3x density give a 720px margin.
                    signUpLayoutParams.setMargins(0, y - loginButtonBottom - (int) AppUtils.dpToPx(100f), 0, 0);
                    findViewById(R.id.sign_up).setLayoutParams(signUpLayoutParams);

                    adjusted = true;
                }
                return true;
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The three pending dialogs are checked in a fixed order and are not exclusive, so more
        // than one can open in a single resume.
        if (pendingDeviceCheckDialog) {
            pendingDeviceCheckDialog = false;
            loginHelper.showNetworkError(null);
        }

        if (pendingLoginErrorDialog) {
            pendingLoginErrorDialog = false;
            loginHelper.showLoginIncorrect();
        }

        if (pendingTokenExpiredDialog) {
            pendingTokenExpiredDialog = false;
            showTokenExpiredDialog();
        }

        // Kick-out information and notification cancelling run before the last-user check, so they
        // happen even when the screen then closes.
        showKickOutInfo();
        MessageNotifier.getInstance().cancelAllNotifications();


        CurrentUser lastLoginedUser = CurrentUserManager.getLastLoginedUser();
        // Everything below needs the last user. Without one the app restarts at SolleZo in a new
        // task and this screen closes.
        if (lastLoginedUser == null) {
            AZusLog.e(TAG, "lastUser == null restart SolleZo");
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, SolleZo.class);
            startActivity(intent);
            finish();
            return;
        }
        String userAccount = "";
        // The displayed account falls back step by step: the international phone number for phone
        // accounts, otherwise the coco number, then the coco id, then the login account, each used
        // only when the previous one is empty.
        if (lastLoginedUser.isPhoneAuth()) {
            userAccount = PhoneUtils.formatInternational(lastLoginedUser.getCountry(), lastLoginedUser.getMobile());
        } else {
            userAccount = lastLoginedUser.getCocoNumber();
        }
        if (TextUtils.isEmpty(userAccount)) {
            userAccount = lastLoginedUser.getCocoId();
        }
        if (TextUtils.isEmpty(userAccount)) {
            userAccount = lastLoginedUser.getLoginAccount();
        }

        String memoryToken = CurrentUserManager.getLoginToken();
        String avatar = CurrentUserManager.getAvatarUrl();
        // The token is never logged, only a fixed mask when it is present.
        AZusLog.e(TAG, "onResume {userAccount: " + userAccount + "avatar: " + avatar + " memoryToken: " + (TextUtils.isEmpty(memoryToken) ? "" : "********"));
        accountView.setText(userAccount);
        avatarView.loadImage(avatar);

        // When a token is remembered, the field gets an 8-character mask with the cursor placed
        // after it. doLogin sees this text as non-empty and takes the token path, so the mask
        // itself is never sent.
        if (!TextUtils.isEmpty(memoryToken)) {
            passwordEdit.setText("********");
            passwordEdit.setSelection("********".length());
        }

        // The clear-password overlay is visible exactly when a token is remembered; after the
        // token is cleared, the next resume hides it.
        if (!TextUtils.isEmpty(memoryToken)) {
            if (passwordEdit != null && passwordDialogView != null) {
                passwordDialogView.setVisibility(View.VISIBLE);
            }
        } else {
            if (passwordEdit != null && passwordDialogView != null) {
                passwordDialogView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideIME(passwordEdit);
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        if (this.avatarView != null) {
            this.avatarView.setImageBitmap(null);
            this.avatarView = null;
        }
        // The bitmap is recycled only if it is not already recycled, which keeps a repeated
        // destroy from touching a recycled bitmap.
        if (this.avatarBitmap != null && !this.avatarBitmap.isRecycled()) {
            this.avatarBitmap.recycle();
            this.avatarBitmap = null;
        }
        AZusLog.e(TAG, "onCocoDestroy");
    }

    @Override
    public void wakeUp(boolean bg) {
        // The login button is enabled or disabled to match the flag passed in.
        loginButton.setEnabled(bg);
    }

    private void showLoginTypeMenu() {
        // The menu is built on first use and reused afterwards, so the listeners below are
        // attached only once.
        if (loginTypeMenu != null) {
            loginTypeMenu.show();
            return;
        }
        loginTypeMenu = new ActionSheet(ChangeLoginActivity.this);

        // Button ids 1 and 2 order the phone and username choices, and 4 is used for cancel; each
        // choice starts its login screen and then dismisses the sheet.
        loginTypeMenu.addButton(1, getString(R.string.phone_number),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChangeLoginActivity.this, LoginByPhoneActivity.class);
                        startActivity(intent);
                        loginTypeMenu.dismiss();
                    }
                });

        loginTypeMenu.addButton(2, getString(R.string.username),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ChangeLoginActivity.this, LoginActivity.class));
                        loginTypeMenu.dismiss();
                    }
                });
        loginTypeMenu.addCancelButton(4);
        loginTypeMenu.show();
    }


    private void showResetPasswordMenu() {
        // Built lazily like the login type menu; it offers only the SMS reset and a cancel entry
        // with id 2.
        if (resetPasswordMenu == null) {
            resetPasswordMenu = new ActionSheet(ChangeLoginActivity.this);

            resetPasswordMenu.addButton(0, getString(R.string.login_reset_sms),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(v.getContext(), ResetPasswordBySMSActivity.class);
                            startActivity(intent);
                            resetPasswordMenu.dismiss();
                        }
                    });

            resetPasswordMenu.addCancelButton(2);
        }

        resetPasswordMenu.show();

    }

    private void doLogin() {
        // The network and empty-field checks run before the loading dialog, so a failure here
        // leaves no dialog to hide.
        if (!AppUtils.isNetworkAvailable()) {
            loginHelper.showNetworkError(null);
            return;
        }

        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            toastLong(R.string.emptyfields);
            return;
        }

        // The loading dialog is hidden only by the result callbacks, onLoginResult or
        // onCheckLoginDevice.
        showLoadingDialog(getString(R.string.login_logging), -1, false, false);

        hideIME(passwordEdit);

        CurrentUserManager.getLastLoginedUser();
        String memoryToken = CurrentUserManager.getLoginToken();
        AZusLog.e(TAG, "memoryToken doLogin:" + (TextUtils.isEmpty(memoryToken) ? "" : "********"));


        String userName = "";
        // With a remembered token, only a device check is sent for the user id string, and the
        // password text is ignored because it is the mask. Without a token, the coco id is
        // preferred, the user id string is the fallback, and the typed password is sent with it.
        if (!TextUtils.isEmpty(memoryToken)) {
            userName = CurrentUserManager.getUserIdString();
            new CheckLoginDeviceAction().checkLoginDevice(userName);
        } else {
            userName = CurrentUserManager.getCocoId();
            if (TextUtils.isEmpty(userName)) {
                userName = CurrentUserManager.getUserIdString();
            }
            if (!TextUtils.isEmpty(userName)) {
                // TAG is passed to the action here and is also added as the broadcast filter
                // category.
                new UsernameLoginAction(TAG).login(userName, password);
            }
        }

    }


    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        // Each action name is also the extra key that its callback reads for the return code.
        filter.addAction("action.username.login.broadcast");
        filter.addAction("action.checklogindevice.broadcast");
        filter.addAction("action.check.devicekeysignup.broadcast");
        filter.addCategory(TAG);
    }

    @Override
    protected void onCheckDeviceKeySignup(Intent intent) {
        hideLoadingDialog();
        // A missing extra yields -1, which falls to the default branch and shows the network
        // error.
        int returnCode = intent.getIntExtra("action.check.devicekeysignup.broadcast", -1);
        AZusLog.d(TAG, "logOutStartChattingCallback returnCode = " + returnCode);
        switch (returnCode) {
            case 10001:
                // A null account list means no choice is needed, so the session is reset and a
                // login success is tracked. A non-null list is passed on as a Serializable so
                // SelectAccountActivity can let the user pick an account.
                List mapUseridAccount = (List) intent.getSerializableExtra("key_account");
                if (mapUseridAccount == null) {
                    resetSession();
                    AnalyticsTracker.getInstance().trackLoginSuccess();
                    break;
                } else {
                    Intent intent1 = new Intent(this, SelectAccountActivity.class);
                    intent1.putExtra("key_account", (Serializable) mapUseridAccount);
                    startActivity(intent1);
                    break;
                }
            case 10005:
                Intent intent1 = new Intent(this, SignupFromDeviceUserInfoActivity.class);
                startActivity(intent1);
                break;

            case 10004:
            case 10006:
                // The OK button only closes the dialog; no state changes for these two codes.
                new CocoDialog.AlertDialogBuilder(this).setTitle(R.string.NotificationAlert).setMessage(R.string.coco_id_max_notice).setNeutralButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
            case 10007:
            case 10008:
                showAccountRemovedDialog();
                break;
            default:
                loginHelper.showNetworkError(null);
                break;
        }
    }

    @Override
    protected void onLoginResult(Intent intent) {
        AZusLog.e(TAG, "cocoIdLoginCallback");
        // Codes 10004 and 10007 show the account-removed dialog and 10001 resets the session. Code
        // 10002 and every other code are shown now when the screen is active, or deferred through
        // a pending flag otherwise.
        int returnCode = intent.getIntExtra("action.username.login.broadcast", -1);
        hideLoadingDialog();

        switch (returnCode) {

            case 10004:
            case 10007:
                showAccountRemovedDialog();
                break;
            case 10001:
                resetSession();
                break;
            case 10002:
                if (isActive()) {
                    loginHelper.showLoginIncorrect();
                } else {
                    //等待进入登陆界面后弹框
                    pendingLoginErrorDialog = true;
                }
                break;
            default:
                if (isActive()) {
                    loginHelper.showNetworkError(null);
                } else {
                    // Unknown login results reuse the device-check flag, so onResume shows them as
                    // a network error.
                    pendingDeviceCheckDialog = true;
                }
                break;

        }
    }

    @Override
    protected void onCheckLoginDevice(Intent intent) {
        AZusLog.e(TAG, "checkLoginDeviceCallback");
        int returnCode = intent.getIntExtra("action.checklogindevice.broadcast", -1);
        hideLoadingDialog();
        switch (returnCode) {
            case 10002:
                resetSession();
                break;
            case 10004:
            case 10005:
                // The token is cleared in the stored user before any dialog, so even a deferred
                // dialog leaves the screen in the no-token state on the next resume.
                CurrentUser tmpUser = CurrentUserManager.getLastLoginedUser();
                tmpUser.setLoginTokenMemory("");
                CurrentUserManager.setLastLoginedUser(tmpUser);

                if (isActive()) {
                    showTokenExpiredDialog();
                } else {
                    pendingTokenExpiredDialog = true;
                }
                break;
            // Both 10007 and 10008 show the same account-removed dialog, immediately and without a
            // pending flag.
            case 10007:
                showAccountRemovedDialog();
                break;
            case 10008:
                showAccountRemovedDialog();
                break;
            default:
                if (isActive()) {
                    loginHelper.showNetworkError(null);
                } else {
                    pendingDeviceCheckDialog = true;
                }
                break;
        }
    }

    private void showKickOutInfo() {
        // Nothing happens unless the kick_out_info preference is true. Situations 1, 2 and 3 each
        // map to a message, while any other value, including the -1 default, shows nothing and
        // leaves both preferences stored.
        boolean hasKickOutInfo = CocoApplication.getPreferences().getBoolean("kick_out_info", false);
        if (!hasKickOutInfo) {
            return;
        }

        int kickOutSituation = CocoApplication.getPreferences().getInt("kick_out_situation", -1);
        switch (kickOutSituation) {
            case 1:
                showKickOutDialog(R.string.accounts_removed_by_coco);
                break;
            case 2:
                showKickOutDialog(R.string.login_incorrect_pop);
                break;
            case 3:
                showKickOutDialog(R.string.signin_session_expired);
                break;
            default:
                break;
        }
    }

    public void showKickOutDialog(int resId) {
        // A new dialog is built only when none is showing. The preferences are removed only
        // together with a shown dialog, so an inactive screen keeps them for the next resume. If a
        // dialog is already showing, the preferences are removed without opening a second one.
        if (kickOutDialog == null || !kickOutDialog.isShowing()) {
            kickOutDialog = new CocoDialog.AlertDialogBuilder(this)
                    .setMessage(resId)
                    .setTitle(R.string.NotificationAlert)
                    .setNeutralButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).create();
            if (isActive()) {
                CocoApplication.getPreferences().remove("kick_out_info");
                CocoApplication.getPreferences().remove("kick_out_situation");
                kickOutDialog.show();
            }
        } else {
            CocoApplication.getPreferences().remove("kick_out_info");
            CocoApplication.getPreferences().remove("kick_out_situation");
        }
    }

    /**
     * Receives size changes from ResizeRelativeLayout and shares keyboardOffset between the up and
     * down moves, so a down move only animates after an up move stored an offset above 10.
     */
    class KeyboardResizeCallback implements AdapterProvider {
        LinearLayout layout;
        int keyboardOffset = 0;

        public KeyboardResizeCallback(LinearLayout layout) {
            this.layout = layout;
        }

        private void moveLayoutUp(int w, int h, int oldw, int oldh) {
            // The offset is how far the login button bottom plus 5px falls below the new height.
            // For example, a bottom of 1200 and a new height of 900 give 305, so the layout moves
            // up 305px. A bottom of 800 gives -95, which is stored as 0, so there is no move.
            keyboardOffset = loginButton.getBottom() - h + 5;
            if (keyboardOffset > 0 && Math.abs(keyboardOffset) > 10) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, layout.getTop(), layout.getTop() - keyboardOffset);
                // FillAfter holds the moved position until onAnimationEnd replaces it with a
                // negative top margin of the same offset and clears the animation.
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(100);
                layout.setAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layout.getLayoutParams());
                        layoutParams.setMargins(0, -keyboardOffset, 0, 0);
                        layout.setLayoutParams(layoutParams);
                        layout.clearAnimation();
                        refreshLayout(layout);
                    }
                });
            } else {
                keyboardOffset = 0;
            }
        }

        private void moveLayoutDown(int w, int h, int oldw, int oldh) {

            if (Math.abs(keyboardOffset) > 10 && keyboardOffset != 0) {
                // The animation spans keyboardOffset pixels in the downward direction; at its end
                // the margins return to zero, undoing the negative margin set by the up move.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, (layout.getTop() + keyboardOffset), layout.getTop() + keyboardOffset * 2);
                translateAnimation.setDuration(100);
                layout.setAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layout.getLayoutParams());
                        layoutParams.setMargins(0, 0, 0, 0);
                        layout.setLayoutParams(layoutParams);
                        layout.clearAnimation();
                        refreshLayout(layout);
                    }
                });
            }
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            // A smaller new height means the keyboard opened; an equal or larger height takes the
            // down path.
            if (oldh > h) {
                moveLayoutUp(w, h, oldw, oldh);
            } else {
                moveLayoutDown(w, h, oldw, oldh);
            }
        }
    }

    private void refreshLayout(LinearLayout layout) {
        // Switching to GONE and back to VISIBLE in one call requests a new layout pass for the
        // view, so the changed margins apply right after clearAnimation.
        layout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    private void showClearPasswordDialog() {
        if (clearPasswordDialog == null) {
            clearPasswordDialog = new CocoDialog.AlertDialogBuilder(ChangeLoginActivity.this)
                    .setTitle(R.string.confirm_tag)
                    .setMessage(getString(R.string.login_clearpw))
                    .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes drops the remembered token first, then empties the field and
                            // opens the keyboard for typing a password. No only hides the
                            // keyboard, and No is also the default button.
                            clearLoginToken();
                            clearPasswordInput();
                        }
                    })
                    .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hideIME(passwordEdit);
                        }
                    })
                    .setDefaultButton(DialogInterface.BUTTON_NEGATIVE).create();
        }
        clearPasswordDialog.show();
    }

    private void showTokenExpiredDialog() {
        // Only the first call builds the dialog. On later calls, a dialog already on screen is
        // dismissed and then shown again so there is only ever one. It cannot be cancelled, so OK
        // is the only way out, and OK clears the token and the input.
        if (tokenExpiredDialog == null) {
            tokenExpiredDialog = new CocoDialog.AlertDialogBuilder(ChangeLoginActivity.this)
                    .setTitle(R.string.NotificationAlert)
                    .setMessage(getString(R.string.login_token_expired))
                    .setNeutralButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            clearLoginToken();
                            clearPasswordInput();
                        }
                    })
                    .setCancelable(false).create();
        } else if (tokenExpiredDialog.isShowing()) {
            tokenExpiredDialog.dismiss();
        }
        tokenExpiredDialog.show();
    }

    private void clearLoginToken() {
        // Writes the user back with an empty in-memory token, which onResume and doLogin then
        // treat as having no saved login.
        CurrentUser tmpUser = CurrentUserManager.getLastLoginedUser();
        tmpUser.setLoginTokenMemory("");
        CurrentUserManager.setLastLoginedUser(tmpUser);
    }

    private void clearPasswordInput() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
        // Hiding the overlay exposes the field itself, so the user can type a real password after
        // the mask is gone.
        showIME(passwordEdit);
        passwordDialogView.setVisibility(View.GONE);
    }
}
