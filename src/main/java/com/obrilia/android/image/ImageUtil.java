package com.obrilia.android.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.ViewGroup;

import com.obrilia.android.util.AZusLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okio.ByteString;

/**
 * Bitmap helpers: decoding within a size or memory budget, thumbnails, JPEG files, and sizing an
 * image's container. Decoding failures (missing file, bad data, out of memory) give null.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /** Longest side of the small blurred thumbnails carried in messages. */
    private static final int THUMB_SIZE = 120;

    /** Width and height of an image. */
    public static class CGSize {
        private final int width;
        private final int height;

        public CGSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** The bytes the bitmap's pixels take in memory. */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // For example, a 100 x 50 ARGB_8888 bitmap has 400-byte rows, so it takes 20000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /** The size of the image in the file, read without decoding its pixels (0 x 0 when unreadable). */
    public static CGSize getImageSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The decoder leaves -1 when the file can't be read, so the size is clamped to 0.
        return new CGSize(Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0));
    }

    /**
     * The image in the file, decoded at the largest power-of-two reduction that still covers
     * maxWidth x maxHeight.
     */
    public static Bitmap fileToBitmapThumb(String path, int maxWidth, int maxHeight) {
        // A null path, a missing file or a directory gives null before any decoding.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        CGSize size = getImageSize(path);
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            // The sample doubles while the reduced image still covers both bounds. For example,
            // 4000 x 3000 with bounds 1000 x 700 gives 4 (1000 x 750); 8 would give 500 x 375. A
            // bound of 0 or less decodes at full size.
            while (size.getWidth() / (sample * 2) >= maxWidth && size.getHeight() / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            AZusLog.e(TAG, e);
            return null;
        }
    }

    public static Bitmap decodeFile(String path) {
        try {
            return path == null ? null : BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            AZusLog.e(TAG, e);
            return null;
        }
    }

    public static Bitmap decodeResource(Resources res, int id) {
        try {
            return BitmapFactory.decodeResource(res, id);
        } catch (OutOfMemoryError e) {
            AZusLog.e(TAG, e);
            return null;
        }
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            AZusLog.e(TAG, e);
            return null;
        }
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        try {
            return Bitmap.createBitmap(source, x, y, width, height);
        } catch (OutOfMemoryError e) {
            AZusLog.e(TAG, e);
            return null;
        }
    }

    public static Bitmap createScaledBitmap(Bitmap source, int width, int height, boolean filter) {
        try {
            return Bitmap.createScaledBitmap(source, width, height, filter);
        } catch (OutOfMemoryError e) {
            AZusLog.e(TAG, e);
            return null;
        }
    }

    /** Writes the bitmap as a JPEG file of the given quality (0-100); false when it can't. */
    public static boolean writeBitmap(String path, Bitmap bitmap, int quality) {
        if (path == null || bitmap == null) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            // A bare file name has no parent to create.
            f.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // The file is always JPEG, whatever the path's extension.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            AZusLog.e(TAG, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AZusLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * A small blurred preview of the bitmap as JPEG bytes: shrunk to a quarter of the thumbnail
     * size and scaled back up to fit THUMB_SIZE.
     */
    public static byte[] Bitmap2BlurThumbJPEGBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Capped at 1 so small images are never enlarged. For example, 480 x 360 scales by 0.25 to
        // 120 x 90.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(w, h));
        int tw = Math.max(1, Math.round(w * scale));
        int th = Math.max(1, Math.round(h * scale));
        // Shrinking to a quarter is what blurs the image; 120 x 90 goes through 30 x 22. The max
        // with 1 keeps tiny images from giving a zero-sized bitmap.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, tw / 4), Math.max(1, th / 4), true);
        Bitmap thumb = Bitmap.createScaledBitmap(small, tw, th, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 60, out);
        return out.toByteArray();
    }

    public static Bitmap createBitmapFromThumbBytes(ByteString bytes) {
        if (bytes == null || bytes.size() == 0) {
            return null;
        }
        byte[] data = bytes.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The bitmap from Base64 text of image bytes; null when empty or undecodable. */
    public static Bitmap createBitmapFromBase64ThumbString(String base64) {
        if (base64 == null || base64.length() == 0) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException. Bytes that are not an image make
            // the decoder return null.
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            AZusLog.e(TAG, e);
            return null;
        }
    }

    public static void initLayout(Bitmap bitmap, ViewGroup layout, int maxWidth) {
        if (bitmap != null) {
            initLayout(bitmap.getWidth(), bitmap.getHeight(), layout, maxWidth);
        }
    }

    /**
     * Sizes a list item's image container: the image's size, shrunk with its aspect kept to fit
     * a maxWidth square.
     */
    public static void initLayout(int width, int height, ViewGroup layout, int maxWidth) {
        if (layout == null || width <= 0 || height <= 0) {
            return;
        }
        // The scale is capped at 1 so small images keep their size. For example, 800 x 400 with
        // maxWidth 200 scales by 0.25 to 200 x 100.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxWidth / height));
        setSize(layout, Math.round(width * scale), Math.round(height * scale));
    }

    public static void initLayoutDetail(Bitmap bitmap, ViewGroup layout, int maxWidth) {
        if (bitmap != null) {
            initLayoutDetail(bitmap.getWidth(), bitmap.getHeight(), layout, maxWidth);
        }
    }

    /** Sizes a detail view's image container: maxWidth wide, as high as the image's aspect asks. */
    public static void initLayoutDetail(int width, int height, ViewGroup layout, int maxWidth) {
        if (layout == null || width <= 0 || height <= 0) {
            return;
        }
        // Unlike initLayout, this also enlarges narrow images. For example, 800 x 400 with
        // maxWidth 300 gives 300 x 150.
        setSize(layout, maxWidth, Math.round((float) height * maxWidth / width));
    }

    private static void setSize(ViewGroup layout, int width, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp == null) {
            // A layout that has no params yet gets plain LayoutParams of the new size.
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        layout.setLayoutParams(lp);
    }
}
