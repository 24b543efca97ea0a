/*
 * A search-and-index contact list that combines a ListView, a search header row, an alphabet side
 * index and a "no results" text view. When the adapter filters its rows, applyIndex and buildIndex
 * group the entries by the first character of their sort key, order the groups and the entries
 * within them, insert section header rows, and record where each group starts so a touch on the
 * alphabet view can jump there. Typing in the search box calls search, which copies the adapter's
 * rows into allContacts once and then hands only the matching entries back to the adapter. An
 * empty query goes through resetSearch instead. The filtering flag and letterPositions are shared
 * between the search path and the index path. search and resetSearch use the adapter, so
 * setAdapter has to run before any text is entered.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.adapter.FriendListAdapter;
import com.braranor.sollezo.activity.friends.contacts.HeaderItem;
import com.braranor.sollezo.activity.friends.contacts.ListEntry;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DictionaryListViewForward extends RelativeLayout
{	
	private AlphabetView alphabetView = null;
	private EditText searchBox;
	private ListView listView = null;
	private TextView emptyTextView;;
	/**
	 * Maps each index key to the position of its group's first row in the list built by
	 * buildIndex, not counting list header views. It is cleared and refilled on every rebuild.
	 */
	private final HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
	private Context context = null;
	private LinearLayout searchHeader = null;
	/**
	 * Holds the list's own empty view while a search is active; resetSearch puts it back.
	 */
	private View savedEmptyView = null;
	private FriendListAdapter adapter = null;
	/**
	 * True from the first non-empty search until resetSearch. buildIndex reads it to leave out
	 * section header rows.
	 */
	private boolean filtering = false;
	/**
	 * Snapshot of the adapter rows taken when a search starts. Null means no search is in
	 * progress.
	 */
	private List<ListEntry> allContacts = null;

	public DictionaryListViewForward(Context context) {
		super(context);
		initViews(context);
	}

	public DictionaryListViewForward(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public String getSearchInput(){
		if(searchBox!=null){
			return searchBox.getText().toString();
		}
		else{
			return null;
		}
	}

	public DictionaryListViewForward(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// With attachToRoot set to true, the layout's children are added to this view, and the
		// returned rootView is this view itself.
		View rootView = LayoutInflater.from(this.context).inflate(R.layout.listview_with_index, this, true);
		this.listView = (ListView)rootView.findViewById(R.id.listview_with_index_lv);
		this.alphabetView = (AlphabetView)rootView.findViewById(R.id.listview_with_index_av);
		// Inflated without a parent and then added as a list header, so the search box scrolls
		// with the rows.
		searchHeader = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_search_contact, null);
		emptyTextView = (TextView) rootView.findViewById(R.id.text_em);
		searchBox = (EditText) searchHeader.findViewById(R.id.search_box);
		// searchWatcher is a field initializer, which runs after super() and before initViews, so
		// it is already set at this point.
		searchBox.addTextChangedListener(searchWatcher);
		listView.addHeaderView(searchHeader);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state takes focus away from the search box.
				searchBox.clearFocus();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
						
			}
		});
	}

	public ListView getListView()
	{
		return this.listView;
	}
	
	public EditText getEditText()
	{
		return this.searchBox;
	}
	
	public AlphabetView getAlphabetView()
	{
		return this.alphabetView;
	}
	
	/**
	 * Adds the header view count because ListView positions include header rows. For example,
	 * group "B" stored at 5 with the one search header becomes position 6. An unknown letter gives
	 * -1.
	 */
	private Integer getLetterPosition(String letter) {
		Integer pos = this.letterPositions.get(letter);
	    if(pos == null) {
	        return -1;
	    }
	    else {
	        return pos + this.listView.getHeaderViewsCount();
	    }
	}
	
	/**
	 * Files the entry under the uppercase first character of its sort key, or under "#" when the
	 * key is null. A sort key of "anna" goes to "A"; an empty sort key stays as the empty-string
	 * key.
	 */
	private void groupContact(ListEntry contact, Map<String, LinkedList<ListEntry>> contactsMap) {
		String key = contact.getSortKey();
		if (key==null) key = "#";
		key = key.toUpperCase();
		if (key.length() > 1)
			key = key.substring(0, 1);
		LinkedList<ListEntry> contacts;
		if (!contactsMap.containsKey(key)) {
			contacts = new LinkedList<ListEntry>();
			contactsMap.put(key, contacts);
        } else {
            contacts = contactsMap.get(key);
        }
        contacts.add(contact);
    }

	// 符号分组排在字母前面，"#"排在最后
    private void sortLetterKeys(ArrayList<String> keyList) {
        Collections.sort(keyList, new Comparator<String>() {

			@Override
			public int compare(String object1, String object2) {
				return compareKeys(object1, object2);
			}
			
			// "}" sorts after the letters and the digits sort before them. For example, keys "#",
			// "B", "@", "A" become "}", "B", "2", "A" and end up ordered "@", "A", "B", "#".
			private String normalize(String original) {
				if ("#".equals(original))
					return "}";
				if ("$".equals(original))
					return "0";
				if ("+".equals(original))
					return "1";
				if ("@".equals(original))
					return "2";
				if ("&".equals(original))
					return "3";
				return original;
			}
			
			public int compareKeys(String key1, String key2) {
				String sortKey1 = normalize(key1);
				String sortKey2 = normalize(key2);
				return sortKey1.compareToIgnoreCase(sortKey2);
			}
        });
    }
    
    /**
     * Returns null only when no map is given. The result holds the groups in key order, each group
     * sorted by name with AppUtils.compare. For example, when not filtering, groups A (a1, a2) and
     * B (b1) give [header A, a1, a2, header B, b1] with A→0 and B→3.
     */
    public List<ListEntry> buildIndex(List<ListEntry> contacts, HashMap<String, Integer> letterPositionsMap, boolean filtering) {
    	if (letterPositionsMap == null)
    		return null;
    	letterPositionsMap.clear();
		Map<String, LinkedList<ListEntry>> contactsMap = new HashMap<String, LinkedList<ListEntry>>();
		if (contacts!=null) {
			for(ListEntry contact : contacts) {
				groupContact(contact, contactsMap);
			}
		}
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.addAll(contactsMap.keySet());
		sortLetterKeys(keyList);
		
		List<ListEntry> sortedContacts = new Vector<ListEntry>();
		for (String key : keyList) {
			List<ListEntry> contactsGroup = (List<ListEntry>) contactsMap.get(key);
			if (contactsGroup == null || contactsGroup.size() < 1)
				continue;
			//按名字排序
			Collections.sort(contactsGroup, new Comparator<ListEntry>() {

				@Override
				public int compare(ListEntry object1, ListEntry object2) {
					return compareEntries(object1, object2);
				}
				
				public int compareEntries(ListEntry fce1, ListEntry fce2) {
					return AppUtils.compare(fce1.getName(), fce2.getName());
			    }
				
			});
			// The "+" section test looks only at the first entry of the sorted group.
			ListEntry firstContact = contactsGroup.get(0);
			if (!"+".equals(firstContact.getSectionKey())) {
				// Recorded before the header row is added, so the position points at the header,
				// or at the first entry while filtering.
				letterPositionsMap.put(key, sortedContacts.size());
			}
			if (!filtering && !"+".equals(firstContact.getSectionKey())) {
				HeaderItem headerItem = new HeaderItem(key, firstContact.getSectionKey());
				sortedContacts.add(headerItem);
			}
			sortedContacts.addAll(contactsGroup);
		}
		return sortedContacts;
    }

    /**
     * Scrolls the list to the group for the touched index letter. Letters that have no recorded
     * position are ignored.
     */
    private class LetterSelectionListener implements AlphabetView.OnTouchingLetterChangedListener
	{

		@Override
		public void onTouchingLetterChanged(String s) {
			if(s!=null && listView!=null)
			{
				searchBox.clearFocus();
				Integer pos = getLetterPosition(s);
				if(pos!=null && pos>=0)
					listView.setSelection(pos);
			}
			
		}
		
	}

	/**
	 * Rebuilds the index using the current filtering flag, attaches a new letter listener and
	 * shows the alphabet view with the current keys every time it runs.
	 */
	private List<ListEntry> applyIndex(List<ListEntry> contacts) {
		List<ListEntry> orderedContacts = buildIndex(contacts, letterPositions, filtering);
		this.alphabetView.setOnTouchingLetterChangedListener(new LetterSelectionListener());
		this.alphabetView.setKeys(letterPositions.keySet());
		this.alphabetView.setVisibility(View.VISIBLE);
		this.alphabetView.invalidate();
		return orderedContacts;
	}

	/**
	 * Clears the snapshot so the next search takes a fresh copy of the adapter rows, then ends
	 * filtering and notifies the adapter.
	 */
	private void resetSearch() {
		listView.setEmptyView(savedEmptyView);
		allContacts = null; savedEmptyView = null;
		if(searchHeader != null) { searchHeader.requestFocus(); }
		filtering = false;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Each query is matched against the snapshot, not against the rows of the previous search.
	 * Typing "a" and then "an" filters the full set twice. Passing reloadRows=true re-copies the
	 * adapter's current rows into the snapshot first.
	 */
	public void search(String filter, boolean reloadRows) {
		if (filter == null || filter.length() < 1){
			resetSearch();
			emptyTextView.setVisibility(View.GONE);
		}else{
			filtering = true;
			if (allContacts == null) {
				savedEmptyView = listView.getEmptyView();
				// While searching, the list's empty view is detached so that only emptyTextView
				// reports that nothing matched.
				listView.setEmptyView(null);
				allContacts = new Vector<ListEntry>();
				allContacts.addAll(adapter.getRows());
			}
			if (reloadRows) {
				allContacts.clear();
				allContacts.addAll(adapter.getRows());
			}
			
			Vector<ListEntry> mainSearch = new Vector<ListEntry>();
			for (ListEntry contact : allContacts) {
				if (contact.matches(filter))
					mainSearch.add(contact);
			}
			adapter.setRows(mainSearch);
			//show empty text view if search not found
			if(mainSearch.size() == 0){
				emptyTextView.setVisibility(View.VISIBLE);
			}else{
				emptyTextView.setVisibility(View.GONE);
			}
			// hide the letter index while filtering
			alphabetView.setVisibility(View.GONE);
		}
	}
	
	private TextWatcher searchWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit runs a search without reloading, so it filters the snapshot taken when
			// the search began.
			search(s.toString(), false);
		}
	};
	
	/**
	 * Every filter pass on the adapter now goes through applyIndex. Nothing is done if the list
	 * view was not found.
	 */
	public void setAdapter(FriendListAdapter adapter) {
		if(listView != null) {
			adapter.setRowFilter(new DictionaryListView.SectionFilter() {
				@Override
				public List<ListEntry> filterSections(List<ListEntry> contacts) {
					return applyIndex(contacts);
				}
			});
			this.adapter = adapter;
			listView.setAdapter(adapter);
		}
	}

}
