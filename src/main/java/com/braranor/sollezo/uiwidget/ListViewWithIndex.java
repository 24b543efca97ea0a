package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.util.KeyboardUtil;
import com.braranor.sollezo.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * List with a letter sidebar and optional search header; letterIndex maps a first letter to its
 * adapter position.
 */
public class ListViewWithIndex extends RelativeLayout {
    Handler handler;
    ListView listView;
    private Context context;
    TextView alphaToast = null;
    IconGridAdapter adapter = null;
    EditText searchInput;
    TouchListener touchListener;
    private AlphabetView alphabetView;
    private ArrayList<ListItem> originalData = null;
    private View emptyView = null;
    private boolean hasSearch = false;

    private TextView emptyText;

    private final HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();
    private LinearLayout searchBarView = null;

    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    public void filterList(String str) {
        // The first non-empty query snapshots the full data and hides the empty view; later
        // queries always filter that snapshot, not the last result.
        if (str != null && str.length() >= 1) {
            if (originalData == null) {
                emptyView = listView.getEmptyView();
                listView.setEmptyView(null);
                originalData = new ArrayList<ListItem>();
                originalData.addAll(adapter.getData());
            }
            Logger.log("Coco.ListViewWithIndex", "m_oldData len="
                    + originalData.size());
            ArrayList<ListItem> filteredData = new ArrayList<ListItem>();
            for (ListItem item : originalData) {
                if (item.matches(str)) {
                    filteredData.add(item);
                }
            }

            adapter.setData(filteredData);
            if (filteredData.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            // The sidebar is hidden while filtering, because letterIndex positions refer to the
            // unfiltered list.
            alphabetView.setVisibility(View.GONE);
        } else {
            // An empty or null query restores the snapshot; if none was taken, originalData is
            // null and the adapter gets null data.
            restoreOriginalData();
            emptyText.setVisibility(View.GONE);
        }
    }

    public IconGridAdapter getAdapter() {
        return adapter;
    }

    private void updateIndexKeys(List<ListItem> data) {
        int count = data == null ? 0 : data.size();
        // The sidebar appears only with at least 5 non-header items; counting stops at 5.
        if (count >= 5) {
            int itemCount = 0;
            for (ListItem item : data) {
                if (!(item instanceof SectionHeader)) {
                    itemCount++;
                    if (itemCount >= 5) {
                        break;
                    }
                }
            }
            if (itemCount >= 5) {
                alphabetView.setKeys(letterIndex.keySet());
                alphabetView.setVisibility(View.VISIBLE);
            } else {
                alphabetView.setVisibility(View.GONE);
            }
        } else {
            alphabetView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the snapshot so the next search takes a fresh copy.
     */
    public void restoreOriginalData() {
        listView.setEmptyView(emptyView);

        updateIndexKeys(originalData);
        adapter.setData(originalData);
        originalData = null;

        emptyView = null;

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
            // Stored positions are adapter positions; header views such as the search bar shift
            // them, e.g. index 3 with one header gives 4.
            result += listView.getHeaderViewsCount();
        }
        return result;
    }

    public static void sortLetters(ArrayList<String> letters) {
        Collections.sort(letters, new LetterComparator());
    }

    /**
     * 以首个字母检索可以返回的角标-用来快速定位列表的滚动位置
     */
    public static List<ListItem> groupByLetter(List<ListItem> itemsList,
            HashMap<String, Integer> letterIndex, boolean hasSearch) {
        // With no map to fill the result is null, not an empty list.
        if (letterIndex == null) {
            return null;
        }
        letterIndex.clear();
        // Items are bucketed by the first character of their upper-cased sort key; a null key goes
        // to "#".
        Map<String, LinkedList<ListItem>> dataPool = new HashMap<String, LinkedList<ListItem>>();
        if (itemsList != null) {
            for (ListItem item : itemsList) {
                addToLetterGroup(item, dataPool);
            }
        }
        ArrayList<String> letters = new ArrayList<String>();
        letters.addAll(dataPool.keySet());
        sortLetters(letters);

        List<ListItem> data = new Vector<ListItem>();
        for (String letter : letters) {
            final List<ListItem> items = dataPool.get(letter);
            if (items != null && items.size() >= 1) {
                Collections.sort(items, new ItemComparator());
                ListItem item = items.get(0);
                // The first item after sorting decides whether the group gets a header row; the
                // letter then points at that header.
                if (item.needsSectionHeader()) {
                    letterIndex.put(letter, data.size());
                    String type = item.getType();
                    data.add(new SectionHeader(letter, type));
                } else {
                    // 没有分组标题时，索引指向当前最后一项的位置
                    int index = data.size() - 1;
                    // 防止index变成-1
                    index = index < 0 ? 0 : index;

                    letterIndex.put(letter, index);
                }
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

    public IconGridAdapter setData(List<ListItem> itemsList, int[] addHeaders) {
        return setDataWithIndex(itemsList, addHeaders, null);
    }

    private int[] buildHeaderTypes(int[] addHeaders) {
        HashSet<Integer> set = new HashSet<>();
        // The section header type is always included; the set removes duplicates from addHeaders.
        set.add(new SectionHeader(null, null).getViewType());
        if (addHeaders != null) {
            for (int i : addHeaders) {
                set.add(i);
            }
        }
        int[] headers = new int[set.size()];
        int k = 0;
        for (int h : set) {
            headers[k] = h;
            k++;
        }
        return headers;
    }

    public IconGridAdapter setDataWithIndex(List<ListItem> itemsList,
            int[] addHeaders, HashMap<String, Integer> index) {
        List<ListItem> data;
        if (index == null) {
            data = groupWithCurrentMap(itemsList);
        } else {
            // With a supplied index the items are used as given, so the caller must already have
            // grouped them to match the map.
            data = itemsList;
            letterIndex.clear();
            letterIndex.putAll(index);
        }
        if (adapter == null) {
            adapter = new IconGridAdapter(listView,
                    buildHeaderTypes(addHeaders), data);
        } else {
            adapter.setData(data);
        }
        if (addHeaders != null) {
            // Any non-null header array clears the search box; the watcher is detached first so
            // clearing does not trigger filterList.
            resetSearchInput();
        }
        updateIndexKeys(data);
        return adapter;
    }

    private void resetSearchInput() {
        if (searchInput != null) {
            searchInput.removeTextChangedListener(searchWatcher);
            searchInput.setText("");
            searchInput.addTextChangedListener(searchWatcher);
        }
    }

    public void hideKeyboard() {
        if (searchInput != null) {
            KeyboardUtil.hideSoftInput(searchInput);
        }
    }

    public void release() {
        if (searchInput != null) {
            KeyboardUtil.hideSoftInput(searchInput);
            searchInput = null;
        }
        if (searchBarView != null) {
            // removeHeaderView is only called while an adapter exists, then the header is emptied.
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
            alphabetView.release();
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
        if (show && searchBarView == null) {
            searchBarView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.listview_search_contact, null);

            searchInput = (EditText) searchBarView
                    .findViewById(R.id.search_box);
            searchInput.addTextChangedListener(searchWatcher);
        }

        if (show == false) {
            if (searchBarView != null) {
                // Hiding drops the header and its reference but leaves searchInput pointing at the
                // old box.
                listView.removeHeaderView(searchBarView);
            }
            searchBarView = null;
        } else {
            if (searchBarView != null) {
                // Calling with true again adds the same header view another time.
                listView.addHeaderView(searchBarView);
            }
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
        // The search bar is added during setup, so listView starts with one header view.
        setShowSearchBar(true);
        listView.setOnTouchListener(new ListTouchListener(this));
    }

    public EditText getSearchInput() {
        return searchInput;
    }
}
