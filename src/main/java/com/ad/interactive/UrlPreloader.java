/*
 * Entry point for preloading remote files. preload and preloadNamed check their arguments and
 * submit a PreloadTask or NamedPreloadTask to TaskExecutor, whose listeners later call
 * notifySuccess or notifyError. Those two methods forward to the caller's PreloadCallback and skip
 * the call when it is null.
 */
package com.ad.interactive;

import android.content.Context;

import java.net.URL;

public class UrlPreloader {
    /**
     * name is the empty string for unnamed preloads and the caller's name otherwise.
     */
    public interface PreloadCallback {
        void onSuccess(String name, URL url);

        void onError(String name, URL url, String msg);
    }

    static int guardB = 1;
    static int guardA = 0;

    /**
     * A null url or context is only logged at debug level; this method never calls the callback
     * for these cases, unlike preloadNamed.
     */
    public void preload(Context context, URL url, PreloadCallback callback) {
        int nextGuard = ((guardB & 93) + (guardB | 93)) % 128;
        guardA = nextGuard;
        int i = nextGuard % 2;
        if (url == null) {
            guardB = ((guardA & 33) + (guardA | 33)) % 128;
            ErrorLogger.logDebug("empty url");
        } else if (context == null) {
            guardB = (guardA + 123) % 128;
            ErrorLogger.logDebug("empty context");
            int nextGuard2 = ((guardB ^ 83) + ((guardB & 83) << 1)) % 128;
            guardA = nextGuard2;
            if (nextGuard2 % 2 != 0) {
                int i2 = 92 / 0;
            }
        } else {
            TaskExecutor.execute(new PreloadTask(this, url, context, callback));
        }
    }

    /**
     * A null url or context is reported to the callback as "empty url" or "empty context". url is
     * checked first, so when both are null only the url message is sent.
     */
    public void preloadNamed(Context context, String name, URL url, PreloadCallback callback) {
        int nextGuard = ((guardB & 65) + (guardB | 65)) % 128;
        guardA = nextGuard;
        int i = nextGuard % 2;
        if (i != 0) {
            int i1 = 34 / 0;
        }
        if (url == null) {
            int nextGuard2 = (guardA + 123) % 128;
            guardB = nextGuard2;
            if ((nextGuard2 % 2 == 0 ? 26 : '1') != '1') {
                notifyError(callback, name, url, "empty url");
                Object obj = null;
                obj.hashCode();
                return;
            }
            notifyError(callback, name, url, "empty url");
        } else if (context == null) {
            int nextGuard3 = (guardB + 33) % 128;
            guardA = nextGuard3;
            if (nextGuard3 % 2 == 0) {
                notifyError(callback, name, url, "empty context");
            } else {
                notifyError(callback, name, url, "empty context");
                int i1 = 76 / 0;
            }
            int nextGuard4 = ((guardB ^ 41) + ((guardB & 41) << 1)) % 128;
            guardA = nextGuard4;
            if (nextGuard4 % 2 != 0) {
                int i2 = 71 / 0;
            }
        } else {
            TaskExecutor.execute(new NamedPreloadTask(this, url, context, callback, name));
            int nextGuard5 = (guardB + 75) % 128;
            guardA = nextGuard5;
            if (nextGuard5 % 2 != 0) {
                int i2 = 21 / 0;
            }
        }
    }

    /**
     * Called by the task listeners once the file is ready; a null callback means nothing is
     * delivered.
     */
    void notifySuccess(PreloadCallback callback, String name, URL url) {
        int nextGuard = (((guardA | 47) << 1) - (guardA ^ 47)) % 128;
        guardB = nextGuard;
        if (nextGuard % 2 == 0) {
            int i = 68 / 0;
        }
        if (callback != null) {
            guardA = ((guardB & 49) + (guardB | 49)) % 128;
            callback.onSuccess(name, url);
            guardA = (((guardB | 81) << 1) - (guardB ^ 81)) % 128;
        }
        int nextGuard4 = ((guardA & 61) + (guardA | 61)) % 128;
        guardB = nextGuard4;
        if (nextGuard4 % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Also used by preloadNamed for argument errors, so url may be null here.
     */
    void notifyError(PreloadCallback callback, String name, URL url, String msg) {
        int nextGuard = ((guardA + 108) - 1) % 128;
        guardB = nextGuard;
        int i = nextGuard % 2;
        if (callback != null) {
            int nextGuard2 = (guardB + 35) % 128;
            guardA = nextGuard2;
            if (nextGuard2 % 2 == 0) {
                callback.onError(name, url, msg);
            } else {
                callback.onError(name, url, msg);
                Object obj = null;
                obj.hashCode();
            }
        }
        int nextGuard3 = ((guardB & 43) + (guardB | 43)) % 128;
        guardA = nextGuard3;
        if (nextGuard3 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }
}
