package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that takes its content's full height, whatever height its parent offers, within the
 * parent's width.
 */
public class ExpandedFrameLayout extends FrameLayout {
    public ExpandedFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ExpandedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Ignore the parent's height constraint and measure with no height limit
        final int expandedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The width keeps the parent's spec, so text wraps within it, and children report their
        // full height, which this layout's measured height follows.
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }
}
