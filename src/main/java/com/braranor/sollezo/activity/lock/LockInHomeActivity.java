/*
 * Variant of the lock-screen activity that marks itself as home mode and tracks whether it is
 * visible in a static flag other code can read or set. It also listens for ACTION_FINISH_LOCK,
 * which a non-home LockFragmentActivity broadcasts in onResume, and finishes when it arrives.
 */
package com.braranor.sollezo.activity.lock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 锁屏Home页面
 */
public class LockInHomeActivity extends LockFragmentActivity {
    private static boolean homeVisible = false;
    public static final String ACTION_FINISH_LOCK = "LockInHomeActivity_Finish_Action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, because the parent's lifecycle reads
        // inHomeMode.
        homeVisible = true;
        inHomeMode = true; //告诉父类LockFragmentActivity当前是Home锁屏页面
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeVisible = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cleared in onStop, so isInHome reports true from create or resume until the screen is
        // stopped.
        homeVisible = false;
    }

    public static boolean isInHome() {
        return homeVisible;
    }
    public static void setInHome(boolean b){
        homeVisible= b;
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        // Keeps the parent's "action_wakeLock" action and adds the finish action.
        super.wrapLocalBroadcastFilter(filter);
        filter.addAction(ACTION_FINISH_LOCK);
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        super.dealLocalBroadcast(context, intent);
        if(ACTION_FINISH_LOCK.equals(intent.getAction())){
            finish();
        }
    }
}
