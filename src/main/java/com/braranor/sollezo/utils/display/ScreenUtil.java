package com.braranor.sollezo.utils.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The size and density of the screen the app shows on.
 */
public final class ScreenUtil {

	/** A screen size in pixels; size is the edge of a square the width of the screen. */
	public static class ScreenSize {
		public final int width;
		public final int height;
		public final int heightPixels;
		public final int size;

		/**
		 * heightPixels repeats height, and size repeats width.
		 */
		ScreenSize(int width, int height) {
			this.width = width;
			this.height = height;
			this.heightPixels = height;
			this.size = width;
		}
	}

	private static ScreenUtil instance;

	/**
	 * Fixed at the first getInstance call. A later rotation is not reflected, unlike
	 * getScreenSize, which reads the metrics each call.
	 */
	public final int screenWidth;
	public final int screenHeight;

	private ScreenUtil(DisplayMetrics metrics) {
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static synchronized ScreenUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtil(metrics(context));
		}
		return instance;
	}

	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics metrics = metrics(context);
		return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
	}

	public static ScreenSize getDisplaySize(Context context) {
		return getScreenSize(context);
	}

	public static int getScreenWidth() {
		// With no context these read the system resources' metrics, which can differ from the
		// app's own resources.
		return metrics(null).widthPixels;
	}

	public static int getScreenHeight() {
		return metrics(null).heightPixels;
	}

	public static float getDensity() {
		return metrics(null).density;
	}

	private static DisplayMetrics metrics(Context context) {
		return context != null ? context.getResources().getDisplayMetrics()
				: Resources.getSystem().getDisplayMetrics();
	}
}
