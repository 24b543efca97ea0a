package com.braranor.sollezo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A picture of what a screen shows (for saving a QR code card, for instance).
 */
public final class ScreenCapture {

	private ScreenCapture() {
	}

	/** The screen's content drawn into a new bitmap; null before it is laid out. */
	public static Bitmap capture(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A view not yet laid out has zero size, and createBitmap throws on a zero width or
		// height.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
