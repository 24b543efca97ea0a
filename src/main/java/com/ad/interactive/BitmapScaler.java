/*
 * Decodes image bytes into a Bitmap that fits a box 768 wide by 1024 high and keeps the image's
 * aspect ratio. decodeScaled first reads only the image dimensions. It then asks fitDimension for
 * the largest target width and height with the same proportions inside that box. computeSampleSize
 * picks a power-of-two subsampling factor for the real decode, and the decoded bitmap is resized
 * to the exact target when it is larger.
 */
package com.ad.interactive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapScaler {
    private static int guardB = 1;
    private static int guardA = 0;

    /**
     * Expects non-null bytes. When BitmapFactory cannot decode them, the null result falls through
     * to the final return, so the caller gets null.
     */
    public static Bitmap decodeScaled(byte[] imgData) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode allocates no pixels and only fills outWidth and
        // outHeight.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imgData, 0, imgData.length, bounds);
        int imgW = bounds.outWidth;
        int imgH = bounds.outHeight;
        // Target width: a 1000x2000 image has a height-to-width ratio of 2, and 768*2 exceeds
        // 1024, so the width becomes 1024/2 = 512.
        int maxDisplayH = fitDimension(768, 1024, imgW, imgH);
        // Target height uses the same box with the sides swapped: for 1000x2000 the ratio is 0.5
        // and 1024*0.5 = 512 stays under 768, so the height stays 1024 and the target is 512x1024.
        // A small 100x50 image still gets a full-size target of 768x384.
        int maxDisplayV = fitDimension(1024, 768, imgH, imgW);
        // The same options object is reused, so the bounds flag must be cleared or this decode
        // would again return no bitmap.
        bounds.inJustDecodeBounds = false;
        // For a 4000x3000 image the target is 768x576, both quotients are about 5.2 and the sample
        // size is 4, so the decode yields about 1000x750.
        bounds.inSampleSize = computeSampleSize(imgW, imgH, maxDisplayH, maxDisplayV);
        Bitmap sampled = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, bounds);
        if (sampled != null) {
            int i = ((guardB | 81) << 1) - (guardB ^ 81);
            guardA = i % 128;
            boolean needScale = true;
            // Scaling stays on when the sampled width exceeds the target width; otherwise it
            // depends on whether the height exceeds the target height.
            if (sampled.getWidth() <= maxDisplayH) {
                int nextGuard = (guardA + 55) % 128;
                guardB = nextGuard;
                if (nextGuard % 2 == 0) {
                    int height = sampled.getHeight();
                    Object obj = null;
                    obj.hashCode();
                    if (height <= maxDisplayV) {
                        needScale = false;
                    }
                } else {
                    needScale = sampled.getHeight() > maxDisplayV;
                }
            }
            if (needScale) {
                Bitmap resized = Bitmap.createScaledBitmap(sampled, maxDisplayH, maxDisplayV, true);
                // The sampled bitmap is freed once the resized copy exists, so only the returned
                // one may be used afterwards.
                sampled.recycle();
                int i2 = ((guardA ^ 111) + ((guardA & 111) << 1)) % 128;
                guardB = i2;
                if ((i2 % 2 != 0 ? 'I' : 23) == 'I') {
                    return resized;
                }
                return resized;
            }
        }
        int i3 = (((guardB | 117) << 1) - (guardB ^ 117)) % 128;
        guardA = i3;
        if (i3 % 2 == 0) {
            return sampled;
        }
        int i4 = 51 / 0;
        return sampled;
    }

    /**
     * Returns the largest primary side, at most maxPrimary, whose proportional secondary side
     * stays within maxSecondary. A zero limit means that side is unlimited: with both limits zero
     * the actual primary size is returned, with only maxPrimary zero the primary side follows the
     * secondary limit proportionally, and with only maxSecondary zero maxPrimary is returned.
     * decodeScaled passes only nonzero limits.
     */
    private static int fitDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        int i = ((guardA & 63) + (guardA | 63)) % 128;
        guardB = i;
        if (maxPrimary == 0) {
            guardB = ((guardA + 84) - 1) % 128;
            if (maxSecondary == 0) {
                int nextGuard = (((guardA | 99) << 1) - (guardA ^ 99)) % 128;
                guardB = nextGuard;
                if (nextGuard % 2 == 0) {
                    Object obj = null;
                    obj.hashCode();
                }
                return actualPrimary;
            }
        }
        if (maxPrimary == 0) {
            double ratio = ((double) maxSecondary) / ((double) actualSecondary);
            return (int) (((double) actualPrimary) * ratio);
        }
        if (maxSecondary == 0) {
            int nextGuard = (guardA + 57) % 128;
            guardB = nextGuard;
            if (nextGuard % 2 == 0) {
                int i2 = 75 / 0;
            }
            return maxPrimary;
        }
        // keep the aspect ratio so the secondary side does not exceed its limit
        double ratio = ((double) actualSecondary) / ((double) actualPrimary);
        double limit = maxSecondary;
        if (((double) maxPrimary) * ratio > limit) {
            guardB = ((guardA + 38) - 1) % 128;
            // The cast truncates, so the result can be one pixel under the exact proportional
            // size.
            maxPrimary = (int) (limit / ratio);
            guardB = (guardA + 5) % 128;
        }
        return maxPrimary;
    }

    /**
     * With quotient ratios of image size over target size, returns the largest power of two not
     * above the smaller ratio, so neither subsampled side falls below its target. A ratio under 2
     * gives 1.
     */
    private static int computeSampleSize(int imgW, int imgH, int maxW, int maxH) {
        int nextGuard = ((guardB + 84) - 1) % 128;
        guardA = nextGuard;
        double widthRatio;
        double heightRatio;
        if (nextGuard % 2 != 0) {
            widthRatio = ((double) imgW) + ((double) maxW);
            heightRatio = ((double) imgH) + ((double) maxH);
        } else {
            widthRatio = ((double) imgW) / ((double) maxW);
            heightRatio = ((double) imgH) / ((double) maxH);
        }
        double minRatio = Math.min(widthRatio, heightRatio);
        // largest power of two not above the smaller ratio
        float sampleSize = 1.0F;
        while (true) {
            float next = 2.0F * sampleSize;
            if (!(next <= minRatio)) {
                return (int) sampleSize;
            }
            guardA = (guardB + 43) % 128;
            guardB = (guardA + 25) % 128;
            sampleSize = next;
        }
    }
}
