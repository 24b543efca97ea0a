/*
 * Runnable that fetches one URL for a named request and reports back through UrlPreloader. run
 * names the local file by the Md5Util.md5 value of the URL text and calls UrlFileCache.fetch with
 * the directory from FileUtil.getRootFile. Its NamedPreloadTaskListener routes the outcome, with
 * the request name, to the preloader's notifySuccess or notifyError.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.util.FileUtil;

import java.net.URL;

class NamedPreloadTask implements Runnable {
    private static int guardB = 1;
    private static int guardA = 0;
    final UrlPreloader.PreloadCallback callback;
    final Context context;
    final String name;
    final UrlPreloader preloader;
    final URL url;

    NamedPreloadTask(UrlPreloader preloader, URL url, Context context, UrlPreloader.PreloadCallback callback, String name) {
        this.preloader = preloader;
        this.url = url;
        this.context = context;
        this.callback = callback;
        this.name = name;
    }

    @Override
    public void run() {
        // No suffix is added here, so this file name differs from the one PreloadTask uses for the
        // same URL.
        String fileName = Md5Util.md5(this.url.toString());
        UrlFileCache.getInstance().fetch(this.url, FileUtil.getRootFile(this.context), fileName, new NamedPreloadTaskListener(this));
        int i = (guardB + 73) % 128;
        guardA = i;
        boolean z = i % 2 != 0;
        Object obj = null;
        if (z) {
            obj.hashCode();
        }
    }
}
