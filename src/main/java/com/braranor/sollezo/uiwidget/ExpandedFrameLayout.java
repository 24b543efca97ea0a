package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that sizes itself to its content's natural size, whatever space its parent offers.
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
        // Ignore the parent's constraints and measure with no size limit in either direction
        final int expandedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Both dimensions get the same unspecified spec, so children report their full size and
        // this layout's measured size follows them.
        super.onMeasure(expandedHeightSpec, expandedHeightSpec);
    }
}
