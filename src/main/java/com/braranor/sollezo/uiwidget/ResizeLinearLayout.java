/*
 * Logs every size change of this LinearLayout and forwards the new and old width and height to an
 * optional AdapterProvider. The other overrides only call the superclass. In the layout preview
 * (edit mode), nothing is logged or forwarded.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obrilia.android.util.AZusLog;

/**
 * 尺寸变化时，该自定LinearLayout会通知回调
 */
public class ResizeLinearLayout extends LinearLayout {

    private AdapterProvider sizeListener = null;

    public ResizeLinearLayout(Context context) {
        super(context);
        if (this.isInEditMode())
            return;
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode())
            return;
    }

    /**
     * Only the latest listener gets calls; passing null stops forwarding without stopping the
     * logging.
     */
    public void setCallback(AdapterProvider cb) {
        sizeListener = cb;
        if (this.isInEditMode())
            return;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the listener sees the new size after LinearLayout has
        // handled it.
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.isInEditMode())
            return;

        // Every size change is logged at error level.
        AZusLog.e("ResizeLinearLayout", "onSizeChanged w=" + w + ",h=" + h + ",oldw="
                + oldw + ",oldh=" + oldh);

        if (sizeListener != null) {
            // Forwards the new and old size, e.g. when the soft keyboard shrinks the height.
            sizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.isInEditMode())
            return;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.isInEditMode())
            return;
    }
}
