/*
 * A pull-to-refresh list of opinion topics for one list type, read from the intent. It shows the
 * topics that OpinionBadges already holds at once, clears that list's badge count and listens on
 * the EventBus. An event for its own type either reloads from OpinionBadges or shows a network
 * error, and either way the refresh indicator stops half a second later. Rows are OpinionListItem
 * objects drawn by one IconGridAdapter, which is created on the first load and given new items
 * afterwards.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.braranor.sollezo.component.db.OpinionEvent;
import com.braranor.sollezo.component.db.OpinionInfo;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.event.OpinionEventListener;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;

import java.util.LinkedList;
import java.util.List;

public class OpinionListActivity extends BaseTitleActivity implements OpinionEventListener {
    PullToRefreshListView listView;
    ListView itemListView;
    List<ListItem> items = new LinkedList<>();
    /**
     * -1 is the default handed to OpinionIntents.getListType in onCreate.
     */
    int listType = -1;
    private IconGridAdapter adapter;
    /**
     * When set, onResume redraws the rows through the adapter and clears the flag.
     */
    boolean dirty = false;

    public OpinionListActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContent(R.layout.opinion_ptr_list);
        this.listType = OpinionIntents.getListType(this.getIntent(), this.listType);
        // setupTitle needs listType, so it comes after the intent is read.
        this.setupTitle();
        this.listView = (PullToRefreshListView) this.findViewById(R.id.opinion_list);
        // Pulling starts disabled.
        this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.listView.setOnRefreshListener(new RefreshListener(this));
        this.itemListView = (ListView) this.listView.getRefreshableView();
        // The loading view stands in while the list has no rows.
        this.itemListView.setEmptyView(this.findViewById(R.id.opinion_loading));
        // Opening a list resets its badge to 0.
        OpinionBadges.setCount(this.listType, 0);
        EventBus.getInstance().register(this);
        // The list shows the topics read last, and asks for them when none are read yet.
        this.loadItems(OpinionBadges.fetchOpinions(this.listType, true), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.dirty && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            this.dirty = false;
        }

    }

    private void setupTitle() {
        // Only the asked (3) and joined (4) lists, which open as their own screens, get a title
        // and a back button; the tab lists set none.
        if (3 == this.listType) {
            this.setTitle(R.string.opinion_asked);
            this.setLeftButton(R.string.Back, Boolean.valueOf(true), Boolean.valueOf(true));
        } else if (4 == this.listType) {
            this.setTitle(R.string.opinion_joined);
            this.setLeftButton(R.string.Back, Boolean.valueOf(true), Boolean.valueOf(true));
        }

    }

    @Override
    public void onOpinionEvent(OpinionEvent event) {
        // Events for other lists are ignored. Result 0 reloads and -1 shows the network error; for
        // these and any other result, the refresh indicator stops after 500 ms.
        if (event.type == this.listType) {
            if (event.result == 0) {
                // Reloads go through postItems, so the adapter is touched on the UI thread.
                this.loadItems(OpinionBadges.fetchOpinions(this.listType, true), false);
            } else if (-1 == event.result) {
                this.showError(R.string.network_error);
            }

            this.scheduleRefreshStop();
        }

    }

    private void loadItems(List<OpinionInfo> opinions, boolean justShow) {
        // A null list changes nothing, so the loading view stays.
        if (opinions != null) {
            List<ListItem> _items = new LinkedList<>();
            for (OpinionInfo opinion : opinions) {
                _items.add(new OpinionListItem(this, opinion));
            }

            // With justShow the rows are applied directly; otherwise runOnUiThread runs them at
            // once on the UI thread or posts them from any other thread.
            if (justShow) {
                this.showItems(_items);
            } else {
                this.postItems(_items);
            }

        }
    }

    private void showItems(List<ListItem> _listItems) {
        // A null argument keeps the current items and only pushes them to the adapter again.
        if (_listItems != null) {
            this.items = _listItems;
        }

        if (this.adapter == null) {
            // The first call builds the adapter with the single row layout, and later calls only
            // hand it the new list.
            this.adapter = new IconGridAdapter(this.itemListView, new int[]{R.layout.list_item_opinion}, this.items);
        } else {
            this.adapter.setItems(this.items);
        }

    }

    private void postItems(List<ListItem> _items) {
        this.runOnUiThread(new PostItemsRunnable(this, _items));
    }

    private void scheduleRefreshStop() {
        this.postDelayed(new RefreshStopRunnable(this), 500L);
    }

    @Override
    protected void onCocoDestroy() {
        EventBus.getInstance().unregister(this);
        // Queued refresh stops are dropped, and the indicator is stopped directly instead.
        this.getHandler().removeCallbacksAndMessages(null);
        this.listView.onRefreshComplete();
        super.onCocoDestroy();
    }

    /** A pull reads the list again from its start. */
    static final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final OpinionListActivity activity;

        RefreshListener(OpinionListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // This adds 0 to this list's count through OpinionBadges; the rows change only when an
            // OpinionEvent for this type arrives.
            OpinionBadges.addCount(activity.listType, 0);
        }
    }

    static final class PostItemsRunnable implements Runnable {
        private final OpinionListActivity activity;
        private final List<ListItem> items;

        PostItemsRunnable(OpinionListActivity activity, List<ListItem> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void run() {
            activity.showItems(items);
        }
    }

    static final class RefreshStopRunnable implements Runnable {
        private final OpinionListActivity activity;

        RefreshStopRunnable(OpinionListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.listView.onRefreshComplete();
        }
    }

    /** A topic's row: the question and the two sides' answers. */
    static final class OpinionListItem extends ListItem {
        private final OpinionInfo opinion;

        OpinionListItem(OpinionListActivity activity, OpinionInfo opinion) {
            this.opinion = opinion;
        }

        @Override
        public void bindView(View view) {
            ((TextView) view.findViewById(R.id.opinion_item_title)).setText(opinion.getTitle());
            ((TextView) view.findViewById(R.id.opinion_item_blue)).setText(opinion.getBlueOpinion());
            ((TextView) view.findViewById(R.id.opinion_item_red)).setText(opinion.getRedOpinion());
        }
    }
}
