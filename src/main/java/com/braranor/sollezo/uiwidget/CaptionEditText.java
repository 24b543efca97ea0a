/*
 * Draws an extra caption string on the same line as the typed text, just after it, without adding
 * it to the edit content. The caption paint starts with the field's text size and light gray. Each
 * setter updates the paint and requests a redraw. onDraw paints the caption only when it is
 * enabled and non-empty, then lets EditText draw itself.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class CaptionEditText extends EditText {

	private boolean enableCaption = false;
	private Paint captionPaint;
	private String captionText = "";
	private float captionSize;
	private int captionColor;
	/**
	 * Space in pixels between the end of the typed text and the caption.
	 */
	private int captionGap = 4;

	public CaptionEditText(Context context) {
		super(context);
		initPaint();
	}

	public CaptionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public CaptionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		// Called from every constructor after super has applied attributes, so getTextSize()
		// already reflects the styled size.
		captionSize = getTextSize();
		captionColor = Color.LTGRAY;
		captionPaint = new Paint();
		captionPaint.setTextSize(captionSize);
		captionPaint.setColor(captionColor);
	}

	public void setEnableCaption(boolean isEnable) {
		enableCaption = isEnable;
		invalidate();
	}

	public void setCaptionText(String text) {
		captionText = text;
		invalidate();
	}

	public void setCaptionTextColor(int color) {
		captionColor = color;
		captionPaint.setColor(captionColor);
		invalidate();
	}

	/**
	 * The value goes straight to Paint.setTextSize, so it is in pixels, not scaled units.
	 */
	public void setCaptionTextSize(int size) {
		captionSize = size;
		captionPaint.setTextSize(captionSize);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (enableCaption && !TextUtils.isEmpty(captionText)) {
			TextPaint textPaint = getPaint();
			getMeasuredHeight();
			int width = getMeasuredWidth();
			// Using the baseline aligns the caption with the first text line.
			float top = getBaseline();

			float captionWidth = captionPaint.measureText(captionText);
			float textWidth = textPaint.measureText(getText().toString());
			float left;
			// the caption follows the typed text, on the right side for right-aligned input
			if ((GravityCompat.getAbsoluteGravity(getGravity(), ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
				// Example: width 400, text 100, gap 4, right padding 10 and caption 50 give left =
				// 236, so the caption ends 4 px before the text starts at 290.
				left = width - (textWidth + captionGap + getPaddingRight() + captionWidth);
			} else {
				// With a left padding of 10 and a text width of 100, the caption starts at 114.
				left = textWidth + captionGap + getPaddingLeft();
			}

			canvas.drawText(captionText, left, top, captionPaint);
		}

		// The caption is drawn first, so the EditText's own text and cursor draw over it.
		super.onDraw(canvas);

	}

}
