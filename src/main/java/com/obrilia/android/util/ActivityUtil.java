package com.obrilia.android.util;

import android.app.Activity;

/**
 * Activity state queries.
 */
public class ActivityUtil {

    /** Whether the activity is gone: null, or already destroyed. */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }
}
