/*
 * Draws a microphone-style level meter by filling a picture up to a height set by the latest
 * smoothed sound level. The level is passed through a smoother on each call to setRmsdB, which
 * then posts a redraw task. Each onDraw renders into an offscreen bitmap and then copies the
 * result to the screen. The offscreen render clears the bitmap, clips the source image to the part
 * below a cutoff line, and multiplies a mask bitmap over that line.
 */
package com.braranor.sollezo.ui.basic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.util.BitmapUtil;

public class VolumeChartView extends ImageView {
	
	private float rmsdB = 0;
	private Bitmap maskBitmap;
	private Paint clearPaint;
	private Paint multiplyPaint;
	private Rect bounds = new Rect();
	private Handler handler;
	private Runnable invalidateTask = new InvalidateRunnable(this);
	private Canvas offscreenCanvas;
	private Bitmap offscreenBitmap;
	
	/**
	 * The smoother keeps its own state, so every reading must go through it in the order received.
	 */
	private RmsSmoother smoother = new RmsSmoother(-80, 400, 2);
	/**
	 * Field initializers run after the superclass constructor has applied the layout attributes,
	 * so this holds the source image from XML; the constructor sizes the offscreen bitmap from its
	 * intrinsic size.
	 */
	private Drawable drawable = getDrawable();
	private int maskHalfHeight;
	
	public VolumeChartView(Context context) {
		this(context, null);
	}

	public VolumeChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		BitmapDrawable drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.mic_mask);
		maskBitmap = drawable.getBitmap();
		maskHalfHeight = maskBitmap.getHeight()/2;
		offscreenBitmap = BitmapUtil.createBitmap(this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		offscreenCanvas = new Canvas(offscreenBitmap);
		
		clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		multiplyPaint = new Paint();
		multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		// A Handler built without a Looper binds to the constructing thread's Looper, so posted
		// redraws run on that thread.
		handler = new Handler();
	}

	@Override
	public void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		
		// Clearing with CLEAR wipes the previous frame's pixels to transparent before the new
		// level is drawn.
		offscreenCanvas.drawRect(0, 0, width, height, clearPaint);
		double f = Math.abs(rmsdB) * Math.PI / 2d;
		double s = Math.sin(f);
		s += 0.2d;
		double r = Math.min(1, s);
		// Example with height 100 and maskHalfHeight 10: at rmsdB 0, r is 0.2 and bottom is
		// 0.8*110-10 = 78. At rmsdB 1, sine gives 1, plus 0.2 is capped to 1, and bottom is -10,
		// so the image is shown in full.
		int bottom = (int)((1d-r) * (height + maskHalfHeight)) - maskHalfHeight;
		bounds.left = 0;
		bounds.top = bottom;
		bounds.right = (int)width;
		bounds.bottom = (int)height;
		offscreenCanvas.save();
		offscreenCanvas.clipRect(bounds);
		
		// The rect is reused to give the drawable the whole view area; the earlier clip decides
		// which part shows.
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = (int)width;
		bounds.bottom = (int)height;
		drawable.setBounds(bounds);
		drawable.draw(offscreenCanvas);
		offscreenCanvas.restore();
		
		// The mask is drawn with its top at the cutoff line and multiplied into the image below
		// it.
		offscreenCanvas.drawBitmap(maskBitmap, 0, bottom, multiplyPaint);
		canvas.drawBitmap(offscreenBitmap, 0, 0, null);
	}

	public void setRmsdB(float rmsdB) {
		// Only the smoothed value is stored, and the redraw is queued rather than run directly, so
		// this can be called repeatedly without drawing synchronously.
		this.rmsdB = smoother.smooth(rmsdB);
		handler.post(invalidateTask);
	}
}
