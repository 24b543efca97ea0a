/*
 * Image view that lets the user drag, pinch-zoom and rotate its bitmap in 90° steps, all through
 * one lazily built Matrix. setImageBitmap records the bitmap that the matrix is first fitted to.
 * The first matrix centres that bitmap within the measured size. onTouchEvent tracks drag, pinch
 * and tap state across a gesture. A release without movement calls the listener kept by the
 * overridden setOnClickListener, which is not passed to the superclass.
 */
package com.braranor.sollezo.ui.basic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obrilia.android.util.AZusLog;

public class CocoPictureView extends ImageView {

	private Bitmap bitmap;
	/**
	 * Built on first use from the bitmap and measured size of that moment; setImageBitmap does not
	 * clear it.
	 */
	private Matrix matrix = null;
	private float lastX = 0;
	private float lastY = 0;
	private boolean moved = false;
	private boolean dragging = false;
	private OnClickListener clickListener = null;

	// for zooming
	private boolean scaling = false;
	private float lastDistance = 1f;
	/**
	 * Grows by 90 on each rotate call; rotate rebuilds the matrix from this running total.
	 */
	private float rotation = 0f;

	public CocoPictureView(Context context) {
		super(context);
	}

	public CocoPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Example: a 200x100 bitmap in a 400x400 view scales by 2 to 400x200, placed at top 100 so it
	 * is centred vertically.
	 */
	private Matrix getPictureMatrix() {
		if (matrix == null) {
			matrix = new Matrix();
			matrix.reset();
			if (bitmap != null) {
				RectF src = new RectF(0, 0, bitmap.getWidth(),
						bitmap.getHeight());
				RectF dst = new RectF(0, 0, getMeasuredWidth(),
						getMeasuredHeight());
				matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
			}
		}
		return matrix;
	}

	/**
	 * The matrix scale type is needed for setImageMatrix to affect drawing.
	 */
	private void applyMatrix() {
		this.setScaleType(ScaleType.MATRIX);
		this.setImageMatrix(matrix);
	}

	@Override
	public void setImageBitmap(Bitmap b) {
		super.setImageBitmap(b);
		this.bitmap = b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			scaling = false;
			moved = false;
			lastX = event.getX();
			lastY = event.getY();
			if (bitmap != null) {
				RectF rect = new RectF(0, 0, bitmap.getWidth(),
						bitmap.getHeight());
				getPictureMatrix().mapRect(rect);
				AZusLog.d("Coco.CocoPictureView",
						"rect x=" + rect.left + ",y=" + rect.top + ",3="
								+ rect.right + ",4=" + rect.bottom
								+ ",m_posX=" + lastX + ",m_posY=" + lastY);
				// A press outside the bitmap's on-screen rectangle is consumed without starting a
				// drag; the release still counts as a tap because moved stays false.
				if (!rect.contains(lastX, lastY)) {
					dragging = false;
					return true;
				}
			}
			dragging = true;
			// Taken here, as the view is not clickable and super would refuse the press, so no move
			// or up would follow.
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = spacing(event);
			// Pinching starts only when the two fingers are more than 10 px apart.
			if (lastDistance > 10) {
				scaling = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				if (clickListener != null) {
					clickListener.onClick(this);
				}
			}
			scaling = false;
			dragging = false;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (scaling) {
				float distance = spacing(event);
				if (distance > 10) {
					// zoom scales by the inverse, so the net factor is distance / lastDistance:
					// fingers going from 100 to 120 px apart enlarge by 1.2 around the view
					// centre.
					zoom(lastDistance / distance);
					moved = true;
				}
				lastDistance = distance;
				return true;
			}
			if (dragging) {
				float deltaX = event.getX() - lastX;
				float deltaY = event.getY() - lastY;
				if (!moved) {
					// Beyond 8 px on either axis the gesture stops counting as a tap; smaller
					// moves are still applied to the image.
					if (Math.abs(deltaY) > 8 || Math.abs(deltaX) > 8) {
						moved = true;
					}
				}
				getPictureMatrix().postTranslate(deltaX, deltaY);
				applyMatrix();
				lastX = event.getX();
				lastY = event.getY();
			} else {
				// Moves that belong to no drag are consumed here and never reach the superclass.
				return true;
			}
			break;
		}

		// The second-finger press, the release and drag moves fall through to the superclass as
		// well.
		return super.onTouchEvent(event);
	}

	@SuppressLint("NewApi")
	private float spacing(MotionEvent event) {
		// With one pointer this returns 0, which is below the 10 px threshold, so it never starts
		// or continues a zoom.
		if (event.getPointerCount() < 2) {
			return 0;
		} else {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}
	}

	/**
	 * Reads the current scale by mapping a unit square, and the current centre by mapping the
	 * bitmap bounds. It then rebuilds the matrix: scale, move the bitmap's centre to the origin,
	 * rotate by the running total, and move it back to that centre, so pan and zoom survive the
	 * turn.
	 */
	public void rotate() {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = getPictureMatrix();
		RectF scale = new RectF(0, 0, 1, 1);
		matrix.mapRect(scale);
		final float scalex = scale.width();
		final float scaley = scale.height();
		RectF originRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(scale, originRect);
		final float centerX = scale.left + scale.width() / 2;
		final float centerY = scale.top + scale.height() / 2;
		matrix.reset();
		matrix.postScale(scalex, scaley);
		matrix.mapRect(scale, originRect);
		rotation += 90f;
		matrix.postTranslate(-scale.width() / 2, -scale.height() / 2);
		matrix.postRotate(rotation);
		matrix.mapRect(scale, originRect);
		matrix.postTranslate(centerX, centerY);
		applyMatrix();
	}

	public void zoomIn() {
		// 0.8 becomes a factor of 1.25 in zoom, so the image grows; zoomOut's 1.25 shrinks it to
		// 0.8.
		zoom(0.8f);
	}

	public void zoomOut() {
		zoom(1.25f);
	}

	private void zoom(float scale) {
		// The pivot is the view centre, so zooming keeps the point under the centre in place.
		getPictureMatrix().postScale(1f / scale, 1f / scale, getMeasuredWidth()
				/ 2, getMeasuredHeight() / 2);
		applyMatrix();
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

}
