package com.braranor.sollezo.utils.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera the QR scanner reads from: opens it on the preview surface, hands single preview
 * frames to a handler for decoding and tells the square of the screen that is scanned.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/**
	 * Set once by init and null before it, so getInstance can return null; ViewfinderView checks
	 * for that.
	 */
	private static CameraManager instance;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			// The application context is kept, so this singleton never holds on to an activity.
			instance = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager getInstance() {
		return instance;
	}

	/**
	 * Opens the camera only once; a second call while it is open keeps the first camera and
	 * surface. Camera.open returns null when the device has no back-facing camera.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Drops a frame request still pending, so no frame arrives after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the frame's width and height
	 * as arg1 and arg2 and its YUV bytes as obj.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		// Asks for exactly one frame; the caller asks again for each next one.
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					Camera.Size size = cam.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/** The square in the middle of the screen, five eighths of its shorter side. */
	public Rect getFramingRect() {
		// Worked out once from the display metrics and then kept.
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Point screen = new Point(dm.widthPixels, dm.heightPixels);
			// Example: on 1080 by 1920 the side is 1080 * 5 / 8 = 675, left (1080 - 675) / 2 =
			// 202, top (1920 - 675) / 2 = 622.
			int side = Math.min(screen.x, screen.y) * 5 / 8;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
