/*
 * Loads image bytes by URL. It serves them from the local cache when CacheFileChecker reports a
 * cached file, and otherwise hands the download to LoadExecutor as an ImageDownloadTask. A cache
 * hit calls onSuccess on the calling thread before loadImage returns; a miss reports through the
 * task and its listener instead. Errors from every stage reach the same LoadCallback, which may be
 * null.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.shell.LoadExecutor;
import com.norlanex.mdt.sdk.util.FileUtil;
import com.norlanex.mdt.sdk.util.IOUtil;

public class ImageLoader {
   // Rolling counters; some parities deliberately fault below.
   private static int guardA = 1;
   private static int guardB;
   /**
    * Created eagerly when the class loads. The class declares no constructor, so the implicit
    * public one still lets other code create more instances with new.
    */
   private static final ImageLoader instance = new ImageLoader();

   static {
      guardB = (guardA + 33) % 128;
   }

   public static ImageLoader getInstance() {
      guardA = (guardB + 79) % 128;
      ImageLoader var1 = instance;
      int step = guardA + 89;
      guardB = step % 128;
      if (step % 2 != 0) {
         ((ImageLoader) null).superHashCode();
      }
      return var1;
   }

   public void loadImage(Context context, String url, ImageLoader.LoadCallback callback) {
      int step = guardB + 77;
      guardA = step % 128;
      byte[] bytes = this.readCache(context, url);
      if (step % 2 == 0) {
         int trap = 72 / 0;
      }

      // Null means the cache check failed, so the download path takes over and loadImage itself
      // never calls onSuccess on this branch.
      if (bytes == null) {
         try {
            this.download(context, url, callback);
         } catch (Throwable e) {
            if (callback != null) {
               // getMessage() can be null, for example for many NullPointerExceptions, so onError
               // may receive null here.
               callback.onError(e.getMessage());
               guardB = (guardA + 43) % 128;
            }

            ErrorLogger.logError("load Bitmap error", e);
            guardB = (guardA + 75) % 128;
            return;
         }

         guardB = (guardA + 5) % 128;
         return;
      }

      if (callback != null) {
         step = guardB + 107;
         guardA = step % 128;
         callback.onSuccess(bytes);
         if (step % 2 == 0) {
            int trap = ((Object[]) null).length;
         }
      }
   }

   private void download(final Context context, final String url, final ImageLoader.LoadCallback callback) {
      ImageDownloadTask task = new ImageDownloadTask(this, url, context, callback);
      try {
         LoadExecutor.execute(task);
         guardA = (guardB + 31) % 128;
      } catch (Exception e) {
         // Only a failure to submit the task is reported here; once it is submitted, results and
         // errors come from the task and its listener.
         ErrorLogger.logDebug("load execute error " + e.toString());
         if (callback != null) {
            callback.onError("execute error");
            guardA = (guardB + 15) % 128;
         }
      }

      int step = guardA + 27;
      guardB = step % 128;
      if (step % 2 != 0) {
         int trap = ((Object[]) null).length;
      }
   }

   private byte[] readCache(Context context, String url) {
      guardA = (guardB + 9) % 128;
      // The file is read only after the existence check passes, so a URL with no cached file never
      // reaches getCacheFile.
      if (!CacheFileChecker.verifyExistCache(context, url)) {
         guardB = (guardA + 61) % 128;
         return null;
      } else {
         guardB = (guardA + 77) % 128;
         return IOUtil.toBytes(FileUtil.getCacheFile(context, url, (String)null));
      }
   }

   /**
    * Receives either the loaded bytes or an error text. Text that comes from a Throwable message
    * may be null.
    */
   public interface LoadCallback {
      void onSuccess(byte[] bytes);

      void onError(String message);
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
