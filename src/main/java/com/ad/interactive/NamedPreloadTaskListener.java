/*
 * Cache listener for NamedPreloadTask that relays the fetch outcome to the task's UrlPreloader,
 * together with the task's callback, request name and URL. It holds no state beyond the task
 * reference.
 */
package com.ad.interactive;

import java.io.File;

class NamedPreloadTaskListener implements UrlFileCache.CacheListener {
    private static int guardB = 1;
    private static int guardA = 0;
    final NamedPreloadTask task;

    NamedPreloadTaskListener(NamedPreloadTask task) {
        this.task = task;
    }

    @Override
    public void onFileReady(File localFile) {
        int guardValue = ((guardB + 98) - 1) % 128;
        guardA = guardValue;
        if (guardValue % 2 == 0) {
            this.task.preloader.notifySuccess(this.task.callback, this.task.name, this.task.url);
        } else {
            this.task.preloader.notifySuccess(this.task.callback, this.task.name, this.task.url);
            Object obj = null;
            obj.hashCode();
        }
        int guardValue2 = guardB + 3;
        guardA = guardValue2 % 128;
        int i = guardValue2 % 2;
    }

    @Override
    public void onError(String errorMessage) {
        int guardValue = (guardA + 56) - 1;
        guardB = guardValue % 128;
        int i = guardValue % 2;
        this.task.preloader.notifyError(this.task.callback, this.task.name, this.task.url, errorMessage);
        int guardValue2 = (guardA + 26) - 1;
        guardB = guardValue2 % 128;
        int i2 = guardValue2 % 2;
    }
}
