/*
 * A LinearLayout row whose clickability comes from the standard clickable XML attribute, or is
 * true when the row is built in code. On leaving the window it drops its click listener and all
 * child views, so a reattached row is empty.
 */
package com.braranor.sollezo.ui.basic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundCornerLinearRow extends LinearLayout {

	public RoundCornerLinearRow(Context context) {
		super(context);
		setRowClickable(true);
	}

	public RoundCornerLinearRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute lookup is skipped in the layout editor, which leaves the inherited
		// clickable setting unchanged there.
		if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable});
            setRowClickable(a.getBoolean(0, true));
            a.recycle();
		}
	}
	
	private void setRowClickable(boolean clickable) {
		setClickable(clickable);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();		
		setOnClickListener(null);	
		removeAllViews();
	}
}
