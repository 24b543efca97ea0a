/*
 * Connects the Tapjoy SDK at most once per process, taking its app id from the config params under
 * key "10".
 */
package com.ad.interactive;

import android.app.Activity;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TapjoyInitializer {

    private static volatile boolean initialized = false;

    private static Lock lock = new ReentrantLock();

    public static void initTapjoy(Activity activity, ShellConfig config) {
        // The volatile flag lets calls skip the lock once setup has succeeded; it is checked again
        // under the lock because another thread may have finished first.
        if (!initialized) {
            lock.lock();
            try {
                if (!initialized) {
                    String appId = (String) config.getParams().get("10");
                    Tapjoy.setActivity(activity);
                    Tapjoy.limitedConnect(activity.getApplicationContext(), appId, new TJConnectListener() {
                    });
                    initialized = true;
                }
            } catch (Exception e) {
                // Resetting the flag on failure lets a later call try the setup again.
                initialized = false;
                ErrorLogger.logError("setup tapjoy error : ", e);
            } finally {
                lock.unlock();
            }
        }
    }
}
