/*
 * Shows a quick-reply screen over the keyguard, hosting QuickReplyFragment in a FragmentSwitcher.
 * It lights the screen with a wake lock that is acquired and then released 2000 ms later. Each
 * "action_wakeLock" local broadcast refreshes the fragment and restarts that timer. The static
 * inForeground flag is set on create, resume and broadcast and cleared in onStop. A non-home
 * instance that resumes broadcasts ACTION_FINISH_LOCK so that any LockInHomeActivity closes.
 * Leaving through the user or the back key clears the lock chats.
 */
package com.braranor.sollezo.activity.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.WindowManager;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.FragmentSwitcher;
import com.braranor.sollezo.activity.helper.SmsInviteHelper;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.lang.ref.WeakReference;

/**
 * 锁屏界面
 */
public class LockFragmentActivity extends BaseActivity {
    private static final String TAG = "LockFragmentActivity";
    private FragmentSwitcher fragmentHolder;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set by LockInHomeActivity before it calls super.onCreate, so onResume here can tell which
     * variant is running.
     */
    protected boolean inHomeMode = false;
    private Handler handler = null;
    public static boolean inForeground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AZusLog.d(TAG, "onCreate()---------------->");
        // The window flags and type are set before setContentView, so the screen is shown with
        // them from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        setContentView(R.layout.lock_fragment);
        fragmentHolder = new FragmentSwitcher(this, R.id.cantainer);
        fragmentHolder.switchTo(QuickReplyFragment.class);
        // Must be created before refreshWakeLock: both acquireWakeLock and releaseWakeLockLater
        // return without doing anything while handler is null.
        handler = new WeakHandler(this);
        refreshWakeLock();
        inForeground = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        AZusLog.d(TAG, "onResume()---------------->");
        // Only the non-home screen sends the finish broadcast, so LockInHomeActivity, which
        // listens for it, never closes itself.
        if (!inHomeMode) {
            Intent intent = new Intent(LockInHomeActivity.ACTION_FINISH_LOCK);
            LocalBroadcastHelper.sendLocalBroadcast(intent);
        }
        inForeground = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_wakeLock");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        super.dealLocalBroadcast(context, intent);
        AZusLog.d(TAG, "action==---------------->" + intent.getAction());
        if ("action_wakeLock".equals(intent.getAction())) {
            // The fragment's onResume is called directly to refresh its contents without any
            // lifecycle change.
            if (fragmentHolder.getCurrentFragment() != null && fragmentHolder.getCurrentFragment() instanceof QuickReplyFragment) {
                fragmentHolder.getCurrentFragment().onResume();
            }
            AZusLog.d(TAG, "onNewIntent()---------------->");
            refreshWakeLock();
            inForeground = true;
        }
    }

    /**
     * 刷新屏幕唤醒时间
     */
    private void refreshWakeLock() {
        // acquireWakeLock removes any pending release before releaseWakeLockLater posts a new one,
        // so each refresh moves the release to 2000 ms after the latest call. Example: refreshes
        // at t=0 and t=1500 ms release the lock at t=3500 ms.
        acquireWakeLock();
        releaseWakeLockLater();
    }

    public FragmentSwitcher getContainer() {
        return fragmentHolder;
    }

    /**
     * 点亮屏幕
     */
    @Override
    public void acquireWakeLock() {
        if(handler == null){
            return;
        }
        handler.removeCallbacks(releaseRunnable);
        // The lock is created lazily and set to null on release, so the next acquire builds a
        // fresh one. ACQUIRE_CAUSES_WAKEUP makes acquiring it turn the screen on.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "bright");
            AZusLog.d(TAG, "初始化wakeLock------------>");
        }

        if (wakeLock != null && !wakeLock.isHeld()) {
            AZusLog.d(TAG, "获取wakeLock------------>");
            wakeLock.acquire();
        }
    }

    @Override
    protected void releaseWakeLock() {
        // Does nothing when no lock is held; a delayed release that runs after onStop therefore
        // has no effect.
        if (wakeLock != null && wakeLock.isHeld()) {
            AZusLog.d(TAG, "释放wakeLock------------>");
            wakeLock.release();
            wakeLock = null;
        }
    }

    private Runnable releaseRunnable = new Runnable() {

        @Override
        public void run() {
            releaseWakeLock();

        }
    };

    @Override
    protected void releaseWakeLockLater() {
        if(handler == null){
            return;
        }
        handler.postDelayed(releaseRunnable, 2000);
    }

    @Override
    protected boolean checkVersionOnResume() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AZusLog.d(TAG, "onPause()---------------->");
    }

    @Override
   protected void onStop() {
       super.onStop();
       inForeground = false;
       AZusLog.d(TAG,"onStop()----------------->");
       // Released at once instead of waiting for the delayed runnable, so a hidden screen does not
       // keep the display lit.
       releaseWakeLock();
    }

    @Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();
        AZusLog.d(TAG,"onUserLeaveHint == ");
        releaseWakeLock();
        SmsInviteHelper.clearLockChats();
        // Leaving through the home key or a similar action closes the lock screen for good instead
        // of leaving it in the background.
        finish();

    }

    @Override
    public boolean exitOnSignOut() {
        return false;
    }

    @Override
    public void onBackKey() {
        super.onBackKey();
        SmsInviteHelper.clearLockChats();
    }

    /**
     * 处理消息的handler
     * */
    class WeakHandler extends Handler {
        /**
         * The activity is held weakly, so delayed messages still queued do not keep a finished
         * activity alive; messages arriving after it is collected are dropped.
         */
        private final WeakReference<BaseActivity> activityRef;

        @SuppressLint("HandlerLeak")
        WeakHandler(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                activityRef.get().processMessage(msg);
            }

        }
    }
}
