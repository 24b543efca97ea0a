/*
 * Radio button that draws its button drawable itself, centred horizontally and placed vertically
 * by the view's gravity, on top of the normal drawing. The drawable is kept in a private field,
 * and drawableStateChanged passes the view's pressed and checked state on to it.
 */
package com.braranor.sollezo.ui.basic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class CenterRadioButton extends RadioButton {
	
	private Drawable buttonDrawable;
	private int buttonResId;

	public CenterRadioButton(Context context) {
		super(context);
	}
	
	public CenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setButtonDrawable(int resid) {
		// Asking again for the same non-zero resource does nothing, so the drawable is not
		// reloaded.
		if (resid != 0 && resid == buttonResId) {
			return;
		}
		buttonResId = resid;
		Drawable d = null;
		if (buttonResId != 0) {
			d = getResources().getDrawable(buttonResId);
		}
		setButtonDrawable(d);
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		// A null drawable leaves the current one in place and only refreshes the drawable state.
		if (d != null) {
			if (buttonDrawable != null) {
				buttonDrawable.setCallback(null);
				unscheduleDrawable(buttonDrawable);
			}
			d.setCallback(this);
			d.setState(getDrawableState());
			d.setVisible(getVisibility() == VISIBLE, false);
			buttonDrawable = d;
			buttonDrawable.setState(null);
			// Makes the view at least as tall as the drawable.
			setMinHeight(buttonDrawable.getIntrinsicHeight());
		}
		refreshDrawableState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The superclass does not know this drawable, so it is given the checked or pressed state here.
		if (buttonDrawable != null) {
			buttonDrawable.setState(getDrawableState());
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable buttonDrawable = this.buttonDrawable;
		if (buttonDrawable != null) {
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int height = buttonDrawable.getIntrinsicHeight();
			final int width = buttonDrawable.getIntrinsicWidth();
			// Top gravity, and any gravity other than bottom or center, draws the drawable at y=0.
			int y = 0;
			switch (verticalGravity) { 
				case Gravity.BOTTOM:
					y = getHeight() - height;
					break;
				case Gravity.CENTER_VERTICAL:
					y = (getHeight() - height) / 2;
					break;
			}
			// Example: a view 120 wide and a drawable 40 wide give x=40.
			int x = (getWidth() - width) / 2;
	        buttonDrawable.setBounds(x, y, x + width, y + height);
	        buttonDrawable.draw(canvas);
		}
	}

}
