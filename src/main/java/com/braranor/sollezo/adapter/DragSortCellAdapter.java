/*
 * Extends the cell adapter with drag-and-drop reordering for a DragSortListView; of its three
 * callbacks, only drop changes the item list.
 */
package com.braranor.sollezo.adapter;

import android.widget.AbsListView;

import com.braranor.sollezo.activity.list.ListItem;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

public class DragSortCellAdapter extends CellListAdapter implements DragSortListView.DragSortListener {
	
	public DragSortCellAdapter(AbsListView listView, int[] viewTypes, List<ListItem> items) {
		super(listView, viewTypes, items);
		
	}

	/**
	 * Moves the item at {@code from} to {@code to}, shifting the items in between.
	 */
	@Override
	public void drop(int from, int to) {
		// Shifts each neighbour one step toward from, then writes the saved item into to. For
		// example, [a,b,c,d] with drop(0,2) becomes [b,c,a,d], and drop(3,1) becomes [a,d,b,c].
		if (from == to) return;
		ListItem item = items.get(from);
		if (from > to) {
			while (from > to) {
				items.set(from, items.get(from - 1));
				from--;
			}
		} else {
			while (from < to) {
				items.set(from, items.get(from + 1));
				from++;
			}
		}
		items.set(to, item);
		notifyDataSetChanged();				
	}

	@Override
	public void remove(int index) {
		
	}

	@Override
	public void drag(int from, int to) {
		
	}
	
	

}
