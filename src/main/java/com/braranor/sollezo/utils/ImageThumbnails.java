/*
 * Sizes and produces image thumbnails. getMaxThumbSize splits the screen width, less fixed
 * margins, into three cells, and calcThumbSize fits an image into a square box derived from the
 * screen, with a minimum side. saveThumbnail decodes a local file, crops it with cropBitmap and
 * writes a new file, while the buildSizedUrl methods add a size suffix to http URLs.
 */
package com.braranor.sollezo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileStore;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.utils.display.ScreenUtil;

import java.io.File;

public class ImageThumbnails
{
    private static final String logTag = "ah";

    private static int sideSpacing = 4;
    /**
     * Cap, in dip, on the value getMaxThumbSize returns.
     */
    private static int maxThumbWidth = 86;

    /**
     * Width and height both equal the screen width less 78 dip and are fixed at class load;
     * calcThumbSize fits images into this box.
     */
    private static final int boxWidth = ScreenUtil.getScreenWidth() - AppUtils.dipToPxInt(64)
            - AppUtils.dipToPxInt(14);
    private static final int boxHeight = ScreenUtil.getScreenWidth() - AppUtils.dipToPxInt(64)
            - AppUtils.dipToPxInt(14);

    /**
     * Floor applied to each side after scaling in calcThumbSize.
     */
    private static final int minThumbSize = (int) AppUtils.dipToPx(40.0F);

    public static int getMaxThumbSize()
    {
        // Pixel width of one of three cells: screen width minus 92 dip and two side spacings,
        // divided by 3.
        int i = (int) (((int) (ScreenUtil.getScreenWidth() - AppUtils
                .dipToPx(92.0F)) - AppUtils.dipToPx((float) sideSpacing) * 2.0F) / 3.0F);
        // The result is in dip and capped at maxThumbWidth: a 100 dip cell gives 86, a 70 dip cell
        // gives 70.
        if (maxThumbWidth > AppUtils.pxToDip(i)) {
            i = (int) AppUtils.pxToDip(i);
        } else {
            i = maxThumbWidth;
        }
        return i;
    }

    public static int getMaxThumbSizePx()
    {
        return (int) AppUtils.dipToPx((float) getMaxThumbSize());
    }

    public static int[] calcThumbSize(int orignalWidth, int orignalHeight)
    {
        int[] size = new int[2];


        // Takes the larger ratio so both sides fit, and never goes below 1, so smaller images are
        // not enlarged. With a 600 px box, 1200x900 gives ratios 2 and 1.5 and yields 600x450,
        // while 300x200 stays 300x200.
        float scale = (float) orignalWidth / boxWidth;
        float scale2 = (float) orignalHeight / boxHeight;

        if (scale > scale2) {
            scale2 = scale;
        }
        if (scale2 < 1) {
            scale2 = 1;
        }
        int destWidth =  (int) (orignalWidth / scale2);
        int destHeight =   (int) (orignalHeight / scale2);

        // Clamping is per side and ignores the aspect ratio, so 600x20 becomes 600 by
        // minThumbSize.
        if (destWidth < minThumbSize) {
            destWidth = minThumbSize;
        }
        if (destHeight < minThumbSize) {
            destHeight = minThumbSize;
        }
        size[0] = destWidth;
        size[1] = destHeight;
        return size;
    }

    /**
     * Returns the thumbnail path, or null when the blob is null, imgUrl is empty, starts with
     * "http" or names a missing file, a preview size is not positive, or decoding, cropping or
     * writing fails.
     */
    public static String saveThumbnail(ImageBlob imageBlob)
    {
        if (imageBlob == null)
            return null;
        String filePath = imageBlob.imgUrl;
        if (TextUtils.isEmpty(filePath))
            return null;
        if (filePath.startsWith("http"))
            return null;
        File file = new File(filePath);
        if (!file.exists())
            return null;
        int targetWidth = imageBlob.preWidth;
        int targetHeight = imageBlob.preHeight;
        if ((targetWidth <= 0) || (targetHeight <= 0))
            return null;
        int sreenWeight = ScreenUtil.getScreenWidth();
        Bitmap bitmap = ImageLoader.decodeFileLimitWidth(filePath, sreenWeight, 0);
        if (bitmap == null)
            return null;
        bitmap = cropBitmap(bitmap, targetWidth, targetHeight);
        if (bitmap == null)
            return null;
        String thumbPath = FileStore.genNewFilePath();
        ImageUtil.writeBitmap(thumbPath, bitmap, 40);
        File file2 = new File(thumbPath);
        if (!file2.exists())
            return null;
        return thumbPath;
    }

    /**
     * Recycles the input once drawn, so callers must not reuse it; returns null if the ARGB_8888
     * target cannot be created.
     */
    private static Bitmap cropBitmap(Bitmap bitmap, int widthPx, int heightPx)
    {
        if (bitmap == null)
            return bitmap;

        android.graphics.Bitmap.Config config = android.graphics.Bitmap.Config.ARGB_8888;
        Bitmap image = ImageUtil.createBitmap(widthPx, heightPx, config);
        if (image == null)
            return null;

        Canvas canvas = new Canvas(image);
        Rect src = null;
        Rect dest = new Rect(0, 0, widthPx, heightPx);

        // Square targets take the centred square of the source: 400x300 gives src (50, 0, 350,
        // 300). Otherwise src stays null and the whole bitmap is scaled into dest.
        if (widthPx == heightPx) {
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                src = new Rect((bitmap.getWidth() - bitmap.getHeight()) / 2, 0,
                        (bitmap.getWidth() - bitmap.getHeight()) / 2
                                + bitmap.getHeight(), bitmap.getHeight());
            } else {
                src = new Rect(0, (bitmap.getHeight() - bitmap.getWidth()) / 2,
                        bitmap.getWidth(), (bitmap.getHeight() - bitmap
                        .getWidth()) / 2 + bitmap.getWidth());
            }
        }
        canvas.drawBitmap(bitmap, src, dest, null);
        bitmap.recycle();
        return image;
    }

    public static String buildSizedUrl(String imgUrl, int widthPx, int heightPx)
    {
        if(imgUrl == null)
            return null;

        if(!imgUrl.startsWith("http://"))
            return imgUrl;

        int imgWidthPx = (int) AppUtils.dipToPx((float) widthPx);
        int imgHeightPx =  (int) AppUtils.dipToPx((float) heightPx);

        int index = imgUrl.lastIndexOf(".");
        String str = imgUrl;
        if (index != -1) {
            StringBuilder sBuilder = new StringBuilder(imgUrl.substring(0, index));
            sBuilder.append("_");
            sBuilder.append(imgWidthPx);
            sBuilder.append("x");
            sBuilder.append(imgHeightPx);
            sBuilder.append(".jpg");
            str = sBuilder.toString();
        }
        AZusLog.d(logTag, "newimgUrl1 = " + str);
        return str;
    }

    public static String buildSizedUrlPx(String imgUrl, int widthPx, int heightPx)
    {
        if(imgUrl == null)
            return null;

        if(!imgUrl.startsWith("http://"))
            return imgUrl;

        int imgWidthPx = widthPx;
        int imgHeightPx = heightPx;

        int index = imgUrl.lastIndexOf(".");
        String str = imgUrl;
        if (index != -1) {
            StringBuilder sBuilder = new StringBuilder(imgUrl.substring(0, index));
            sBuilder.append("_");
            sBuilder.append(imgWidthPx);
            sBuilder.append("x");
            sBuilder.append(imgHeightPx);
            sBuilder.append(".jpg");
            str = sBuilder.toString();
        }
        AZusLog.d(logTag, "newimgUrl1 = " + str);
        return str;
    }

}
