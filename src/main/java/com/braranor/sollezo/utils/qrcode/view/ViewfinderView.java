package com.braranor.sollezo.utils.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.braranor.sollezo.utils.qrcode.camera.CameraManager;

/**
 * Drawn over the camera preview: the screen dimmed outside the square that is scanned, and the
 * square's frame.
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.getInstance();
		// Nothing is drawn until CameraManager.init has run.
		if (manager == null) {
			return;
		}
		// The square is in display coordinates; it matches this canvas where the view covers the
		// whole display.
		Rect frame = manager.getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setStyle(Paint.Style.FILL);
		// Black at alpha 0x60, about 38% opaque.
		paint.setColor(0x60000000);
		// Four bands around the square (above, left, right, below), so the square itself is never
		// dimmed.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(frame, paint);
	}

	/** Draws the viewfinder again, after the preview restarts. */
	public void invalidateView() {
		invalidate();
	}
}
