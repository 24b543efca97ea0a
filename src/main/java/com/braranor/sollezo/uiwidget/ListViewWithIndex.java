/*
 * Shows ListItem rows grouped by the first letter of each sort key. A letter sidebar scrolls to a
 * group, a floating letter shows during sidebar touches, and a search bar header filters the rows.
 * setDataWithIndex groups the data, fills letterIndex with each letter's first row position, and
 * creates or refills the CellListAdapter. Typing runs filterList through SearchTextWatcher: the
 * first non-empty query snapshots the adapter rows into originalData, each query filters that
 * snapshot, and an empty query restores it. release drops the views, listeners and adapter.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.obrilia.android.util.AZusLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ListViewWithIndex extends RelativeLayout {
    /**
     * Runs the delayed hide of alphaToast on the thread that built this view.
     */
    Handler handler;
    ListView listView;
    private Context context;
    TextView alphaToast = null;
    CellListAdapter adapter = null;
    EditText searchInput;
    TouchListener touchListener;
    private AlphabetView alphabetView;
    /**
     * The unfiltered rows while a search is active; null when no search is in progress.
     */
    private ArrayList<ListItem> originalData = null;
    /**
     * The list's own empty view, detached during a search so that emptyText reports no matches
     * instead.
     */
    private View emptyView = null;
    private boolean hasSearch = false;

    private TextView emptyText;

    /**
     * Maps each letter to the position of its first row in the adapter data, not counting list
     * headers.
     */
    private final HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();
    private LinearLayout searchBarView = null;

    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    public void filterList(String str) {
        if (str != null && str.length() >= 1) {
            // The snapshot is taken once per search and reused by later queries. Going back from
            // "ab" to "a" therefore finds rows that "ab" dropped.
            if (originalData == null) {
                emptyView = listView.getEmptyView();
                listView.setEmptyView(null);
                originalData = new ArrayList<ListItem>();
                originalData.addAll(adapter.getItems());
            }
            AZusLog.d("Coco.ListViewWithIndex", "m_oldData len="
                    + originalData.size());
            ArrayList<ListItem> filteredData = new ArrayList<ListItem>();
            for (ListItem item : originalData) {
                if (item.matchesQuery(str)) {
                    filteredData.add(item);
                }
            }

            adapter.setItems(filteredData);
            if (filteredData.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            // letterIndex still holds positions in the unfiltered rows, so the sidebar stays
            // hidden while filtered rows are shown.
            alphabetView.setVisibility(View.GONE);
        } else {
            // An empty or null query restores the snapshot; if none was taken, the list stays as it
            // is.
            restoreOriginalData();
            emptyText.setVisibility(View.GONE);
        }
    }

    public CellListAdapter getAdapter() {
        return adapter;
    }

    private void updateIndexKeys(List<ListItem> data) {
        int count = data == null ? 0 : data.size();
        // The sidebar appears only with at least 5 items.
        if (count >= 5) {
            // The keys come from letterIndex as built by the last grouping, not from data itself.
            alphabetView.setKeys(letterIndex.keySet());
            alphabetView.setVisibility(View.VISIBLE);
        } else {
            alphabetView.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the snapshot, if one was taken, and clears it so the next search takes a fresh copy.
     */
    public void restoreOriginalData() {
        if (originalData != null) {
            listView.setEmptyView(emptyView);

            // The sidebar comes back only if the restored rows number 5 or more.
            updateIndexKeys(originalData);
            adapter.setItems(originalData);
            originalData = null;

            emptyView = null;
        }

        // Keeps the search box focused after the list returns to its full data.
        if (searchInput != null && !searchInput.isFocused()) {
            searchInput.requestFocus();
        }
    }

    public ListViewWithIndex(Context context) {
        super(context);
        initViews(context);
    }

    public ListViewWithIndex(Context context, AttributeSet set) {
        super(context, set);
        initViews(context);
    }

    public ListViewWithIndex(Context context, AttributeSet set, int style) {
        super(context, set, style);
        initViews(context);
    }

    public ListView getListView() {
        return listView;
    }

    public Integer getSectionPosition(String section) {

        Integer result = letterIndex.get(section);
        if (result == null) {
            result = Integer.valueOf(-1);
        } else {
            // ListView positions count headers. With the search bar header, a letter at row 3 maps
            // to 4.
            result += listView.getHeaderViewsCount();
        }
        return result;
    }

    public static void sortKeys(ArrayList<String> letters) {
        Collections.sort(letters, new LetterComparator());
    }

    /**
     * 以首个字母检索可以返回的角标-用来快速定位列表的滚动位置
     */
    public static List<ListItem> groupByLetter(List<ListItem> itemsList,
            HashMap<String, Integer> letterIndex, boolean hasSearch) {
        // With no map to fill, nothing is grouped and null is returned.
        if (letterIndex == null) {
            return null;
        }
        letterIndex.clear();
        // Groups follow LetterComparator order, and items within a group follow ItemComparator.
        // Keys "bob", "al", "Ann" and null give [al, Ann, bob, null item], with A→0, B→2 and #→3.
        Map<String, LinkedList<ListItem>> dataPool = new HashMap<String, LinkedList<ListItem>>();
        if (itemsList != null) {
            for (ListItem item : itemsList) {
                addToLetterGroup(item, dataPool);
            }
        }
        ArrayList<String> letters = new ArrayList<String>();
        letters.addAll(dataPool.keySet());
        sortKeys(letters);

        List<ListItem> data = new Vector<ListItem>();
        for (String letter : letters) {
            final List<ListItem> items = dataPool.get(letter);
            if (items != null && items.size() >= 1) {
                Collections.sort(items, new ItemComparator());
                // The letter points at the first item of its group.
                letterIndex.put(letter, data.size());
                data.addAll(items);
            }
        }

        return data;
    }

    private List<ListItem> groupWithCurrentMap(List<ListItem> itemsList) {
        List<ListItem> data = groupByLetter(itemsList, letterIndex, hasSearch);
        return data;
    }

    private static void addToLetterGroup(ListItem item,
            Map<String, LinkedList<ListItem>> dataPool) {
        // A null key goes to "#". Other keys are upper-cased and cut to their first character, so
        // "bob" and "Bill" share "B", and "9x" forms its own "9" group, which sorts before the
        // letters.
        String l = item.getSortKey();
        if (l == null) {
            l = "#";
        } else {
            l = l.toUpperCase();
        }
        if (l.length() > 1) {
            l = l.substring(0, 1);
        }

        LinkedList<ListItem> group;
        if (!dataPool.containsKey(l)) {
            group = new LinkedList<ListItem>();
            dataPool.put(l, group);
        } else {
            group = dataPool.get(l);
        }

        group.add(item);
    }

    /**
     * Groups with the current letterIndex. addHeaders takes effect only when no adapter exists
     * yet.
     */
    public CellListAdapter createAdapter(List<ListItem> itemsList, int[] addHeaders) {
        return setDataWithIndex(itemsList, addHeaders, null);
    }

    private int[] buildHeaderTypes(int[] addHeaders) {
        HashSet<Integer> set = new HashSet<>();
        // The set removes duplicate layouts from addHeaders.
        if (addHeaders != null) {
            for (int i : addHeaders) {
                set.add(i);
            }
        }
        // The order follows the HashSet's iteration, not the order given in addHeaders.
        int[] headers = new int[set.size()];
        int k = 0;
        for (int h : set) {
            headers[k] = h;
            k++;
        }
        return headers;
    }

    public CellListAdapter setDataWithIndex(List<ListItem> itemsList,
            int[] addHeaders, HashMap<String, Integer> index) {
        List<ListItem> data;
        // A given index is copied without checks, so the items must already be in the order its
        // positions describe.
        if (index == null) {
            data = groupWithCurrentMap(itemsList);
        } else {
            data = itemsList;
            letterIndex.clear();
            letterIndex.putAll(index);
        }
        if (adapter == null) {
            // Header types are fixed here; later calls only replace the rows.
            adapter = new CellListAdapter(listView,
                    buildHeaderTypes(addHeaders), data);
        } else {
            adapter.setItems(data);
        }
        if (originalData != null) {
            // During a search the snapshot takes the new data, so later queries filter it and
            // clearing the search restores it.
            originalData.clear();
            if (data != null) {
                originalData.addAll(data);
            }
        }
        if (addHeaders != null) {
            resetSearchInput();
        }
        updateIndexKeys(data);
        return adapter;
    }

    private void resetSearchInput() {
        if (searchInput != null) {
            // The watcher is removed while the box is emptied. This keeps filterList from running,
            // along with its restore and focus request.
            searchInput.removeTextChangedListener(searchWatcher);
            searchInput.setText("");
            searchInput.addTextChangedListener(searchWatcher);
        }
    }

    public void hideKeyboard() {
        if (searchInput != null) {
            hideSoftInput(searchInput);
        }
    }

    /**
     * Order matters: the keyboard is hidden while searchInput still exists, and the header leaves
     * the list before the adapter is released.
     */
    public void release() {
        if (searchInput != null) {
            hideSoftInput(searchInput);
            searchInput = null;
        }
        if (searchBarView != null) {
            if (listView != null && adapter != null) {
                listView.removeHeaderView(searchBarView);
            }
            searchBarView.removeAllViews();
            searchBarView = null;
        }

        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnTouchListener(null);
            listView.setOnItemClickListener(null);
            listView.setOnScrollListener(null);
            listView.setOnCreateContextMenuListener(null);
            listView.setEmptyView(null);
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (alphabetView != null) {
            alphabetView.recycle();
            alphabetView = null;
        }

        context = null;
        alphabetView = null;
        handler = null;
        listView = null;
        originalData = null;
        emptyView = null;
    }

    public void setShowSearchBar(boolean show) {
        // Inflated at most once. initViews calls this before any adapter is set, which older
        // ListView versions require before a header view is added.
        if (show && searchBarView == null) {
            searchBarView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.listview_search_contact, null);

            searchInput = (EditText) searchBarView
                    .findViewById(R.id.search_box);
            searchInput.addTextChangedListener(searchWatcher);
            listView.addHeaderView(searchBarView);
        }

        // Hiding removes the header but keeps searchInput and its watcher.
        if (show == false) {
            if (searchBarView != null) {
                listView.removeHeaderView(searchBarView);
            }
            searchBarView = null;
        }
    }

    public void setHasSearch(boolean hs) {
        hasSearch = hs;
    }

    private void initViews(Context context) {
        this.context = context;
        handler = new Handler();
        touchListener = new TouchListener(this);

        final View layout = LayoutInflater.from(context).inflate(
                R.layout.listview_with_index, this, true);
        listView = (ListView) layout.findViewById(R.id.listview_with_index_lv);
        alphabetView = (AlphabetView) layout
                .findViewById(R.id.listview_with_index_av);
        alphabetView.setOnTouchingLetterChangedListener(new LetterTouchListener(
                this));
        alphaToast = (TextView) layout.findViewById(R.id.alpha_index_toast);
        emptyText = (TextView) layout.findViewById(R.id.text_em);
        setShowSearchBar(true);
        listView.setOnTouchListener(new ListTouchListener(this));
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    /**
     * Uses the given sidebar, laid out by the screen, instead of the built-in one.
     */
    public void setLetterListView(AlphabetView view) {
        // The old sidebar is only hidden; its listener stays attached.
        if (alphabetView != null && alphabetView != view) {
            alphabetView.setVisibility(View.GONE);
        }
        alphabetView = view;
        alphabetView.setOnTouchingLetterChangedListener(new LetterTouchListener(this));
    }

    private static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Filters the list as the search text changes.
     */
    private static class SearchTextWatcher implements TextWatcher {
        private final ListViewWithIndex owner;

        SearchTextWatcher(ListViewWithIndex owner) {
            this.owner = owner;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (owner.adapter != null) {
                owner.filterList(s.toString());
            }
        }
    }

    /**
     * Hides the letter shown over the list once the finger has left the sidebar.
     */
    private static class TouchListener implements Runnable {
        private final ListViewWithIndex owner;

        TouchListener(ListViewWithIndex owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner.alphaToast != null) {
                owner.alphaToast.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the touched letter and scrolls the list to its group; an empty letter ends the touch.
     */
    private static class LetterTouchListener implements AlphabetView.OnTouchingLetterChangedListener {
        private final ListViewWithIndex owner;

        LetterTouchListener(ListViewWithIndex owner) {
            this.owner = owner;
        }

        @Override
        public void onTouchingLetterChanged(String s) {
            if (owner.listView == null) {
                return;
            }
            // Cancels any pending hide, so the letter stays shown while the finger moves along the
            // sidebar.
            owner.handler.removeCallbacks(owner.touchListener);
            if (s == null || s.length() == 0) {
                // A null or empty letter ends the touch. The letter hides 500 ms later unless
                // another touch cancels the hide first.
                owner.handler.postDelayed(owner.touchListener, 500);
                return;
            }
            if (owner.alphaToast != null) {
                owner.alphaToast.setText(s);
                owner.alphaToast.setVisibility(View.VISIBLE);
            }
            int position = owner.getSectionPosition(s);
            // For a letter with no rows, getSectionPosition gives -1, which leaves the list where
            // it is.
            if (position >= 0) {
                owner.listView.setSelection(position);
            }
        }
    }

    /**
     * Touching the list puts the keyboard away.
     */
    private static class ListTouchListener implements OnTouchListener {
        private final ListViewWithIndex owner;

        ListTouchListener(ListViewWithIndex owner) {
            this.owner = owner;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                owner.hideKeyboard();
            }
            // Returning false lets the list handle the touch as usual, so scrolling and clicks
            // still work.
            return false;
        }
    }

    /**
     * Letters in alphabetical order, with "#" (no letter) last.
     */
    private static class LetterComparator implements Comparator<String> {
        @Override
        public int compare(String a, String b) {
            boolean aHash = "#".equals(a);
            boolean bHash = "#".equals(b);
            if (aHash != bHash) {
                // Other keys compare by char code, which is alphabetical because they are
                // upper-cased.
                return aHash ? 1 : -1;
            }
            return a.compareTo(b);
        }
    }

    /**
     * Items by sort key, ignoring case; items without one come first.
     */
    private static class ItemComparator implements Comparator<ListItem> {
        @Override
        public int compare(ListItem a, ListItem b) {
            String ka = a.getSortKey();
            String kb = b.getSortKey();
            if (ka == null || kb == null) {
                // Null keys only land in the "#" group, where they sort before keys that start
                // with "#".
                return ka == null ? (kb == null ? 0 : -1) : 1;
            }
            return ka.compareToIgnoreCase(kb);
        }
    }
}
