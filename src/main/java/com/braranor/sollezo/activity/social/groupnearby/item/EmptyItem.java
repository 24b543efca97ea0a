/*
 * List row with no data or behaviour of its own; it only supplies the nearby-group empty layout.
 */
package com.braranor.sollezo.activity.social.groupnearby.item;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;

public class EmptyItem extends BaseListItem {
	@Override
	public int getLayoutId() {
		return R.layout.list_item_groupnearby_empty;
	}

}
