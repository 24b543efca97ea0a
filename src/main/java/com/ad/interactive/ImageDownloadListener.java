/*
 * Receives the outcome of one cache file request made by an ImageDownloadTask and forwards it to
 * that task's callback. On success it reads the ready file into bytes, and on failure it prefixes
 * the error text. When the callback is null, neither path reaches it.
 */
package com.ad.interactive;

import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.File;

class ImageDownloadListener implements UrlFileCache.CacheListener {
   private static int guardState;
   private static int guardSeed = 1;
   final ImageDownloadTask outer;

   ImageDownloadListener(ImageDownloadTask outer) {
      this.outer = outer;
   }

   @Override
   public void onFileReady(File file) {
      guardState = (guardSeed + 79) % 128;
      if (this.outer.callback != null) {
         guardState = (guardSeed + 7) % 128;
         this.outer.callback.onSuccess(IOUtil.toBytes(file));
         guardState = (guardSeed + 109) % 128;
      }
   }

   @Override
   public void onError(String msg) {
      int step = guardSeed + 15;
      guardState = step % 128;
      if (step % 2 != 0) {
         int trap = 21 / 0;
      }
      if (this.outer.callback != null) {
         // For a msg of "timeout", the callback receives "download img response error : timeout".
         this.outer.callback.onError("download img response error : " + msg);
      }

      step = guardState + 31;
      guardSeed = step % 128;
      if (step % 2 == 0) {
         int trap = 11 / 0;
      }
   }
}
