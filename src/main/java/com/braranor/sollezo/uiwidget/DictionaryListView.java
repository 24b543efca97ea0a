/*
 * Builds a contact list with an alphabet index bar and a tappable search header that opens
 * SearchActivity. Rows from a FriendListAdapter are grouped by the first letter of their section
 * key and ordered by buildSections. That method also records where each section starts in
 * sectionPositions, and the index bar uses those positions to jump through the list. filter()
 * narrows a snapshot of the adapter's rows and hides the index, and an empty query restores the
 * list's own empty view. setAdapter must run before filter, because filter and resetSearch use the
 * stored adapter.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.friends.contacts.HeaderItem;
import com.braranor.sollezo.activity.friends.contacts.ListEntry;
import com.braranor.sollezo.activity.search.SearchActivity;
import com.braranor.sollezo.adapter.FriendListAdapter;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DictionaryListView extends RelativeLayout {

	private Context context = null;
	private AlphabetView alphabetView = null;
	private ListView listView = null;
	private LinearLayout searchBox; //假的EditText，点击时跳转到SearchActivity
	private LinearLayout searchHeaderView = null;
	/**
	 * Maps each section key to its row index in the list built by buildSections, not counting list
	 * headers; getSectionPosition adds the header offset.
	 */
	private final HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();
	/**
	 * Holds the ListView's own empty view while a search is running so that resetSearch can put it
	 * back.
	 */
	private View savedEmptyView = null;	
	private FriendListAdapter adapter = null;
	/**
	 * Snapshot of the adapter's rows taken when a search starts; null means no search is active.
	 */
	private List<ListEntry> searchSource = null;
	private boolean searching = false;

    private TextView emptyTextView;  //只有搜索是没有匹配联系人时候出现
	
	public DictionaryListView(Context context) {
		super(context);
		init(context);
	}

	public DictionaryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DictionaryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	private void init(Context c){
		context = c;
		// The layout is inflated with attach set to true, so the returned view is this layout and
		// the child lookups below search inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.listview_with_index, this, true);
		listView = (ListView) view.findViewById(R.id.listview_with_index_lv);
		alphabetView = (AlphabetView) view.findViewById(R.id.listview_with_index_av);
		
		// Inflated without a parent and then added as a ListView header, so it scrolls with the
		// rows and shifts every adapter position by one.
		searchHeaderView = (LinearLayout)LayoutInflater.from(c).inflate(R.layout.listview_search, null);
		emptyTextView = (TextView)view.findViewById(R.id.text_em);
		if (searchHeaderView != null) {
			searchBox = (LinearLayout)searchHeaderView.findViewById(R.id.search_box);
			searchBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				        Intent intent = new Intent();
                        intent.setClass(context, SearchActivity.class);
                        context.startActivity(intent);
				}
			});
			listView.addHeaderView(searchHeaderView);
		}
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Starting a scroll while the search box has focus closes the soft keyboard.
				if (searchBox != null && searchBox.hasFocus()) {
					BaseActivity.hideIME(searchBox);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public ListView getListView(){
		return listView;
	}
    public LinearLayout getEditText(){
        return searchBox;
    }
	
	public AlphabetView getAlphabetView(){
		return alphabetView;
	}
	
	/**
	 * 
	 *  Adapter用来生成带分组的行列表的回调
	 */	
	public interface SectionFilter
	{
		public List<ListEntry> filterSections(List<ListEntry> rows);
	}

	/**
	 * 
	 * 把一个ListEntry放到Section分组中
	 */
	private void addToSection(ListEntry aLe, Map<String, LinkedList<ListEntry>> aDict)
	{
		// A null key goes to "#", and any other key is upper-cased and cut to its first character,
		// so "smith" files under "S". An empty key stays "" and forms its own section.
		String lsb = aLe.getSectionKey();
		if (lsb == null )
			lsb = "#";
		else
			lsb = lsb.toUpperCase();
		
		if (lsb.length() > 1)
			lsb = lsb.substring(0, 1);

		LinkedList<ListEntry> ll = null;
		if (!aDict.containsKey(lsb))
		{
			ll = new LinkedList<ListEntry>();
			aDict.put(lsb, ll);
		}
		else
		{
			ll = aDict.get(lsb);
		}
		ll.add(aLe);
	}
	
	/**
	 * 排序section顺序
	 */
	private void sortSectionKeys(ArrayList<String> aKeys)
	{
		// sortKey maps "$", "+", "@" and "&" to "0" through "3" so they sort before letters. It
		// maps "#" to "}", which compares after "Z" even ignoring case, so "#" comes last.
		Collections.sort(aKeys, new Comparator<String>(){
			@Override
			public int compare(String lhs, String rhs) {
				return compareKeys(lhs, rhs);
			}
			private String sortKey(String key)
			{
				if("#".equals(key))
					return "}";
				if ("$".equals(key))
					return "0";
				if ("+".equals(key))
					return "1";
				if ("@".equals(key))
					return "2";
				if ("&".equals(key))
					return "3";
				return key;
			}
			public int compareKeys(String lhs, String rhs){
				return sortKey(lhs).compareToIgnoreCase(sortKey(rhs));
			} 
		});	
	}
	
	/**
	 * 根据预定义的源显式section
	 * @param  aRows 原始列表
	 * @param  aSectionPositions  返回分组的位置的数据（遍历索引的时候使用）
	 * @param  aExcludeSectionHeader 是否不显示section标题
	 */
	public List<ListEntry> buildSections(		
			List<ListEntry> aRows,
			HashMap<String, Integer> aSectionPositions, 
			boolean aExcludeSectionHeader 
			)
	{
		// Without a position map the method returns null rather than any rows.
		if (aSectionPositions == null)
			return null;
		aSectionPositions.clear();
		Map<String, LinkedList<ListEntry>> lDict = new HashMap<String, LinkedList<ListEntry>>();
		if (aRows != null)
		{
			for (ListEntry le:aRows) {
				addToSection(le, lDict);
			}	
		}


		ArrayList<String> lKeys = new ArrayList<String>();
		lKeys.addAll(lDict.keySet());
		
		sortSectionKeys(lKeys);

		List<ListEntry> lRows = new Vector<ListEntry>();
		for (String lKey:lKeys) {
			final List<ListEntry> lRow = lDict.get(lKey);
			if (lRow == null || lRow.size() < 1)
				continue;

			//首先对每个section排序
			Collections.sort(lRow, new Comparator<ListEntry>() {
				@Override
				public int compare(ListEntry lhs, ListEntry rhs) {
					return compareEntries(lhs, rhs);
				}
				public int compareEntries(ListEntry lhs, ListEntry rhs) {
					int result = AppUtils.compareSortKeys(lhs.getSortKey(), rhs.getSortKey());
					return result;
				} 
			});
			
			ListEntry lle0 = lRow.get(0);
			// The position is stored before the header is added, so a jump lands on the header.
			// For example, with sections A (3 rows) and B, A maps to 0, its rows fill 1 to 3, and
			// B maps to 4. Only the first entry's category is checked, after the section is
			// sorted.
			if (!("+".equals(lle0.getCategory()))) //+section不添加到分组索引里面 ("+"是特殊的，看sortSectionKeys)。
				aSectionPositions.put(lKey, lRows.size()); //这需要在兴建header之前。以便跳转锚点的时候第一个锚点总是所有分组的第一行
			if (!aExcludeSectionHeader && !("+".equals(lle0.getCategory()))){
				
				ListEntry lle = new HeaderItem(lKey, lle0.getCategory());
				lRows.add(lle);				
			}
			lRows.addAll(lRow);
		}	

		return lRows;
	}
	
	private List<ListEntry> bindSections(List<ListEntry> lRows ) 
	{
		// While searching, section headers are left out, but positions are still rebuilt.
		lRows = buildSections(lRows, sectionPositions, searching);
		alphabetView.setOnTouchingLetterChangedListener(new LetterListener());
		Set<String> lKeys = sectionPositions.keySet();
		// Only keys that got a position are shown, so sections whose first entry has category "+"
		// get no index letter.
		alphabetView.setKeys(lKeys);
		alphabetView.setVisibility(VISIBLE);
		alphabetView.invalidate();	
		
		
		return lRows;
	}
	
    private class LetterListener implements AlphabetView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (s == null || listView == null)
				return;
			// Touching the index while the search box has focus only hides the keyboard; it does
			// not jump.
			if (searchBox != null && searchBox.hasFocus()) {
				BaseActivity.hideIME(searchBox);
				return;
			}
			
			Integer pos = getSectionPosition(s);
			if (pos != null && pos >= 0)
			{
				listView.setSelection(pos);								
			}						
		}    	
    };
    
	/**
	 * Returns -1 for an unknown key. Otherwise it adds the header count, because ListView
	 * positions include the search header; section B at 4 with one header becomes 5.
	 */
	private Integer getSectionPosition(String key)
	{
		Integer pos = sectionPositions.get(key);
		if (pos == null)
			return -1;
		return pos + listView.getHeaderViewsCount();
	}
	
	/**
	 * Clears the searching flag so the next section build adds headers again, and notifies the
	 * adapter so the list refreshes.
	 */
	private void resetSearch(){
		listView.setEmptyView(savedEmptyView);
		searchSource = null;
		savedEmptyView = null;

		if (searchHeaderView != null)
			searchHeaderView.requestFocus();
				
		searching = false;
		adapter.notifyDataSetChanged();
	}
	
	public void filter(String str, boolean force) {
		if (str == null || str.length() < 1){
			resetSearch();
			emptyTextView.setVisibility(GONE);
			return;
		}
		searching = true;
		if (searchSource == null)
		{
			// On the first call of a search, the list's empty view is saved and removed so that
			// only emptyTextView reports no matches.
			savedEmptyView = listView.getEmptyView();
			listView.setEmptyView(null);
			searchSource = new Vector<ListEntry>();
			searchSource.addAll(adapter.getRows());
		}
			
		// Without force, rows added to the adapter after the search began are not searched.
		if(force){  //强制时重新载入搜索源（可能会有新ListEntry新加入）
			searchSource.clear();
			searchSource.addAll(adapter.getRows());
		}			
			
		List<ListEntry> lRows = new Vector<ListEntry>();

		// Each query scans the whole snapshot, not the previous result, so deleting characters can
		// widen the matches again.
		for (ListEntry le : searchSource) {
			if (le.matches(str))
				lRows.add(le);
		}	
		
		adapter.setRows(lRows);
		if (lRows.size() == 0) {
		    emptyTextView.setVisibility(VISIBLE);
		} else {
		    emptyTextView.setVisibility(GONE);
		}
		
		// bindSections makes the index visible again when sections are next built.
		alphabetView.setVisibility(GONE);
	}
	
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	
		@Override
		public void afterTextChanged(Editable s) {
			filter(s.toString(), false);
		}
	};


	public void setAdapter(FriendListAdapter adapter) {
		if (listView != null){
			// The section filter is registered on the adapter before the adapter is attached to
			// the list. If listView is null, the adapter is not stored at all.
			adapter.setRowFilter(new SectionFilter(){
				@Override
				public List<ListEntry> filterSections(List<ListEntry> rows) {
					return bindSections(rows);
				}
			});
			this.adapter = adapter;
			listView.setAdapter(adapter);
		}
	}

	
}
