/*
 * Decodes image files into bitmaps sized for thumbnails and previews, and delivers them
 * asynchronously. loadBitmap first checks the static soft-reference ThumbnailCache. On a miss it
 * queues work on a shared five-thread pool, which decodes through decodeBitmap or
 * decodeBitmapScaled and reports through ImageLoadCallback, so the caller gets null back at once.
 * Decoding uses either BitmapFactory subsampling or a MediaStore micro thumbnail found through the
 * index-aligned paths and mediaIds lists. Static helpers choose sample sizes, pick between an
 * EXIF-embedded thumbnail and the full file, and scale, rotate and centre-crop results for
 * getThumbnail2.
 */
package com.braranor.sollezo.uiwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.uiwidget.exif.BitmapHelper;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.FileTypeUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 处理缩略图显示的类。 使用Android自带api来获取缩略图
 */
public class ImageLoader {

    /**
     * Index-aligned with mediaIds: a path's position here selects its media id. When null,
     * decoding reads files directly instead of asking MediaStore.
     */
    private ArrayList<String> paths; // 媒体源文件路径
    private Context context; // 上下文
    /**
     * Static list shared by every instance; each async task removes its path from it when
     * finished, whether it succeeded or failed.
     */
    private static final ArrayList<String> pending = new ArrayList<String>(); // 缓存
    private ArrayList<Integer> mediaIds; // 媒体文件id

    /**
     * One pool of five threads shared by all instances, so callbacks run on these worker threads
     * rather than on the caller's thread.
     */
    private static Executor executor = Executors.newFixedThreadPool(5);

    /**
     * Read once when the class loads; getThumbnail2 uses it as the target edge for MINI_KIND.
     */
    public static final int defaultSize = AppUtils.getThumbnailSize();

    /**
     * Called from a pool thread only when decoding produced a non-null bitmap; a failed decode
     * produces no callback.
     */
    public interface ImageLoadCallback {
        public void onLoaded(ImageLoadRequest req, Bitmap bitmap, String path);
    }

    public ImageLoader(Context context, ArrayList<String> paths,
            ArrayList<Integer> mediaIds) {
        this.context = context;
        this.paths = paths;
        this.mediaIds = mediaIds;
    }

    /**
     * Decodes path subsampled to roughly fit width by height. A percent of 0 rounds the factor
     * down for sharper output, and any other value rounds it up to save memory. Returns null for
     * an empty path or a failed decode, after one OutOfMemoryError retry at double the factor.
     */
    public static Bitmap decodeSampled(String path, int width, int percent,
            int height) {

        if (TextUtils.isEmpty(path))
            return null;

        Log.d("Picture", " getBitmapByWidth " + path);
        Bitmap outBitmap = null;
        BitmapFactory.Options outOptions = new BitmapFactory.Options();

        try {
            // The first pass reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            outOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, outOptions);

            // 宽高比：长边 / 短边
            int imgHeight, imgWidth;
            float scale;
            int maxScale = 5;
            if (outOptions.outHeight > outOptions.outWidth) {
                imgHeight = outOptions.outHeight;
                imgWidth = outOptions.outWidth;
            } else {
                imgHeight = outOptions.outWidth;
                imgWidth = outOptions.outHeight;
            }
            // Aspect ratio as long side over short side, so it is at least 1. At maxScale (5) or
            // more, the factor chosen in the percent-0 large-image cases below is halved.
            scale = (float) imgHeight / (float) imgWidth;

            final int origWidth = outOptions.outWidth;
            final int origHeight = outOptions.outHeight;

            outOptions.inSampleSize = 1;

            // Images that fit inside both bounds keep factor 1. Otherwise the smaller of the
            // rounded height and width ratios is taken, e.g. 4000x3000 against width 1080 and
            // height 1920 gives min(round(1.56)=2, round(3.70)=4) = 2.
            if (origHeight > height || origWidth > width) {
                final int heightRatio = Math.round((float) origHeight
                        / (float) height);
                final int widthRatio = Math.round((float) origWidth
                        / (float) width);
                // A ratio can round to 0 when only one side exceeds its bound; BitmapFactory
                // treats sample sizes below 1 as 1.
                outOptions.inSampleSize = heightRatio < widthRatio ? heightRatio
                        : widthRatio;

                // Factors of exactly 4, or of 8 and above, stay as computed; 3 drops to 2, and 5
                // to 7 drop to 4.
                if (percent == 0) {
                    if (outOptions.inSampleSize > 2 && outOptions.inSampleSize < 4) {
                        outOptions.inSampleSize = 2;
                    } else if (outOptions.inSampleSize > 4 && outOptions.inSampleSize < 8) {
                        outOptions.inSampleSize = 4;
                    } else if (outOptions.inSampleSize <= 2) {
                        int pixels = origWidth * origHeight;
                        if (pixels > 6000000) {
                            if (BitmapHelper.getExifRotation(new File(path)) != 0) {
                                outOptions.inSampleSize = scale >= maxScale ? 2 : 4;
                            } else {
                                outOptions.inSampleSize = scale >= maxScale ? 1 : 2;
                            }
                        } else if (pixels >= 2073600 || origWidth > 1280
                                || origHeight > 1920) {
                            outOptions.inSampleSize = scale >= maxScale ? 1 : 2;
                        }
                    }
                } else {
                    if (outOptions.inSampleSize > 2 && outOptions.inSampleSize < 4) {
                        outOptions.inSampleSize = 4;
                    } else if (outOptions.inSampleSize > 4 && outOptions.inSampleSize < 8) {
                        outOptions.inSampleSize = 8;
                    } else if (outOptions.inSampleSize < 2
                            && (origWidth >= 800 || origHeight >= 1080)) {
                        outOptions.inSampleSize = 2;
                    }
                }
            }

            outOptions.inJustDecodeBounds = false;
            // Lets the system reclaim pixel memory under pressure on platforms that still honour
            // these deprecated flags.
            outOptions.inPurgeable = true;
            outOptions.inInputShareable = true;
            Log.d("Picture",
                    " outOptions.inSampleSize " + outOptions.inSampleSize);
            outBitmap = BitmapFactory.decodeFile(path, outOptions);
        } catch (Throwable ex) {
            ex.printStackTrace();
            Log.d("Error", ex.toString());
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                Log.d("Error", e.toString());
            }
            if (ex instanceof OutOfMemoryError) {
                outOptions.inSampleSize = outOptions.inSampleSize * 2;
                try {
                    outBitmap = BitmapFactory.decodeFile(path, outOptions);
                } catch (Throwable e) {
                    Log.d("Error", e.toString());
                }
            }
        }
        return outBitmap;

    }

    /**
     * Case-insensitive check of the text after the last dot, e.g. photo.GIF is true, while
     * photo.gif.png and names without a dot are false.
     */
    public static boolean isGif(String path) {
        int i = path.lastIndexOf(".");
        if (i < 0) {
            return false;
        } else {
            i++;
        }

        String gif = path.substring(i);
        if ("GIF".equals(gif.toUpperCase())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解析文件Bitmap
     *
     * @param path
     * @return
     */
    public static Bitmap decodeFile(final String path) {
        // Full-resolution decode without sampling; an empty path, or any Throwable including
        // OutOfMemoryError, yields null.
        if (TextUtils.isEmpty(path))
            return null;

        Bitmap result = null;
        try {
            result = BitmapFactory.decodeFile(path);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * When the image is wider than imageWidth, the sample factor is originWidth / imageWidth + 1
     * plus quality, e.g. 3000 against 1000 with quality 0 gives 4. Narrower images decode at full
     * size, and errors yield null.
     */
    public static Bitmap decodeFileLimitWidth(final String path,
            int imageWidth, int quality) {
        if (TextUtils.isEmpty(path))
            return null;

        Bitmap result = null;
        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int originWidth = options.outWidth;
            int originHeight = options.outHeight;

            // only shrink images wider than the limit
            if (originWidth > imageWidth) {
                int desWidth = imageWidth;
                int be = originWidth / desWidth + 1;

                options.inSampleSize = be + quality;
                options.outWidth = desWidth;
                options.outHeight = originHeight / options.inSampleSize;
            }

            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;

            result = BitmapFactory.decodeFile(path, options);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * The region must lie inside bitmap, otherwise Bitmap.createBitmap throws
     * IllegalArgumentException; transform applies to that region and filter smooths it.
     */
    public static Bitmap createBitmapRegion(Bitmap bitmap, int beginX,
            int beginY, int validWidth, int validHeight, Matrix transform,
            boolean filter) {
        return Bitmap.createBitmap(bitmap, beginX, beginY, validWidth,
                validHeight, transform, filter);
    }

    /**
     * 裁剪图片
     *
     * @param bitmap
     * @param beginX
     * @param beginY
     * @param validWidth
     * @param validHeight
     * @return
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int beginX, int beginY,
            int validWidth, int validHeight) {
        // Same bounds rule as createBitmapRegion; the result may be the input object itself when
        // the region covers all of it.
        return Bitmap.createBitmap(bitmap, beginX, beginY, validWidth,
                validHeight);
    }

    public static Bitmap createEmptyBitmap(int size, int size2,
            Bitmap.Config aRGB_8888) {
        return Bitmap.createBitmap(size, size2, aRGB_8888);
    }

    /**
     * Returns a cached bitmap synchronously while its soft reference is alive; otherwise starts an
     * async decode and returns null, delivering the bitmap later through cb.
     */
    public Bitmap loadBitmap(String path, ImageLoadCallback cb,
            final ImageLoadRequest req) {
        SoftReference<Bitmap> cr;
        synchronized (ThumbnailCache.cache) {
            cr = ThumbnailCache.cache.get(path);
        }
        Bitmap bitmap = null;
        // The cache holds soft references, so an entry can exist yet yield null after the
        // collector cleared it; that case reloads too.
        bitmap = cr == null ? null : cr.get();
        if (bitmap == null) {
            return loadBitmapAsync(path, cb, req);
        }
        return bitmap;
    }

    /**
     * Neither reads nor fills ThumbnailCache and always returns null; the scaled bitmap arrives
     * only through cb.
     */
    public Bitmap loadBitmapScaled(String path, ImageLoadCallback cb,
            final ImageLoadRequest req, int width, int percent, int height) {

        return loadBitmapAsyncScaled(path, cb, req, width, percent, height);
    }

    public Bitmap loadBitmapAsync(final String path, final ImageLoadCallback cb,
            final ImageLoadRequest req) {
        // The decode runs on the shared pool, and the result is cached under path before cb runs,
        // so a later loadBitmap for the same path can hit the cache.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decodeBitmap(path);
                    if (bitmap != null) {
                        synchronized (ThumbnailCache.cache) {
                            ThumbnailCache.cache.put(path,
                                    new SoftReference<Bitmap>(bitmap));
                        }
                        cb.onLoaded(req, bitmap, path);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    pending.remove(path);
                }
            }
        });
        return null;
    }

    public Bitmap loadBitmapAsyncScaled(final String path,
            final ImageLoadCallback cb, final ImageLoadRequest req,
            final int width, final int percent, final int height) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decodeBitmapScaled(path, width, percent,
                            height);
                    if (bitmap != null) {
                        cb.onLoaded(req, bitmap, path);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    pending.remove(path);
                }
            }
        });
        return null;
    }

    /**
     * 获取Bitmap
     *
     * @param path
     * @return
     */
    @SuppressLint("NewApi")
	private Bitmap decodeBitmap(String path) {
        // Chooses the source case by case. A GIF is subsampled toward 96x96, rounding up. A null
        // paths list means a full-size file decode. Otherwise the MediaStore micro thumbnail for
        // the matching media id is fetched and turned to the EXIF orientation.
        Bitmap result = null;
        if (isGif(path)) {
            result = decodeSampled(path, 96, 1, 96);
        } else if (paths == null) {
            result = decodeFile(path);
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            // A path missing from paths gives indexOf -1, so mediaIds.get throws and the
            // Runnable's catch drops the request without a callback.
            result = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(),
                    mediaIds.get(paths.indexOf(path)),
                    MediaStore.Images.Thumbnails.MICRO_KIND, options);

            // The thumbnail is rotated to match the file's EXIF orientation; a null from
            // rotateImage keeps the unrotated one.
            if (BitmapHelper.getExifRotation(new File(path)) != 0) {
                Bitmap rotated = BitmapHelper.rotateImage(result, path);
                if (rotated != null) {
                    result = rotated;
                }
            }
        }
        return result;
    }

    @SuppressLint("NewApi")
	private Bitmap decodeBitmapScaled(String path, int width, int percent,
            int height) {

        // Unlike decodeBitmap, both GIFs and the null-paths case go through decodeSampled with the
        // caller's bounds, and MediaStore thumbnails are returned without EXIF rotation.
        Bitmap result = null;
        if (isGif(path)) {
            result = decodeSampled(path, width, percent, height);
        } else if (paths == null) {
            result = decodeSampled(path, width, percent, height);
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            result = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(),
                    mediaIds.get(paths.indexOf(path)),
                    MediaStore.Images.Thumbnails.MICRO_KIND, options);
        }
        return result;
    }

    /**
     * Empties the static cache for every instance, not only this one; bitmaps already handed out
     * stay usable.
     */
    public void clearCache() {
        synchronized (ThumbnailCache.cache) {
            ThumbnailCache.cache.clear();
        }
    }

    /**
     * Process-wide map from file path to a softly held bitmap; every access in this class
     * synchronizes on the map itself, because pool threads write to it.
     */
    public static class ThumbnailCache {
        public static final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * Options 0 still becomes scale-up inside scaleRotateCrop, and the input is not recycled.
     */
    public static Bitmap scaleBitmap(Bitmap mBitmap, int width, int height,
            int rotation) {

        return scaleRotateCrop(mBitmap, width, height, rotation, 0);

    }

    /**
     * Produces a rotated bitmap that covers targetW x targetH and is centre-cropped to exactly
     * that size. Bit 1 (scale up) is always forced on, and callers add bit 2 to allow recycling
     * source. A null source yields null.
     */
    public static Bitmap scaleRotateCrop(Bitmap source, int targetW,
            int targetH, int rotation, int options) {
        if (source == null) {
            return null;
        }
        float scale;
        if (source.getWidth() < source.getHeight()) {
            scale = targetW / (float) source.getWidth();
        } else {
            scale = targetH / (float) source.getHeight();
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postRotate(rotation);

        return scaleCropBitmap(m, source, targetW, targetH, rotation,
                options | 1);
    }

    private static Bitmap scaleCropBitmap(Matrix matrix, Bitmap bitmap,
            int targetW, int targetH, int rotation, int options) {

        // The source bitmap. Initialized to the parameter bitmap for now. May
        // reassign to another bitmap that is
        // a scaled version of the parameter bitmap.
        Bitmap source = bitmap;

        // Bit 0x1 permits enlarging a source smaller than the target; bit 0x2 lets this method
        // recycle the input bitmap.
        boolean scaleUp = (options & OPTIONS_SCALE_UP) != 0;
        boolean recycle = (options & OPTIONS_RECYCLE_INPUT) != 0;

        int widthDiff = source.getWidth() - targetW;
        int heightDiff = source.getHeight() - targetH;
        // Without scale-up, a source short on either side is copied unscaled into the middle of a
        // transparent bitmap of target size, taking its centre part where the other side is
        // longer.
        if (!scaleUp && (widthDiff < 0 || heightDiff < 0)) {
            // Source smaller than the target and no scaling up allowed:
            // center it on a blank bitmap of the target size.
            Bitmap dest = Bitmap.createBitmap(targetW, targetH,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            // Rect of source
            int startX = Math.max(0, widthDiff / 2);
            int startY = Math.max(0, heightDiff / 2);
            Rect srcRect = new Rect(startX, startY, Math.min(targetW,
                    source.getWidth()) + startX, Math.min(targetH,
                    source.getHeight()) + startY);

            // Rect of target
            int offsetX = (targetW - srcRect.width()) / 2;
            int offsetY = (targetH - srcRect.height()) / 2;
            Rect dstRect = new Rect(offsetX, offsetY, targetW - offsetX,
                    targetH - offsetY);

            // Draw the image centered on the target canvas
            canvas.drawBitmap(source, srcRect, dstRect, null);
            if (recycle)
                source.recycle();

            // Release the canvas
            canvas.setBitmap(null);
            return dest;
        } else {
            float srcWidth = source.getWidth();
            float srcHeight = source.getHeight();

            float dstWidth = targetW;
            float dstHeight = targetH;
            float srcRatio = srcWidth / srcHeight;
            float dstRatio = dstWidth / dstHeight;
            float desiredScale;
            // Scales to cover the target: a source relatively wider than the target is fitted by
            // height, otherwise by width, e.g. 1000x500 into 90x90 gives 0.18 and a 180x90 image.
            // Factors from 0.9 to 1.0 skip scaling and keep only the rotation, or no transform at
            // all when rotation is 0.
            if (srcRatio > dstRatio) {
                desiredScale = dstHeight / srcHeight;
                if (desiredScale < 0.9f || desiredScale > 1.0f) {
                    matrix.setScale(desiredScale, desiredScale);
                    matrix.postRotate(rotation);
                } else if (rotation == 0) {
                    matrix = null;
                } else {
                    matrix.setRotate(rotation);
                }
            } else {
                desiredScale = dstWidth / srcWidth;
                if (desiredScale < 0.9f || desiredScale > 1.0f) {
                    matrix.setScale(desiredScale, desiredScale);
                    matrix.postRotate(rotation);
                } else if (rotation == 0) {
                    matrix = null;
                } else {
                    matrix.setRotate(rotation);
                }
            }
        }

        // A null matrix means no transform, so source stays the caller's bitmap itself.
        if (matrix != null) {
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
        }

        // Recycles the caller's bitmap only when the flag allows it and a transformed copy has
        // replaced it.
        if (recycle && source != bitmap) {
            bitmap.recycle();
        }

        // Crop the center of the source bitmap.
        int dx = Math.max(0, source.getWidth() - targetW);
        int dy = Math.max(0, source.getHeight() - targetH);
        Bitmap target = Bitmap.createBitmap(source, dx / 2, dy / 2, targetW,
                targetH);
        // The intermediate is recycled once cropped: always when it is a transformed copy, and,
        // when it is the caller's bitmap, only if recycling was requested.
        if (target != source && (recycle || source != bitmap)) {
            source.recycle();
        }

        return target;
    }

    /**
     * MINI_KIND targets defaultSize within 614400 pixels; any other kind targets 90 within 19200
     * pixels. A sampled decode through a file descriptor follows if no embedded thumbnail was
     * used.
     */
    public static Bitmap getThumbnail2(String image_path, int kind) {
        boolean isMini = kind == MediaStore.Images.Thumbnails.MINI_KIND;
        int targetSize = isMini ? defaultSize : 90;
        int maxPixels = isMini ? 614400 : 19200;

        Bitmap thumbnail = null;

        FileTypeUtils.FileTypeInfo info = FileTypeUtils.getFileType(image_path);

        // Only file-type code 31 is checked for an embedded EXIF thumbnail; null info or any other
        // type goes straight to the file decode.
        boolean checkImage = info != null && info.type == 31;

        if (checkImage) {
            DecodeResult result = new DecodeResult();
            decodeExifThumbnail(image_path, targetSize, maxPixels, result);
            thumbnail = result.bitmap;
        }

        if (thumbnail == null) {
            FileDescriptor fd = null;
            FileInputStream fin = null;

            try {
                fin = new FileInputStream(image_path);
                fd = fin.getFD();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFileDescriptor(fd, null, options);
                // A bounds pass that could not read the image, or was cancelled, returns null at
                // once; the finally block still closes the stream.
                if (options.mCancel || options.outWidth == -1
                        || options.outHeight == -1) {
                    return null;
                }

                // With the MICRO_KIND limits, a 4000x3000 file gets factor 40 (traced in
                // computeRawSampleSize) and decodes to 100x75 before the 90x90 crop.
                options.inSampleSize = computeSampleSize(options, targetSize,
                        maxPixels);
                options.inJustDecodeBounds = false;

                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                thumbnail = BitmapFactory.decodeFileDescriptor(fd, null,
                        options);
            } catch (IOException ex) {
                // IOException and OutOfMemoryError are logged and leave thumbnail null; other
                // throwables propagate to the caller.
                AZusLog.e("ThumbnailUtils", "", ex);
            } catch (OutOfMemoryError ex) {
                AZusLog.e("ThumbnailUtils", "Unable to decode file "
                        + image_path + ". OutOfMemoryError.", ex);
            } finally {
                try {
                    if (fin != null)
                        fin.close();
                } catch (IOException ex) {
                    AZusLog.e("ThumbnailUtils", "", ex);
                }
            }
        }

        // A null thumbnail passes through as null. Options 2 plus the forced scale-up bit let the
        // decoded bitmap be recycled once a transformed or cropped copy replaces it; e.g. 100x75
        // is scaled by 1.2 to 120x90, then cropped from x 15.
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            int exifRotation = BitmapHelper.getExifRotation(new File(image_path));
            thumbnail = scaleRotateCrop(thumbnail, 90, 90, exifRotation, 2);
        }
        return thumbnail;
    }

    /**
     * Out-parameter for decodeExifThumbnail: bitmap is set in either branch, possibly to null,
     * while bytes, width and height are filled only when the EXIF thumbnail decoded.
     */
    private static class DecodeResult {
        public Bitmap bitmap;
        public byte[] bytes;
        public int width;
        public int height;
    }

    /**
     * Flag bits tested in scaleCropBitmap; scaleRotateCrop always ORs in OPTIONS_SCALE_UP.
     */
    private static final int OPTIONS_RECYCLE_INPUT = 0x2;

    private static final int OPTIONS_SCALE_UP = 0x1;

    /**
     * Compares the width each candidate reaches after its own sample factor. The EXIF thumbnail is
     * decoded when it is at least as wide as the sampled full image; otherwise the whole file is
     * decoded. A missing or unreadable EXIF block falls back to the file.
     */
    private static void decodeExifThumbnail(String image_path, int targetSize,
            int maxPixels, DecodeResult result) {
        if (image_path == null) {
            return;
        }

        ExifInterface exif = null;
        byte[] thumbData = null;
        try {
            exif = new ExifInterface(image_path);
            thumbData = exif.getThumbnail();
        } catch (IOException ex) {
            AZusLog.w("ThumbnailUtils", ex);
        }

        BitmapFactory.Options fullOptions = new BitmapFactory.Options();
        BitmapFactory.Options exifOptions = new BitmapFactory.Options();
        int exifThumbWidth = 0;
        int fullThumbWidth = 0;

        if (thumbData != null) {
            exifOptions.inJustDecodeBounds = true;
            BitmapFactory
                    .decodeByteArray(thumbData, 0, thumbData.length, exifOptions);
            exifOptions.inSampleSize = computeSampleSize(exifOptions,
                    targetSize, maxPixels);
            // E.g. a 160x120 EXIF thumbnail with targetSize 90 and maxPixels 19200 gets factor 1
            // and width 160, beating a 4000x3000 file sampled by 40 to width 100.
            exifThumbWidth = exifOptions.outWidth / exifOptions.inSampleSize;
        }

        fullOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image_path, fullOptions);
        fullOptions.inSampleSize = computeSampleSize(fullOptions, targetSize,
                maxPixels);
        fullThumbWidth = fullOptions.outWidth / fullOptions.inSampleSize;

        if (thumbData != null && exifThumbWidth >= fullThumbWidth) {
            int width = exifOptions.outWidth;
            int height = exifOptions.outHeight;
            exifOptions.inJustDecodeBounds = false;
            result.bitmap = BitmapFactory.decodeByteArray(thumbData, 0,
                    thumbData.length, exifOptions);
            if (result.bitmap != null) {
                result.bytes = thumbData;
                result.width = width;
                result.height = height;
            }
        } else {
            fullOptions.inJustDecodeBounds = false;
            result.bitmap = BitmapFactory
                    .decodeFile(image_path, fullOptions);
        }
    }

    private static int computeSampleSize(BitmapFactory.Options options,
            int targetSize, int maxPixels) {
        int initialSize = computeRawSampleSize(options, targetSize, maxPixels);

        // round up to a power of two up to 8, above that to a multiple of 8
        int roundedSize;
        // Rounds up to a power of two up to 8, and above that to a multiple of 8, e.g. raw 3
        // becomes 4, 8 stays 8, 9 becomes 16 and 33 becomes 40.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeRawSampleSize(BitmapFactory.Options options,
            int targetSize, int maxPixels) {
        // lowerBound is the smallest factor that keeps w*h/factor² within maxPixels; upperBound is
        // the largest that keeps both sides at least targetSize; -1 disables either limit.
        double w = options.outWidth;
        double h = options.outHeight;
        // For 4000x3000 with maxPixels 19200 and targetSize 90, lowerBound is ceil(sqrt(625)) = 25
        // and upperBound is min(44, 33) = 33, so the result is 33.
        int lowerBound = (maxPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w
                * h / maxPixels));
        int upperBound = (targetSize == -1) ? 128 : (int) Math.min(
                Math.floor(w / targetSize), Math.floor(h / targetSize));

        // When the pixel cap demands more shrinking than the size floor allows, the cap wins; an
        // image smaller than targetSize gives upperBound 0 and so returns lowerBound, which is 1
        // for any non-empty image within maxPixels.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With a size floor set, the most shrinking that still keeps each side at least targetSize
        // is returned.
        if ((targetSize == -1) && (maxPixels == -1)) {
            return 1;
        } else if (targetSize == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

}
