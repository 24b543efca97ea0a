package com.lee.pullrefresh.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The header that lies behind a PullToRefreshListView (see PullToRefreshWrapper): uncovered as the
 * list is pulled down, it turns its progress wheel with the pull and spins it while refreshing.
 */
public class PullToRefreshHeader extends FrameLayout {

    private final PullToRefreshProgressView progressView;
    private final int headerHeight;

    public PullToRefreshHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 60 dp: 120 px at density 2.
        headerHeight = (int) (60 * density);
        // The wheel is 30 dp, centred in the header.
        int size = (int) (30 * density);
        progressView = new PullToRefreshProgressView(context);
        addView(progressView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // A minimum only; the list lying over it decides how much shows.
        setMinimumHeight(headerHeight);
    }

    /** How far the list must be pulled to refresh, and where it rests while refreshing. */
    public int getHeaderHeight() {
        return headerHeight;
    }

    /** The pull so far, as a share of the header's height. */
    public void setPullScale(float scale) {
        // 0 at rest and 1 at the refresh distance; it goes above 1 when pulled further.
        progressView.setRotateScale(scale);
    }

    public void startLoading() {
        progressView.startLoading();
    }

    public void stopLoading() {
        progressView.stopLoading();
        // Back to no turn, so the next pull starts from the wheel at rest.
        progressView.setRotateScale(0);
    }
}
