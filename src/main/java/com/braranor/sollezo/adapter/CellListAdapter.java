/*
 * Backs a list or grid view with ListItem objects that each build their own view. Construction
 * records the allowed layout ids and optionally loads items. It then installs the adapter on the
 * view along with click and long-click listeners; release undoes this and recycles the items. View
 * types come from matching each item's layout id against the recorded ids. Click positions are
 * shifted by the ListView's header count before they index the items.
 */
package com.braranor.sollezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.braranor.sollezo.activity.list.ListItem;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CellListAdapter extends BaseAdapter {

	protected final List<ListItem> items         = new LinkedList<ListItem>();
	/**
	 * Holds the layout ids declared at construction; because it is a set, a duplicate in the input
	 * array counts once.
	 */
	private final Set<Integer> viewTypes = new HashSet<Integer>();
	private AbsListView listView;
	
	public CellListAdapter (AbsListView listView, int[] viewTypes) {
		attach(listView, viewTypes);
		bindListeners();
	}
	
	public CellListAdapter (AbsListView listView, int[] viewTypes, List<ListItem> newItems) {
		attach(listView, viewTypes);
		setItems(newItems);
		bindListeners();
	}
		
	private void attach(AbsListView view, int[] viewTypes) {
		listView = view;		
		this.viewTypes.clear();
		if (viewTypes != null) {
			for (int viewType : viewTypes) {
				this.viewTypes.add(viewType);
			}
		}
	}
	
	/**
	 * In a ListView, header views take the first adapter positions, so click positions must drop
	 * them before indexing items; other views report no headers.
	 */
	private int getHeaderCount() {
		if (listView instanceof ListView) {
			return ((ListView)listView).getHeaderViewsCount();
		}
		return 0;
	}
	
	private void clearItems() {
		for (ListItem item : items) {
			if (item == null) continue;
			item.recycle();
		}
		items.clear();
	}
	
	public void release() {
		clearItems();
		
		if (listView != null) {
			listView.setAdapter(null);	
			
			listView.setOnTouchListener(null);
			listView.setOnItemClickListener(null);
			listView.setOnScrollListener(null);
			listView.setOnCreateContextMenuListener(null);
			listView = null;				
		}
		

	}
	
	private void bindListeners() {
		if (listView == null) return;
		listView.setAdapter(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with one header, a click on position 3 selects items.get(2), and a
				// click on the header gives -1 and is ignored.
				position -= getHeaderCount();
				if (position < 0 || position >= items.size()) {
					return;
				}
				ListItem item = items.get(position);
				if (item == null) return;
				Context context = view.getContext();
				item.onBind(context);			
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				position -= getHeaderCount();
				if (position < 0 || position >= items.size()) {
					return false;
				}
				ListItem item = items.get(position);
				if (item == null) return false;
				Context context = view.getContext();
				// The item decides whether the long press is consumed; returning false leaves it
				// unconsumed.
				return item.isSelectable(context);
			}
		});	
	}
	
	public synchronized List<ListItem> getItems() { return items; }
	
	/**
	 * Replaces the contents without recycling the old items, whereas release recycles them.
	 */
	public synchronized void setItems(List<ListItem> newItems) {
		items.clear();
		
		if (newItems != null) {
			items.addAll(newItems);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		// Android requires at least one view type, so an empty set still reports 1.
		if (viewTypes.size() < 1) {
			return 1;
		}
		return viewTypes.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The returned type is the index of the item's layout id in the set's iteration order.
		// With ids {A, B}, an item using B gets 0 or 1 depending on that order. An item whose
		// layout is not in the set falls back to 0.
		int type = 0;
		ListItem item = items.get(position);
		int layoutId = item.getLayoutId();
		for(int id : viewTypes) {
			if (id == layoutId) {
				return type;
			}
			type += 1;
		}
		
		return 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ListItem item = items.get(position);
		return item != null ? item.getView(listView.getContext(), position, convertView, parent) : convertView;		
	}

}
