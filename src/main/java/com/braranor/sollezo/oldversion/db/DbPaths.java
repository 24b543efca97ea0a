/*
 * Builds the file path of a per-user database from a user key and a suffix, creating folders on
 * the way. Below API level 8 getDbPath returns only the relative name key_suffix. Otherwise it
 * appends the suffix to getUserDataDir, which nests UserData/<key>/ under the folder getAppDataDir
 * builds from the package name. A null suffix, a uid of -1, a missing key or a missing context
 * gives null.
 */
package com.braranor.sollezo.oldversion.db;

import android.content.Context;
import android.os.Build;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.utils.AppUtils;

import java.io.File;

final class DbPaths {
    private final static String TAG = "c";

    /**
     * Example: key k1 and suffix msg.db give k1_msg.db below API 8, and
     * /data/data/<package>/UserData/k1/msg.db otherwise.
     */
    static String getDbPath(String postFix, long uid) {
        if (postFix == null || uid == -1) return null;
        String dbPath;
        if (Build.VERSION.SDK_INT < 8) {
            String Key = AppUtils.getUserKey(uid);
            if (Key == null) {
                return null;
            }
            return (Key + "_" + postFix);
        }

        String userDataDir = getUserDataDir(uid);
        if (userDataDir == null) {
            return null;
        }
        dbPath = userDataDir + postFix;
        AZusLog.d(TAG, "dbPath=" + dbPath + ",uid=" + uid);
        return dbPath;
    }

    private static String getUserDataDir(long uid) {
        String Key = AppUtils.getUserKey(uid);
        Context ctx = CocoApplication.getAppContext();
        if (Key == null || ctx == null) return null;
        // The trailing slash lets getDbPath append the suffix directly.
        return ensureDir(getAppDataDir() + "/UserData/" + Key + "/");
    }

    private static String getAppDataDir() {
        Context ctx = CocoApplication.getAppContext();
        if (ctx == null) return null;
        return ensureDir("/data/data/" + ctx.getPackageName());
    }

    /**
     * Creates the whole folder chain when it is absent, and returns the same string whether or not
     * mkdirs succeeded.
     */
    private static String ensureDir(String path) {
        File mPath = new File(path);
        if (!mPath.exists()) {
            mPath.mkdirs();
        }
        AZusLog.d(TAG, "path = " + path);
        return path;
    }
}
