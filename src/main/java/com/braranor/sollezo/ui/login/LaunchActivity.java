/*
 * Launch screen that decides where an app start goes. It shows a loading layout, quits when it is
 * not the task root unless started from login or given a language extra, and posts the
 * crash-handler setup. With a current user it opens the main tab, after 500 ms with a fade unless
 * the language extra is exactly CHANGE_LANGUAGE. Without one, a saved login name or an in-memory
 * last user leads to the change-login screen, and a stored last user is restored into the session
 * while old data migrates on a background thread. Only when none of these apply does it show the
 * login layout built by the subclass's initLayout and add a launcher shortcut once.
 */
package com.braranor.sollezo.ui.login;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.badge.SamsungBadgeUpdater;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.oldversion.db.LoginSession;
import com.braranor.sollezo.oldversion.db.LoginUser;
import com.braranor.sollezo.oldversion.db.MessageMigrator;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.utils.CrashHandler2;
import com.braranor.sollezo.utils.PreferenceStore;
import com.braranor.sollezo.utils.ThreadUtil;

public abstract class LaunchActivity extends BaseCocoActivity{
    protected final static String TAG4 = "b";
    /**
     * Wrapper around the loading view; showLoginMenu swaps its child, and
     * setContentView(R.layout.main) replaces it on the login path.
     */
    FrameLayout loadingLayout = null;
    private RelativeLayout rootLayout;
    /**
     * Set only on the delayed path; the posted runnable reads it when it fires.
     */
    boolean needFadeAnim = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SamsungBadgeUpdater.updateBadgeCount();
        loadingLayout = new FrameLayout(this);
        View root = LayoutInflater.from(this).inflate(R.layout.main_load, null);
        loadingLayout.addView(root);
        // The loading layout shows at once; each branch below either keeps it until finish or
        // replaces it.
        setContentView(loadingLayout);
        String lang = getIntent().getStringExtra("CHANGE_LANGUAGE");
        AZusLog.d(TAG4,"!isTaskRoot() = " + !isTaskRoot());
        /* avoid multiple launcher in the same task */
        String action = getIntent().getAction();
        // Example: a second launcher tap that lands in an existing task gives isTaskRoot() false
        // and no language extra, so this copy finishes. A start with action_start_from_login skips
        // this check entirely.
        if (!"action_start_from_login".equals(action)) {
            if (!isTaskRoot() && TextUtils.isEmpty(lang)) {
                finish();
                return;
            }
        }

        // Deferred to a posted runnable instead of running inline in onCreate.
        post(new Runnable() {
            @Override
            public void run() {
                setupCrashHandler();
            }
        });

        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser != null) {
            //默认直接简历聊天界面
            int delayInterval = 0;
            // Example: a lang of null or any other value sets a 500 ms delay with a fade. A lang
            // equal to CHANGE_LANGUAGE leaves the delay at 0 with no fade.
            if (!"CHANGE_LANGUAGE".equals(lang)) {
                needFadeAnim = true;
                delayInterval = 500;
                showLoginMenu();
            }

            postDelayed(new Runnable() {
                @Override
                public void run() {
                   startMainTab(needFadeAnim);
                }
            }, delayInterval);
        } else {
            // A saved login name without a current user sends the user to the change-login screen
            // and ends this one.
            if (!TextUtils.isEmpty(CurrentUserManager.getLoginName())) {
                Intent intent = PhoneUtils.newChangeLoginIntent(this);
                startActivity(intent);
                finish();
                return;
            }

            // A user from the older login store is rebuilt as the current user, with its id used
            // as both the login id and the user id.
            final LoginUser lastUser = LoginSession.getLastLoginUser();
            if (lastUser != null) {
                CurrentUser user = new CurrentUser();
                user.setLoginId(String.valueOf(lastUser.cocoId));
                user.setLoginToken(lastUser.token);
                user.setUserId(lastUser.cocoId);
                user.setLoginAccount(lastUser.userName);
                SessionManager.getInstance().setCurrentUser(user);

                // The steps run in order on a named background thread: convert messages, set the
                // bind-phone flow state, clear the server cache, then register the account.
                // startMainTab below does not wait for them.
                ThreadUtil.startNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageMigrator.convertAll(lastUser.cocoId);
                        BindPhoneHelper.setFlowStateTwo();
                        MobRpcJNet.sharedInstance().clearLastLoginServerCache();
                        ServiceRegistry.getAccountService().registerAccount(String.valueOf(lastUser.cocoId), String.valueOf(lastUser.token), 1);
                    }
                }, "copy_old_data");
                startMainTab(false);
                return;
            }

            // The in-memory user is saved as the last logged-in user and clearLoginMemory is
            // called before the change-login screen opens.
            LoginUser lastLoginUserMemory = LoginSession.getLastLoginUserMemory();
            if (lastLoginUserMemory != null) {
                CurrentUser user = new CurrentUser();
                user.setLoginId(String.valueOf(lastLoginUserMemory.cocoId));
                user.setLoginTokenMemory(lastLoginUserMemory.token);
                user.setLoginToken(lastLoginUserMemory.token);
                user.setUserId(lastLoginUserMemory.cocoId);
                user.setLoginAccount(lastLoginUserMemory.userName);
                CurrentUserManager.setLastLoginedUser(user);
                LoginSession.clearLoginMemory();
                Intent intent = PhoneUtils.newChangeLoginIntent(this);
                startActivity(intent);
                finish();
                return;
            }
            // Reached only when there is no current user, no login name, and no stored or
            // in-memory last user.
            createShortcutIfNeeded();
            setContentView(R.layout.main);
            // initLayout runs after setContentView, so the subclass can find the views of
            // R.layout.main.
            initLayout();
            rootLayout = (RelativeLayout) findViewById(R.id.sollezo_view);
        }
    }

    protected abstract void initLayout();

    /**
     * Opens MainTabActivity on the last saved tab index with CLEAR_TOP, then finishes. The fade is
     * applied right after startActivity so it applies to that transition.
     */
    protected void startMainTab(boolean needFadeAnim) {
        Intent intent = new Intent();
        int activeTabIndex = SettingsHelper.getLastTabIndex();
        intent.putExtra("tabActiveIndex", activeTabIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AZusLog.e(TAG4, "startTabPage getMaintabIndex--"
                + SettingsHelper.getLastTabIndex());
        intent.setClass(this, MainTabActivity.class);
        startActivity(intent);
        if (needFadeAnim) {
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
        finish();
    }

    /**
     * Clears and re-inflates main_load inside loadingLayout; does nothing if the layout was never
     * built.
     */
    private void showLoginMenu() {
        if (loadingLayout != null) {
            loadingLayout.removeAllViews();
            View root = LayoutInflater.from(this).inflate(R.layout.main_load, null);
            loadingLayout.addView(root);
        }
    }

    private void setupCrashHandler() {
        int intentExtra = getIntent().getIntExtra(
                "intent_restart", 0);

        // When the intent_restart extra equals 1101, no new default handler is set; a missing
        // extra reads as 0 and installs CrashHandler2.
        if (1101 == intentExtra) {
            AZusLog.d(TAG4,"application crash started");
            return;
        } else {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(this));
        }
    }

    /** Create shortcut unless we already have one */
    private void createShortcutIfNeeded() {
        // Example: a create_shortcut_time of 0 is stamped with the current time first, so later
        // calls return here; with null preferences, the check is skipped on every call.
        PreferenceStore prefer = CocoApplication.getPreferences();
        if (prefer != null) {
            if (prefer.getLong("create_shortcut_time",0L) > 0L) {
                return;
            } else {
                prefer.putLong("create_shortcut_time",System.currentTimeMillis());
            }
        }

        // Removing any entry with the same name and target before installing avoids leaving a
        // stale one next to the new one.
        if (hasLauncherShortcut()) {
            return;
        }
        uninstallShortcut();
        installShortcut();
    }

    private void installShortcut() {
        Intent shortcut = new Intent();
        shortcut.setClass(this, SolleZo.class);
        shortcut.setAction(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // A duplicate value of false asks the launcher not to add a second icon with this name.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        ShortcutIconResource resource = ShortcutIconResource.fromContext(getApplicationContext(),R.drawable.icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, resource);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        sendBroadcast(intent);
    }

    private void uninstallShortcut() {
        // Identifies the shortcut by the same name and target intent that installShortcut sends.
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        Intent shortcut = new Intent();
        shortcut.setClass(this, SolleZo.class);
        shortcut.setAction(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcut);
        sendBroadcast(intent);
    }

    /**
     * Queries the launcher favorites provider for rows whose iconPackage is this package and
     * returns true if there is at least one. An exception or a null cursor yields false, and any
     * cursor returned is closed in finally.
     */
    public boolean hasLauncherShortcut() {
        String url = "content://com.android.launcher.settings/favorites?notify=true";
        // At API level 8 and above, the launcher2 provider URI is queried instead.
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        Cursor cursor = null;
        try {
            ContentResolver resolver = getContentResolver();
            String packageName = getApplication().getPackageName();
            cursor = resolver.query(Uri.parse(url),
                    new String[] { "iconPackage" }, "iconPackage=?",
                    new String[] { packageName }, null);
            if (cursor != null) {
                int count = cursor.getCount();
                return count > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
    }
}
