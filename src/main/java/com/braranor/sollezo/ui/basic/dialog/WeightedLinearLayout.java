package com.braranor.sollezo.ui.basic.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * LinearLayout whose width is capped to a share of the screen: 0.80 in portrait and 0.65 in
 * landscape.
 */
public class WeightedLinearLayout extends LinearLayout {

    private float landscapeWeight;

    private float portraitWeight;

    /**
     * This constructor leaves both weights at 0, so the cap never applies.
     */
    public WeightedLinearLayout(Context context) {
        super(context);

    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        landscapeWeight = 0.65f;
        portraitWeight = 0.80f;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        final boolean isPortrait = screenWidth < screenHeight;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        boolean fixedWidth = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        float weight = isPortrait ? portraitWeight : landscapeWeight;
        // The cap applies only under an AT_MOST spec when the first pass exceeded the weighted
        // share. For example, a 720 px portrait screen gives an exact width of 576 px.
        if (widthMode == MeasureSpec.AT_MOST && weight > 0 && width > (int) (screenWidth * weight)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (screenWidth * weight),
                    MeasureSpec.EXACTLY);
            fixedWidth = true;
        }
        if (fixedWidth) {
            // Measure again with the width capped to a share of the screen.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
