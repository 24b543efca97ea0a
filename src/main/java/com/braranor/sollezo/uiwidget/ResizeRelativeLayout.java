package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports each change of its size to its callback.
 */
public class ResizeRelativeLayout extends RelativeLayout {

    private AdapterProvider sizeListener = null;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(AdapterProvider cb) {
        sizeListener = cb;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The callback runs after RelativeLayout has handled the change. The first layout reports
        // old sizes of 0.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
