package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down from its top and loads more when scrolled to its
 * end. Pulling down moves the list and uncovers the header behind it (setOtherHeader); let go
 * past the header's height, the list rests there and the listener's onPullDownToRefresh runs
 * until onPullDownRefreshComplete. Reaching the last row with scroll (or pull) loading on and
 * more data to come shows the footer and runs onPullUpToRefresh until onPullUpRefreshComplete.
 */
public class PullToRefreshListView extends LinearLayout implements AbsListView.OnScrollListener {

    /** What the list asks of its owner. */
    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshListView refreshView);

        void onPullUpToRefresh(PullToRefreshListView refreshView);
    }

    /** The pull moves the list by this share of the finger's way. */
    private static final float FRICTION = 0.5f;

    private ListView listView;
    private FooterLoadingLayout footer;
    private PullToRefreshHeader header;
    private OnRefreshListener listener;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;

    /**
     * True once a downward pull has taken over the gesture from the list.
     */
    private boolean pullingDown = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Reset where the pull begins, so the pulled distance counts from there and not from the first
     * touch.
     */
    private float downY;
    private int touchSlop;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Made here, but added to the list only by setScrollLoadEnabled(true).
        footer = new FooterLoadingLayout(context);
    }

    public ListView getRefreshableView() {
        return listView;
    }

    /** The footer row shown while more is loading. */
    public FooterLoadingLayout getFooterLoadingLayout() {
        return footer;
    }

    /** The header lying behind this list, uncovered by a pull. */
    public void setOtherHeader(PullToRefreshHeader header) {
        this.header = header;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /** Shows the footer row and loads more when the last row is reached. */
    public void setScrollLoadEnabled(boolean enabled) {
        // Setting the same value twice would add the footer twice or remove one that is not there.
        if (enabled == scrollLoadEnabled) {
            return;
        }
        scrollLoadEnabled = enabled;
        if (enabled) {
            // Not selectable, so a tap on the footer row is no item click.
            listView.addFooterView(footer, null, false);
        } else {
            listView.removeFooterView(footer);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // During a load the footer keeps showing it; onPullUpRefreshComplete applies hasMoreData
        // afterwards.
        if (!loadingMore) {
            footer.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    /** Starts loading more, as when the end of the list is reached. */
    public void doPullLoadMore() {
        // One load at a time, none during a pull-down refresh, and none without a listener.
        if (loadingMore || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        footer.setState(ILoadingLayout.State.REFRESHING);
        listener.onPullUpToRefresh(this);
    }

    public void onPullUpRefreshComplete() {
        loadingMore = false;
        footer.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
    }

    public void onPullDownRefreshComplete() {
        // Cleared first, so touches are intercepted again.
        refreshing = false;
        if (header != null) {
            header.stopLoading();
        }
        // Slides the list back over the header.
        listView.animate().translationY(0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires while the last row is visible. visibleItemCount < totalItemCount keeps a list that
        // fits on screen from loading on its own. onScroll repeats at the end, and the guard in
        // doPullLoadMore keeps that to one load.
        if ((scrollLoadEnabled || pullLoadEnabled) && hasMoreData && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && visibleItemCount < totalItemCount) {
            doPullLoadMore();
        }
    }

    private boolean isAtTop() {
        if (listView.getChildCount() == 0) {
            return true;
        }
        // At the top when row 0 is first and not scrolled under the top padding; an empty list
        // counts as at the top.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    private int refreshDistance() {
        // Without a header, 60 dp, the same as the header's height.
        return header != null ? header.getHeaderHeight() : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull while refreshing, so the list keeps its resting offset.
        if (!pullRefreshEnabled || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop at the top starts a pull; smaller or upward
                // moves stay with the list's own scroll.
                if (ev.getY() - downY > touchSlop && isAtTop()) {
                    pullingDown = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        // True takes the rest of the gesture from the list, and onTouchEvent gets it.
        return pullingDown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullingDown) {
            return super.onTouchEvent(ev);
        }
        // Half the finger's way and never above the top: a 200 px pull moves the list 100 px.
        float offset = Math.max(0, (ev.getY() - downY) * FRICTION);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                listView.setTranslationY(offset);
                if (header != null) {
                    // With a 120 px refresh distance, a 60 px offset gives 0.5.
                    header.setPullScale(offset / refreshDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullingDown = false;
                // A cancelled gesture never refreshes, however far it was pulled.
                if (offset >= refreshDistance() && ev.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    // The list rests one refresh distance down, uncovering the header, until
                    // onPullDownRefreshComplete.
                    listView.animate().translationY(refreshDistance());
                    if (header != null) {
                        header.startLoading();
                    }
                    if (listener != null) {
                        listener.onPullDownToRefresh(this);
                    }
                } else {
                    listView.animate().translationY(0);
                    if (header != null) {
                        header.setPullScale(0);
                    }
                }
                return true;
            default:
                // Other actions are consumed too, so the list underneath does not react during a
                // pull.
                return true;
        }
    }
}
