/*
 * A RelativeLayout row whose clickability comes from the standard clickable XML attribute, or is
 * true when built in code. On leaving the window it drops its click listener and all child views.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundCornerRelativeRow extends RelativeLayout {
	
	public RoundCornerRelativeRow(Context context) {
		super(context);
		setRowClickable(true);
	}

	public RoundCornerRelativeRow(Context context, AttributeSet attrs) {
		// This delegates with defStyle 0, so the three-argument constructor reads the clickable
		// attribute first, and this constructor then reads and applies it again.
		this(context, attrs, 0);
      	TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable});
        setRowClickable(a.getBoolean(0, true));
	}

	public RoundCornerRelativeRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
      	// Unlike the LinearLayout row, there is no edit-mode check here, so the lookup also runs
      	// in the layout editor.
      	TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable});
        setRowClickable(a.getBoolean(0, true));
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
