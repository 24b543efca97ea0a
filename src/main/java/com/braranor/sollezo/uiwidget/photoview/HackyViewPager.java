package com.braranor.sollezo.uiwidget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the picture viewers. A pinch that ends on one finger can hand the pager a
 * pointer it never saw; that event is dropped instead of crashing. When locked (one picture only)
 * it does not page at all.
 */
public class HackyViewPager extends ViewPager {
    private boolean locked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Locked: the pager never starts a drag, so touches stay with the page's child.
        if (locked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The unseen-pointer error from a pinch lands here, and the event is simply not
            // intercepted.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A locked pager handles no touch.
        return !locked && super.onTouchEvent(ev);
    }
}
