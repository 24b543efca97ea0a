package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose header image grows when the list is pulled down past its top, up to
 * zoomRatio times its height, and shrinks back on release.
 */
public class ParallaxScollListView extends ListView {
    private View imageView;
    private int imageHeight = -1;
    private double zoomRatio = 1.0;

    public ParallaxScollListView(Context context) {
        super(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxImageView(View imageView) {
        this.imageView = imageView;
    }

    /**
     * Takes the image's current height as its resting height; the image can grow to zoomRatio
     * times that.
     */
    public void setViewsBounds(double zoomRatio) {
        this.zoomRatio = zoomRatio;
        // The resting height is taken once, and only after layout has given the image a height.
        // Until then imageHeight stays -1 and nothing zooms.
        if (imageView != null && imageHeight < 0 && imageView.getHeight() > 0) {
            imageHeight = imageView.getHeight();
        }
    }

    /**
     * True when the last item is in view with its bottom inside the list.
     */
    public boolean isListAtBottom() {
        int count = getCount();
        // An empty list counts as being at the bottom.
        if (count == 0) {
            return true;
        }
        if (getLastVisiblePosition() < count - 1) {
            return false;
        }
        // The last child must also end above the bottom padding to count.
        View last = getChildAt(getChildCount() - 1);
        return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only a finger pulling down past the top (negative deltaY) grows the image. Flings and
        // upward motion are left to the list.
        if (imageView != null && imageHeight > 0 && isTouchEvent && deltaY < 0) {
            // The image grows by half the pull, rounded toward zero: deltaY -21 adds 10 px, and
            // deltaY -1 adds nothing.
            int height = imageView.getHeight() - deltaY / 2;
            // A step that would pass zoomRatio times the resting height is dropped. With 300 px
            // and 1.5, that is anything above 450 px.
            if (height <= imageHeight * zoomRatio) {
                setImageHeight(height);
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (imageView != null && imageHeight > 0
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // Lifting or cancelling the touch snaps the image back to its resting height at once.
            setImageHeight(imageHeight);
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Without layout params the height cannot change, so the call does nothing.
        if (lp != null) {
            lp.height = height;
            imageView.setLayoutParams(lp);
        }
    }
}
