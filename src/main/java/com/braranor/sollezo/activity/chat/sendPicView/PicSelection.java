/*
 * Holds picture-picking state shared through static fields: the selected paths, cached bitmaps,
 * and the "full image" and "send" flags, plus helpers that turn a byte count into a KB/MB label.
 * Screens add or remove paths in selectedPaths and flip the flags directly. clearAll resets
 * everything for the next pick. Every member is static, so every caller in the process sees the
 * same selection until clearAll runs.
 */
package com.braranor.sollezo.activity.chat.sendPicView;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicSelection {
    private final static ArrayList<String> pathCache = new ArrayList<>();
    /**
     * clearAll recycles each non-null bitmap in this map before clearing it, so a bitmap taken
     * from here cannot be drawn after a reset.
     */
    private final static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    public static List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Shared selection list in the order the paths were added; the preview screen adds and removes
     * entries here and reads its size against its cap.
     */
    public final static ArrayList<String> selectedPaths = new ArrayList<>();
    public static boolean fullImageChecked = false;
    public static boolean sendRequested = false;

    /**
     * Clears the selection lists and both caches and sets both flags back to false; only the
     * bitmapCache entries are recycled, while the bitmaps list is only emptied.
     */
    public static void clearAll() {
        pathCache.clear();
        selectedPaths.clear();
        for (String key : bitmapCache.keySet()) {
            Bitmap bitmap = bitmapCache.get(key);
            if (bitmap != null)
                bitmap.recycle();
        }
        bitmapCache.clear();

        bitmaps.clear();

        fullImageChecked = false;
        sendRequested = false;
    }

    /**
     * Returns "" when the path is null or empty or no file exists there; otherwise returns the
     * formatted length of the file.
     */
    public static String getFileSizeText(String imgPath) {
        if (TextUtils.isEmpty(imgPath))
            return "";
        File f = new File(imgPath);
        if (!f.exists()) {
            return "";
        }
        return formatSize(f.length());
    }

    /**
     * Values below 1 MB are shown in KB, larger ones in MB, with no decimal places. For example,
     * 512000 bytes is 0.49 MB, so it prints 512000/1024 = "500KB". 2621440 bytes is 2.5 MB, which
     * DecimalFormat's default half-even rounding turns into "2MB".
     */
    public static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#####");
        float sizeFloat = (float) size;
        float sizeInMB = sizeFloat / 1024 / 1024;
        if (sizeInMB < 1) {
            return decimalFormat.format(Float.valueOf(sizeFloat / 1024)) + "KB";
        }
        return decimalFormat.format(Float.valueOf(sizeInMB)) + "MB";
    }

    /**
     * 格式化文件大小
     */
    public static String formatSizePattern(long size, String pattern) {
        // Same KB/MB split as formatSize, but the caller picks the digits; for example, pattern
        // "#.##" turns 2621440 bytes into "2.5MB".
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        float sizeFloat = (float) size;
        float sizeInMB = sizeFloat / 1024 / 1024;
        if (sizeInMB < 1) {
            return decimalFormat.format(Float.valueOf(sizeFloat / 1024)) + "KB";
        }
        return decimalFormat.format(Float.valueOf(sizeInMB)) + "MB";
    }
}
