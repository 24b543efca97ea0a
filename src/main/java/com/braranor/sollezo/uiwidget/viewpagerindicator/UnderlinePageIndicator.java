package com.braranor.sollezo.uiwidget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the tab of the current ViewPager page, following the pager as it scrolls. The
 * caller's page listener is told of every page change it sees.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Time in ms from the last scroll event until the line is hidden.
     */
    private static final int FADE_LENGTH_MS = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private boolean fades = true;
    private int currentPage;
    private float positionOffset;

    /**
     * Hides the line at once by making it fully transparent.
     */
    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            paint.setAlpha(0);
            invalidate();
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF33B5E5);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Takes the current page now, since no page event comes until the pager moves.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * With fading on, the line fades out a moment after the pager stops.
     */
    public void setFades(boolean fades) {
        this.fades = fades;
        // Any pending hide is cancelled and the line shown in full, whether fading is turned on or
        // off.
        removeCallbacks(fadeRunnable);
        paint.setAlpha(0xFF);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // No pages: there is nothing to underline.
        if (count == 0) {
            return;
        }
        // Each page gets an equal share: 1080 px and 4 pages give 270 px each. At page 1 with
        // offset 0.5 the line starts at 270 × 1.5 = 405.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left of the two pages in view, and the offset, from 0 to 1, is how far
        // the pager has moved toward the next. The line slides between tabs.
        currentPage = position;
        this.positionOffset = positionOffset;
        if (fades) {
            removeCallbacks(fadeRunnable);
            paint.setAlpha(0xFF);
            // Each scroll event pushes the hide back, so the line disappears FADE_LENGTH_MS after
            // the last one.
            postDelayed(fadeRunnable, FADE_LENGTH_MS);
        }
        invalidate();
        if (listener != null) {
            // The caller's listener is told after the indicator has updated.
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        positionOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
