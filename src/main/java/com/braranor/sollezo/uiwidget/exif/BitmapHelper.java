package com.braranor.sollezo.uiwidget.exif;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Reads a photo's EXIF orientation and turns a decoded bitmap upright to match it.
 */
public class BitmapHelper {

    /**
     * The clockwise rotation, 0, 90, 180 or 270, that the file's EXIF orientation asks for; 0 when
     * the file has none or cannot be read.
     */
    public static int getExifRotation(File file) {
        // A missing file has no orientation to read, so ExifInterface is not opened.
        if (file == null || !file.exists()) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // A file without the orientation tag counts as normal. Flipped and other orientations
            // also fall to the default, 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            // An unreadable header means no turn, the same as a file without one.
            return 0;
        }
    }

    /**
     * The bitmap turned by the rotation of the photo file at path; the bitmap itself when no turn
     * is needed, and null for a null bitmap.
     */
    public static Bitmap rotateImage(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        // A null path gives a null file, which reads as no rotation.
        int degrees = getExifRotation(path == null ? null : new File(path));
        if (degrees == 0) {
            return bitmap;
        }
        // The matrix rotates about the origin. createBitmap places the result back at 0,0, so
        // width and height swap for 90 and 270.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // Without memory for the turned copy the result is null, not the unturned bitmap.
            return null;
        }
    }
}
