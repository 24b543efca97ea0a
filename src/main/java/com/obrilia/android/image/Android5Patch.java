/*
 * Reads a file's EXIF orientation tag and turns it into the rotation, in degrees, needed to show
 * the image upright.
 */
package com.obrilia.android.image;

import android.annotation.TargetApi;
import android.media.ExifInterface;
import android.os.Build;

import java.io.File;

/**
 * 读取图片EXIF方向信息, 返回需要旋转的角度
 */
public class Android5Patch {
    private final static String TAG = "Coco.Android5Patch";

    @TargetApi(5)
    public static int getRotate(File f) {
        int rotate = 0;
        if (Build.VERSION.SDK_INT >= 5 && f != null) {
            try {
                ExifInterface exif = new ExifInterface(f.getAbsolutePath());
                // A missing tag reads as normal. It and every value other than the three
                // rotations, mirrored ones included, leave the result at 0. A null file or any
                // read failure caught below also gives 0.
                int orit = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orit) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
            } catch (Exception e) {
            }
        }
        return rotate;
    }


}
