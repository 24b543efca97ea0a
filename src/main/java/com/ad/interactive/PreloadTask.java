/*
 * Runnable for an unnamed preload. It fetches the URL through UrlFileCache into the directory from
 * FileUtil.getRootFile and lets a PreloadTaskListener report the result to UrlPreloader.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.util.FileUtil;

import java.net.URL;

class PreloadTask implements Runnable {
    private static int guardB = 1;
    private static int guardA = 0;
    final UrlPreloader.PreloadCallback callback;
    final Context context;
    final UrlPreloader preloader;
    final URL url;

    PreloadTask(UrlPreloader preloader, URL url, Context context, UrlPreloader.PreloadCallback callback) {
        this.preloader = preloader;
        this.url = url;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The "-preload" suffix keeps this file apart from the one NamedPreloadTask stores for the
        // same URL, which uses the bare hash.
        String fileName = Md5Util.md5(this.url.toString()).concat("-preload");
        UrlFileCache.getInstance().fetch(this.url, FileUtil.getRootFile(this.context), fileName, new PreloadTaskListener(this));
        nextGuard((((guardA | 5) << 1) - (guardA ^ 5)) % 128);
    }

    private void nextGuard(int i) {
        guardB = i;
        int i2 = i % 2;
    }
}
