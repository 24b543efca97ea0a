/*
 * Bitmap and Closeable helpers: closeQuietly closes a resource and ignores any error,
 * runWithProgress runs work on a background thread behind a modal progress dialog, and
 * scaleAndCrop fits a bitmap to an exact size. ProgressTask links the dialog to the activity's
 * lifecycle callbacks. It hides the dialog on pause, shows it again on resume, and dismisses it
 * when the work ends or the activity is destroyed.
 */
package com.braranor.sollezo.utils.crop;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import com.braranor.sollezo.uiwidget.ImageLoader;

import java.io.Closeable;

public class BitmapCropUtils {

    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                // Any Throwable from close() is swallowed, including errors.
                closeable.close();
            } catch (final Throwable e) {
            }
        }
    }

    private static class ProgressTask extends LifecycleActivity.LifecycleCallbacks implements Runnable {
        private final LifecycleActivity activity;

        private final ProgressDialog dialog;

        private final Runnable task;

        private final Handler handler;
        /**
         * It unregisters the lifecycle callbacks and dismisses the dialog only if the dialog still
         * has a window. It can run from the handler or directly from onDestroy.
         */
        private final Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                ProgressTask.this.activity.removeLifecycleCallbacks(ProgressTask.this);
                if (dialog.getWindow() != null) {
                    dialog.dismiss();
                }
            }
        };

        public ProgressTask(LifecycleActivity activity, Runnable task, ProgressDialog dialog, Handler handler) {
            this.activity = activity;
            this.dialog = dialog;
            this.task = task;
            // Callbacks are registered on the calling thread before the worker thread starts, so a
            // pause or destroy during the work is seen.
            activity.addLifecycleCallbacks(this);
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                // Posting in finally dismisses the dialog even when the task throws. The dialog is
                // touched on the handler's thread, which should be the thread that created it.
                handler.post(dismissTask);
            }

        }

        @Override
        public void onDestroy(LifecycleActivity activity) {
            // On destroy the dialog is dismissed at once, and any dismissal already posted is
            // removed so it does not run later.
            dismissTask.run();
            handler.removeCallbacks(dismissTask);
        }

        @Override
        public void onPause(LifecycleActivity activity) {
            dialog.hide();
        }

        @Override
        public void onResume(LifecycleActivity activity) {
            dialog.show();
        }
    }

    public static void runWithProgress(LifecycleActivity activity, String title, String message, Runnable task,
            Handler handler) {

        // The dialog is indeterminate and cannot be cancelled, so it stays up until the task ends
        // or the activity is destroyed.
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);

        new Thread(new ProgressTask(activity, task, dialog, handler)).start();

    }

    /**
     * The caller's scaleMatrix is overwritten by setScale whenever scaling is needed. This branch
     * runs when withoutScale is true or the source is at least the target size on both axes.
     */
    public static Bitmap scaleAndCrop(final Matrix scaleMatrix, final Bitmap bmp, int width, int height,
            boolean withoutScale, boolean recycleSrc) {
        int dx = bmp.getWidth() - width;
        int dy = bmp.getHeight() - height;
        if (withoutScale || (dx >= 0 && dy >= 0)) {
            float originWidth = (float)bmp.getWidth();
            float originHeight = (float)bmp.getHeight();
            float targetWidth = (float)width;
            float targetHeight = (float)height;
            Matrix scaleToRegion = null;
            // Scale by the axis that fills the target: a relatively wider source is fitted to the
            // target height. For example, 400x300 into 200x200 gives ratio 200/300, about 0.667,
            // and the extra width is cropped.
            if (originWidth / originHeight > targetWidth / targetHeight) {
                float scaleRatio = targetHeight / originHeight;
                // Ratios from 0.9 to 1.0 skip rescaling, so a slightly larger source is only
                // cropped.
                if(scaleRatio < 0.9f || scaleRatio > 1.0f){
                    scaleMatrix.setScale(scaleRatio, scaleRatio);
                    scaleToRegion = scaleMatrix;
                }
            } else {
                float scaleRatio = targetWidth / originWidth;
                if(scaleRatio < 0.9f || scaleRatio > 1.0f){
                    scaleMatrix.setScale(scaleRatio, scaleRatio);
                    scaleToRegion = scaleMatrix;
                }
            }
            Bitmap scaledBitmap = bmp;
            if (scaleToRegion != null) {
                scaledBitmap = ImageLoader.createBitmapRegion(bmp, 0, 0, bmp.getWidth(),
                        bmp.getHeight(), scaleToRegion, true);
            }

            if(recycleSrc && scaledBitmap != bmp){
                bmp.recycle();
            }

            int scaledWidth = scaledBitmap.getWidth(), scaledHeight = scaledBitmap.getHeight();
            int scaledDx = Math.max(0, scaledWidth - width);
            int scaledDy = Math.max(0, scaledHeight - height);
            // The crop is centred by offsetting half the excess on each axis.
            Bitmap croppedBitmap = ImageLoader.cropBitmap(scaledBitmap, scaledDx / 2, scaledDy / 2, width, height);
            if(croppedBitmap != scaledBitmap) {
                // The intermediate scaled bitmap is always freed once cropped. An unscaled source
                // is freed only if recycleSrc is set.
                if (recycleSrc || scaledBitmap != bmp) {
                    scaledBitmap.recycle();
                }
            }
            return croppedBitmap;
        }else{
            // Here the source is smaller than the target on at least one axis. It is drawn
            // unscaled and centred onto a new ARGB_8888 canvas, with the margins left empty.
            Bitmap scaledBitmap = ImageLoader.createEmptyBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            int sx = Math.max(0, dx/2);
            int sy = Math.max(0, dy/2);
            // The source rect is centred on any axis where the source is larger. For example,
            // 100x300 into 200x200 gives src (0,50,100,250) and dst (50,0,150,200), drawn 1:1.
            Rect src = new Rect(sx, sy, sx + Math.min(width, bmp.getWidth()), sy + Math.min(height, bmp.getHeight()));
            int left = (width - src.width())/2;
            int top = (height - src.height())/2;
            Rect dst = new Rect(left, top, width - left, height - top);
            canvas.drawBitmap(bmp, src, dst, null);
            if(recycleSrc){
                bmp.recycle();
            }
            return scaledBitmap;
        }

    }

}
