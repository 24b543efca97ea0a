/*
 * Cell list adapter for a ListView whose only declared layout is list_item_wrapper, so
 * getItemViewType always returns 0.
 */
package com.braranor.sollezo.adapter;

import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.ListItem;

import java.util.List;

public class WrapperListAdapter extends CellListAdapter {

	public WrapperListAdapter(ListView listView, List<ListItem> items) {
		super(listView, new int[]{R.layout.list_item_wrapper}, items);
	}

}
