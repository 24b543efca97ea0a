/*
 * Runs one background job that asks the shared UrlFileCache to fetch a URL into the app's root
 * file directory. It passes Md5Util.md5 of the URL as the file key and an ImageDownloadListener
 * that reports back to the callback. An Exception thrown while starting that request is logged and
 * turned into one onError call.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.util.FileUtil;

class ImageDownloadTask implements Runnable {
   private static int guardState;
   private static int guardSeed = 1;
   final ImageLoader outer;
   final String url;
   final Context context;
   final ImageLoader.LoadCallback callback;

   ImageDownloadTask(final ImageLoader outer, final String url, final Context context, final ImageLoader.LoadCallback callback) {
      this.outer = outer;
      this.url = url;
      this.context = context;
      this.callback = callback;
   }

   @Override
   public void run() {
      try {
         UrlFileCache.getInstance().requestFile(this.url, FileUtil.getRootFile(this.context), Md5Util.md5(this.url), new ImageDownloadListener(this));
      } catch (Exception e) {
         ErrorLogger.logDebug("cl " + e.toString());
         if (this.callback != null) {
            // Only exceptions thrown by requestFile itself arrive here; failures the cache reports
            // later go through ImageDownloadListener.onError and carry a different prefix.
            this.callback.onError(String.format("response error %s", e.toString()));
         }
         guardSeed = (guardState + 55) % 128;
         return;
      }

      guardSeed = (guardState + 61) % 128;
      guardSeed = (guardState + 55) % 128;
   }
}
