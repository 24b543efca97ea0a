package com.braranor.sollezo.utils;

import android.graphics.Bitmap;

/**
 * A quick blur of a picture (a box blur of the given radius, run across and then down), used to
 * soften thumbnails shown while the full image loads.
 */
public final class FastBlur {

	private FastBlur() {
	}

	/** The blurred picture; the source itself is changed when canReuseInBitmap and it is mutable. */
	public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
		if (source == null) {
			return null;
		}
		// setPixels needs a mutable bitmap, so the copy is made mutable, in ARGB_8888.
		Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source
				: source.copy(Bitmap.Config.ARGB_8888, true);
		// With a radius below 1 the picture comes back unblurred, but it is still a copy unless
		// reuse was allowed.
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxPass(pix, tmp, w, h, radius, 1, w);
		// This second pass swaps length with line count and step with line step, so it walks the
		// columns. It reads the across-blurred tmp and writes the result back into pix.
		boxPass(tmp, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each pixel with its neighbours along one direction (step), line by line. */
	private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is cut off at the edges, so n shrinks there: with radius 2, pixel 0
				// averages 3 pixels instead of 5.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[base + k * step];
					// The unsigned shift keeps alpha in 0..255; a signed shift would make it
					// negative for opaque pixels.
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
