/*
 * Draws a vertical strip of index keys, one equal slot per key, and turns touches on the strip
 * into key selections. setKeys fills and sorts the shared letters list and hides the view when it
 * is empty. onDraw lays each key out in its slot. dispatchTouchEvent maps the touch y to a slot
 * index and reports changes to the letter listener. The touching flag and selectedIndex are
 * written by touch handling and read by drawing, and invalidate() after each change triggers the
 * redraw.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;

public class AlphabetView extends View {

	/**
	 * Drawing and touch mapping both read its size on each call; setKeys replaces the content,
	 * sorts it and requests a redraw.
	 */
	public final ArrayList<String>	letters	= new ArrayList<String>();

	private OnTouchingLetterChangedListener touchingLetterListener;

	private OnTouchEventListener touchEventListener;

	/**
	 * -1 means no slot is selected; it returns to -1 when the gesture ends with UP or CANCEL.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();

	private boolean touching = false;

	private Bitmap cacheBitmap = null;
	private Rect textBounds = new Rect();

	private Context context;
	/**
	 * Field initializers run after the super constructor, so getContext() is already available
	 * here; the result is in pixels.
	 */
	private final int maxLetterSize = AppUtils.dipToPx(getContext(), 23.0F);
    private final int minLetterSize = 7;

	public AlphabetView(Context context) {
		super(context);
		if (isInEditMode())
			return;
		this.context = context;
	}

	public AlphabetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode())
			return;
		this.context = context;
	}

	public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode())
			return;
		this.context = context;
	}

	public void recycle() {
		 this.context = null;
		 this.cacheBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// context is set only outside edit mode and cleared by recycle(), so in both cases the
		// view draws nothing.
		if (context == null) {
			return;
		}

		if (touching) {
			canvas.drawColor(Color.parseColor("#99e1e1e1"));
		}

		int size = letters.size();
		if (size < 1) {
			return;
		}

		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		// Integer division: a height of 500 with 26 keys gives slots of 19 px, and the leftover 6
		// px at the bottom stay empty.
		int singleHeight = height / size;
		// the text size is clamped, the letter positions use the unclamped slot height
		int letterSize = singleHeight;
		if (letterSize < minLetterSize) {
			letterSize = minLetterSize;
		}
		if (letterSize > maxLetterSize) {
			letterSize = maxLetterSize;
		}

		for (int i = 0; i < size; i++) {
			String letter = letters.get(i);
			paint.setTextSize(AppUtils.scaleTextSize((float) letterSize));
			paint.setColor(Color.parseColor("#888888"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#888888"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letter) / 2.0F;
			// This is the text baseline at the slot middle: with 19 px slots, key 2 sits at 38 + 9
			// = 47.
			float yPos = singleHeight * i + singleHeight / 2;
			canvas.drawText(letter, xPos, yPos, paint);

			// The reset keeps the fake bold set for the selected key from carrying over to the
			// next key; every setter above runs again on each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = touchingLetterListener;
		final OnTouchEventListener touchEventListener = this.touchEventListener;
		// Maps y onto the same slots that onDraw uses: y 135 on a 260 px view with 26 keys gives
		// 13.5, truncated to 13. Indexes past the last key are filtered out by the range checks
		// below.
		final int index = (int) (y / getMeasuredHeight() * letters.size());

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			touching = true;
			// The selection changes only when a letter listener is set, so without one
			// selectedIndex stays -1.
			if (oldSelectedIndex != index && listener != null && index >= 0 && index < letters.size()) {
				listener.onTouchingLetterChanged(letters.get(index));
				selectedIndex = index;
				invalidate();
			}
			if (touchEventListener != null) {
				touchEventListener.onTouch();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != index && listener != null && index >= 0 && index < letters.size()) {
				listener.onTouchingLetterChanged(letters.get(index));
				selectedIndex = index;
				invalidate();
			}
			if (touchEventListener != null) {
				touchEventListener.onTouch();
				invalidate();
			}
			break;

		// An empty string tells the listener that no key is touched any more.
		case MotionEvent.ACTION_UP:
			touching = false;
			selectedIndex = -1;
			if (listener != null) {
				listener.onTouchingLetterChanged("");
			}
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			selectedIndex = -1;
			if (listener != null) {
				listener.onTouchingLetterChanged("");
			}
			invalidate();
			break;
		default:
			break;
		}
		// Returning true claims every event, so the view keeps receiving MOVE and UP for the whole
		// gesture.
		return true;
	}

	/**
	 * 设置监听器
	 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.touchingLetterListener = listener;
	}

	public void setOnTouchEventListener(OnTouchEventListener listener) {
		this.touchEventListener = listener;
	}

	/**
	 * An empty collection hides the view with GONE so it takes no layout space; any non-empty one
	 * shows it again.
	 */
	public void setKeys(Collection<String> keys) {
		letters.clear();
		letters.addAll(keys);
		if (letters.isEmpty())
			setVisibility(View.GONE);
		else
			setVisibility(View.VISIBLE);

		ListViewWithIndex.sortKeys(letters);
		invalidate();
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public interface OnTouchEventListener {
		public void onTouch();
	};

}
