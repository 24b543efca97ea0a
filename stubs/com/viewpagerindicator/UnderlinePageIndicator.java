/*
 * Stand-in for ViewPagerIndicator's UnderlinePageIndicator (com.viewpagerindicator, not served in
 * this form): a bar under the current page's share of the width, following the scroll. Fading is
 * only kept as a setting; the bar always shows.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class UnderlinePageIndicator extends PageIndicatorBase {

	private boolean fades = true;

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFades(boolean fades) {
		this.fades = fades;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		float width = getWidth() / (float) count;
		float left = (currentPage + pageOffset) * width;
		canvas.drawRect(left, 0, left + width, getHeight(), paint);
	}
}
