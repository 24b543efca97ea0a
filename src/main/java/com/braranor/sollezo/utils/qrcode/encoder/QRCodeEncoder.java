package com.braranor.sollezo.utils.qrcode.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text (a user or group code URL) as a square black-on-white QR code bitmap, with an
 * optional logo in its middle.
 */
public class QRCodeEncoder {

	/**
	 * @param logo drawn centred over a fifth of the code's width, or null for none
	 * @param contents the text to encode
	 * @param size width and height of the bitmap in pixels
	 */
	public static Bitmap encodeAsBitmap(Bitmap logo, String contents, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// High correction keeps the code readable under the logo.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// Width and height are read back from the matrix, which can be larger than size when the
		// code needs more pixels than asked for.
		BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row by row: pixel (x, y) sits at index y * width + x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			// half is a tenth of the width, so the logo covers a fifth. For example, on 500 pixels
			// it covers 100 by 100, from 200 to 300.
			int half = width / 10;
			Canvas canvas = new Canvas(bitmap);
			// A null source rect scales the whole logo into the square, whatever its own size.
			canvas.drawBitmap(logo, null, new Rect(width / 2 - half, height / 2 - half, width / 2 + half, height / 2 + half), null);
		}
		return bitmap;
	}
}
