package com.obrilia.android.util;

import com.obrilia.android.core.ApplicationHelper;

/**
 * Application state queries.
 */
public class SystemUtil {

    /** Whether the app is in the foreground: not flagged as gone to the background. */
    public static boolean isAppForeground() {
        // Only the helper's background flag is read; nothing else is checked.
        return !ApplicationHelper.getBackgroundState();
    }
}
