/*
 * Records whether the current touch sequence produced a handled long click. A click handler can
 * read isLongClicked to tell a release after a long press from a plain tap. Each new press clears
 * the flag.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class OneClickTextView extends TextView {

    private boolean longClicked = false;

    public OneClickTextView(final Context context) {
        super(context);
    }

    public OneClickTextView(final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    public OneClickTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean performLongClick() {
        // True only when a long-click listener consumed the event.
        longClicked = super.performLongClick();
        return longClicked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            longClicked = false;
        }
        return super.onTouchEvent(event);
    }

    public boolean isLongClicked() {
        return longClicked;
    }

}
