/*
 * Backs a ListView with a private copy of ListItem rows that each draw themselves. The constructor
 * registers the row layout ids as view types, setItems replaces the copy and refreshes the list,
 * and getView forwards to the item using the last context given.
 */
package com.braranor.sollezo.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braranor.sollezo.activity.list.ListItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchResultAdapter extends BaseAdapter {
	private static final String TAG = "a";

	private Context context;
	/**
	 * Own copy of the rows, so callers that change their list must call setItems to update it.
	 */
	private final List<ListItem> items = new ArrayList<ListItem>();


	private final Set<Integer> layoutIds = new HashSet<Integer>();

	public SearchResultAdapter(int[] viewTypes, Context context, List<ListItem> items) {
		layoutIds.clear();
		if (viewTypes != null) {
			for (int i = 0, j = viewTypes.length; i < j; i++) {
				layoutIds.add(viewTypes[i]);
			}
		}
		setItems(context, items);
	}

	/**
	 * A null list leaves the adapter empty; the context given here is the one getView passes to
	 * items.
	 */
	public synchronized void setItems(Context context, List<ListItem> tempItems) {
		this.context = context;
		items.clear();
		if (null != tempItems)
			items.addAll(tempItems);

		this.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs at least one view type, so an empty set still reports 1.
		if (layoutIds.size() < 1)
			return 1;
		else
			return layoutIds.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The type is the position of the item's layout id in the set's iteration order, fixed
		// while the set is unchanged. Example: with two ids registered, an item matching the
		// second iterated id gets type 1; an unknown id falls back to 0.
		int layoutId = items.get(position).getLayoutId();
		int i = 0;
		Iterator<Integer> iterator = layoutIds.iterator();
		while (iterator.hasNext()) {
			if (iterator.next() == layoutId)
				return i;
			i++;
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
		// A null item returns convertView unchanged.
		return item != null ? item.getView(context, position, convertView, parent) : convertView;
    }
}
