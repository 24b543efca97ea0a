/*
 * Relays the outcome of a PreloadTask fetch to UrlPreloader. It passes an empty string as the name
 * in both callbacks, because unnamed preloads carry none.
 */
package com.ad.interactive;

import java.io.File;

class PreloadTaskListener implements UrlFileCache.CacheListener {
    private static int guardB = 1;
    private static int guardA = 0;
    final PreloadTask task;

    PreloadTaskListener(PreloadTask task) {
        this.task = task;
    }

    @Override
    public void onFileReady(File localFile) {
        int guardValue = ((guardB ^ 95) + ((guardB & 95) << 1)) % 128;
        guardA = guardValue;
        int i = guardValue % 2;
        // Only the original URL reaches the callback; the cached file itself is not handed on.
        this.task.preloader.notifySuccess(this.task.callback, "", this.task.url);
        int nextGuard = (guardB + 57) % 128;
        guardA = nextGuard;
        if ((nextGuard % 2 == 0 ? '(' : '1') != '(') {
            Object obj = null;
            obj.hashCode();
        }
    }

    @Override
    public void onError(String errorMessage) {
        nextGuard(((guardA + 118) - 1) % 128);
        this.task.preloader.notifyError(this.task.callback, "", this.task.url, errorMessage);
        int guardValue = guardA + 105;
        nextGuard(guardValue % 128);
        if (guardValue % 2 == 0) {
            int i = 51 / 0;
        }
    }

    private void nextGuard(int i) {
        guardB = i;
        int i2 = i % 2;
    }
}
