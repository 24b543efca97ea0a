/*
 * List row with no data or behavior of its own, shown by inflating the list_item_split_empty
 * layout.
 */
package com.braranor.sollezo.activity.chat.bubble;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.WrapperListItem;

public final class EmptySplitItem extends WrapperListItem {
	
	

	@Override
	public int getContentLayoutId() {
		return R.layout.list_item_split_empty;
	}
	
}
