package com.braranor.sollezo.ui.basic.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows ListItems in a list or grid view, each in one of the given layouts, and hands a tap on a
 * row to its item. Made with its view, it sets itself as that view's adapter.
 */
public class IconGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * layouts[i] is the layout for items whose getLayoutIndex is i; every index must be within 0
	 * to length-1, as view types must stay below getViewTypeCount.
	 */
	private final int[] layouts;
	private List<? extends ListItem> items;

	public IconGridAdapter(AbsListView view, int[] layouts, List<? extends ListItem> items) {
		this.layouts = layouts;
		// The list is kept, not copied; after changing it, call setItems or notifyDataSetChanged.
		this.items = items == null ? new ArrayList<ListItem>() : items;
		// Set up in the constructor, so the view shows the items as soon as the adapter is made.
		view.setAdapter(this);
		view.setOnItemClickListener(this);
	}

	public void setItems(List<? extends ListItem> items) {
		this.items = items == null ? new ArrayList<ListItem>() : items;
		notifyDataSetChanged();
	}

	public void clear() {
		items = new ArrayList<ListItem>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return layouts.length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getLayoutIndex();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = getItem(position);
		View view = convertView;
		// A recycled view comes from the same view type and so has this item's layout; bindView
		// must set every part it shows.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(layouts[item.getLayoutIndex()], parent, false);
		}
		item.bindView(view);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		getItem(position).onClick(view);
	}
}
