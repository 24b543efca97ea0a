/*
 * Base fragment for a searchable list. Subclasses supply rows through loadItems, a search box sits
 * as the list header, and each text change filters the rows with matchesQuery. During a search,
 * allItems holds the full unfiltered list, and clearing the box puts it back. refreshList reloads
 * the rows and reapplies any query still typed.
 */
package com.braranor.sollezo.activity.forward;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseFragment;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchableListFragment extends BaseFragment {

    private LinearLayout searchHeader;
    private EditText searchBox;
    private ListView listView;

    private CellListAdapter adapter;
    /**
     * Null while no search is active; it is taken from the adapter on the first non-empty query.
     */
    private ArrayList<ListItem> allItems;

    public abstract List<ListItem> loadItems();

    @Override
    public View onCreateView(LayoutInflater ctx, ViewGroup parent, Bundle savedInstanceState) {
        View view = ctx.inflate(R.layout.common_listview_frag, null);
        listView = (ListView) view.findViewById(R.id.groups_listview);

        // The header is added before reloadItems builds the adapter with listView, because older
        // Android releases only accept header views before an adapter is set.
        setupSearchHeader();

        reloadItems();
        return view;
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            filterItems(s.toString());
        }
    };

    private void setupSearchHeader() {
        searchHeader = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.listview_search_contact, null);
        searchBox = (EditText) searchHeader.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(searchWatcher);
        listView.addHeaderView(searchHeader);

        listView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            BaseActivity.hideIME(searchBox);
                        }
                        // Returning false lets the list still scroll and handle taps.
                        return false;
                    }
                }
        );
    }

    private void filterItems(String query) {
        if (adapter == null) {
            return;
        }

        if (TextUtils.isEmpty(query)) {
            restoreItems();
            return;
        }

        // Later queries filter this snapshot, not the rows on screen, so a wider query brings rows
        // back. If "an" shows only Ann, erasing back to empty restores both Ann and Bob.
        if (allItems == null) {
            allItems = new ArrayList<>();
            allItems.addAll(adapter.getItems());
        }

        ArrayList<ListItem> filteredList = new ArrayList<>();
        for (ListItem item : allItems) {
            // BaseListItem returns false here, so rows that do not override matchesQuery never
            // appear in results.
            if (item.matchesQuery(query)) {
                filteredList.add(item);
            }
        }

        adapter.setItems(filteredList);
    }

    private void restoreItems() {
        if (adapter != null) {
            adapter.setItems(allItems);
        }
        // Clearing the snapshot makes the next search take a fresh one.
        allItems = null;
    }

    private void reloadItems() {
        List<ListItem> items = loadItems();
        // A null result is treated as an empty list.
        if (items == null) {
            items = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new CellListAdapter(
                    listView, new int[]{R.layout.list_item_groups,
                    R.layout.listview_search, R.layout.list_item_groups_footer}, items
            );
        } else {
            // The old snapshot is dropped before the new items arrive, then the current query
            // filters the new rows.
            allItems = null;
            adapter.setItems(items);
            reapplyFilter();
        }
    }

    public void refreshList() {
        // Reload is deferred through the fragment's post instead of running inside the caller.
        this.post(
                new Runnable() {
                    @Override
                    public void run() {
                        reloadItems();
                    }
                }
        );
    }

    public void reapplyFilter() {
        if (searchBox == null || TextUtils.isEmpty(searchBox.getText().toString())) {
            return;
        }

        filterItems(searchBox.getText().toString());
    }
}
