package com.lee.pullrefresh.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The list inside a PullToRefreshWrapper refreshes when pulled down past its header, and loads
 * more with its footer showing when the end is reached, until there is no more data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

    /**
     * Records listener calls in order; toString gives "[down]", "[up]" and so on.
     */
    private final List<String> calls = new ArrayList<String>();

    private PullToRefreshListView showList(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshWrapper wrapper = new PullToRefreshWrapper(activity);
        activity.setContentView(wrapper);
        PullToRefreshListView list = wrapper.getPullToRefreshListView();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < rows; i++) {
            items.add("row " + i);
        }
        list.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshListView refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshListView refreshView) {
                calls.add("up");
            }
        });
        // Lays the list out now, so it has a size and rows before any touch or scroll reaches it.
        layout(list);
        return list;
    }

    private void layout(View v) {
        View root = v.getRootView();
        // A fixed 480x800 root gives the list the same height on every run. Three rows fit in it;
        // forty need scrolling.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Runs the work that layout posts to the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd(ListView lv) {
        // Fifty steps of 200px come to 10000px, more than forty rows need, so the last row is
        // always reached. The relayout afterwards lets the list act on where it now stands.
        for (int i = 0; i < 50; i++) {
            lv.scrollListBy(200);
        }
        layout(lv);
    }

    private void drag(PullToRefreshListView list, float fromY, float toY) {
        // All events share downTime t. The moves are 10 ms apart, and the up comes at t + 200.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten moves in equal steps. For example, 100 to 600 moves through 150, 200, ... 600.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownPastTheHeaderRefreshesAndAShortPullDoesNot() {
        PullToRefreshListView list = showList(3);
        list.setPullRefreshEnabled(true);

        // A 30px pull stays short of what triggers a refresh.
        drag(list, 100, 130);
        assertEquals(0, calls.size());

        // A 500px pull goes past the header and triggers exactly one pull-down refresh.
        drag(list, 100, 600);
        assertEquals("[down]", calls.toString());
        list.onPullDownRefreshComplete();
    }

    @Test
    public void reachingTheEndLoadsMoreUntilThereIsNoMore() {
        PullToRefreshListView list = showList(40);
        // Pull refresh is turned off so that only loading at the end is tested.
        list.setPullRefreshEnabled(false);
        list.setScrollLoadEnabled(true);
        ListView lv = list.getRefreshableView();
        View footerContent = list.getFooterLoadingLayout().findViewById(com.braranor.sollezo.R.id.pull_to_load_footer_content);

        scrollToEnd(lv);
        assertEquals("[up]", calls.toString());
        assertEquals(View.VISIBLE, footerContent.getVisibility());

        // With no more data, completing the load hides the footer content. Reaching the end again
        // after that must not call onPullUpToRefresh a second time.
        list.setHasMoreData(false);
        list.onPullUpRefreshComplete();
        assertEquals(View.GONE, footerContent.getVisibility());
        // A distance far larger than the list scrolls it back to the top.
        lv.scrollListBy(-100000);
        scrollToEnd(lv);
        assertEquals("[up]", calls.toString());
    }
}
