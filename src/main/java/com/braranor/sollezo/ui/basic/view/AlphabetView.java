/*
 * Vertical letter index that draws its keys in the middle two-thirds of its height, from one sixth
 * to five sixths, with a "$" key drawn as a search icon. onDraw and dispatchTouchEvent use the
 * same geometry, so the slot a finger is over maps to the key drawn there. Down and move events
 * report that key to OnTouchingLetterChangedListener and highlight it; up and cancel clear the
 * highlight and the shaded background. setKeys copies the keys, sorts them with
 * ListViewWithIndex.sortLetters and redraws.
 */
package com.braranor.sollezo.ui.basic.view;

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

import com.braranor.sollezo.R;
import com.braranor.sollezo.util.BitmapUtil;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collection;

public class AlphabetView extends View {

	private OnTouchingLetterChangedListener touchListener;
	private OnTouchEventListener touchEventListener;
	public final ArrayList<String> keys = new ArrayList<String>();
	/**
	 * Bounds in sp for the computed text size; DisplayUtil.spToPx converts the result before
	 * drawing.
	 */
	private final int maxTextSize = 40;
	private final int minTextSize = 7;
	/**
	 * -1 means no key is highlighted.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private boolean touching = false;
	private Context context;
	/**
	 * Decoded lazily on the first "$" key and then reused; recycle drops it along with the
	 * context.
	 */
	private Bitmap icon = null;
	private Rect iconBounds = new Rect();

	public AlphabetView(final Context context) {
		super(context);
		// Without a context onDraw stops at once, so the view draws nothing in the layout editor
		// or after recycle.
		if (!isInEditMode()) {
			this.context = context;
		}
	}

	public AlphabetView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			this.context = context;
		}
	}

	public AlphabetView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (!isInEditMode()) {
			this.context = context;
		}
	}

	public void recycle() {
		context = null;
		icon = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (context == null) {
			return;
		}
		if (touching) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}

		int n = keys.size();
		if (n < 1) {
			return;
		}
		// only two thirds of the view height hold the letters
		int height = getMeasuredHeight() * 2 / 3;
		int width = getMeasuredWidth();
		int singleHeight;
		singleHeight = height / n;
		// Example: measured height 900 gives a band of 600; with 30 keys each slot is 20 and text
		// 18. With 100 keys the slot is 6, so the text becomes 4 and is raised to 7.
		int textSize = singleHeight - 2;
		if (textSize < minTextSize) {
			textSize = minTextSize;
		}
		if (textSize > maxTextSize) {
			textSize = maxTextSize;
		}
		for (int i = 0; i < n; i++) {
			String key = keys.get(i);
			if ("$".equals(key)) {
				// When "$" is the only key, nothing is drawn.
				if (n == 1) {
					return;
				}
				if (icon == null) {
					icon = BitmapUtil.decodeResource(context.getResources(), R.drawable.search_icon);
				}
				// If decoding failed the slot stays empty, and decoding is tried again on the next
				// draw.
				if (icon == null) {
					continue;
				}
				int iconSize = icon.getHeight();
				if (iconSize > textSize) {
					iconSize = textSize;
				}
				iconBounds.left = (width - iconSize) / 2;
				// height / 4 equals one sixth of the view, the top of the band; iconSize / 5
				// nudges the icon slightly below the slot's center.
				iconBounds.top = i * singleHeight + iconSize / 5 + (singleHeight - iconSize) / 2 + height / 4;
				iconBounds.right = iconBounds.left + iconSize;
				iconBounds.bottom = iconBounds.top + iconSize;
				canvas.drawBitmap(icon, null, iconBounds, paint);
			} else {
				paint.setTextSize(DisplayUtil.spToPx((float) textSize));
				paint.setColor(Color.parseColor("#0078f7"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);
				if (i == selectedIndex) {
					paint.setColor(Color.parseColor("#3399ff"));
					paint.setFakeBoldText(true);
				}
				// The text is centered horizontally, with its baseline four fifths of the way down
				// its slot.
				canvas.drawText(key, width / 2 - paint.measureText(key) / 2, i * singleHeight + singleHeight * 4 / 5 + height / 4, paint);
				// Resetting clears the highlight colour and fake bold so they don't carry over to
				// the next key; all paint settings are reapplied on each pass.
				paint.reset();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		// Subtracting one sixth of the height aligns touch y with the top of the drawn band.
		final float y = event.getY() - getMeasuredHeight() / 6;
		final int oldIndex = selectedIndex;
		final OnTouchingLetterChangedListener l = touchListener;
		final OnTouchEventListener eventListener = touchEventListener;
		// Example: height 900 with 30 keys, touch at y=450 becomes 300, giving 300/900 × 1.5 × 30
		// = 15. Casting truncates toward zero, so a touch just above the band still gives index 0.
		final int c = (int) (((y / (float) getMeasuredHeight()) * 3 / 2) * keys.size());// 得到点击时的字符索引值
		switch (action) {
		case MotionEvent.ACTION_UP:// 抬起时恢复原样
			touching = false;
			selectedIndex = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldIndex != c)// 当前选择点有变化
			{
				// Indexes outside the key list are ignored, as is a move when no listener is set.
				if (l != null && c >= 0 && c < keys.size()) {
					l.onTouchingLetterChanged(keys.get(c));// 通知当前点击字符位置
					selectedIndex = c;
					invalidate();
				}
			}
			if (eventListener != null)
			{
				eventListener.onTouchEvent();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (oldIndex != c)// 当前选择点有变化
			{
				if (l != null && c >= 0 && c < keys.size()) {
					l.onTouchingLetterChanged(keys.get(c));// 通知当前点击字符位置
					selectedIndex = c;
					invalidate();
				}
			}
			if (eventListener != null)
			{
				eventListener.onTouchEvent();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			selectedIndex = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Every event is consumed, so the view keeps receiving the whole gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.touchListener = onTouchingLetterChangedListener;
	}

	public void setOnTouchEventListener(final OnTouchEventListener touchEventListener) {
		this.touchEventListener = touchEventListener;
	}

	public void setKeys(Collection<String> keys) {
		this.keys.clear();
		this.keys.addAll(keys);
		ListViewWithIndex.sortLetters(this.keys);
		invalidate();
	}

}
