package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose header view stretches when the page is pulled down from its top, and springs
 * back on release.
 */
public class PullScrollView extends ScrollView {
    /** The header grows by half the pulled distance, to at most half its own height. */
    private static final float PULL_RATIO = 0.5f;

    private View header;
    private int headerHeight = -1;
    private float startY = -1;

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeader(View header) {
        this.header = header;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The pull only counts while the page sits at its top.
                if (getScrollY() == 0) {
                    // The start point and header height are taken on the first move at the top,
                    // not on the down event. A scroll that reaches the top and keeps going counts
                    // only from there.
                    if (startY < 0) {
                        startY = ev.getY();
                        headerHeight = header.getHeight();
                    }
                    float pulled = ev.getY() - startY;
                    if (pulled > 0 && headerHeight > 0) {
                        // The header grows by half the pull, capped at half its height. A 200 px
                        // header pulled 100 px gains 50 px; pulled 600 px, it gains only 100 px.
                        int extra = (int) Math.min(pulled * PULL_RATIO, headerHeight * PULL_RATIO);
                        setHeaderHeight(headerHeight + extra);
                        // The move is consumed so the ScrollView does not also scroll.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The height is restored only if a pull started. startY is cleared either way,
                // ready for the next gesture.
                if (startY >= 0 && headerHeight > 0) {
                    setHeaderHeight(headerHeight);
                }
                startY = -1;
                break;
            default:
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            header.setLayoutParams(lp);
        }
    }
}
