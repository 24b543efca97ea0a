/*
 * Static list row that only supplies the no-nearby-groups layout and adds no binding or click
 * behaviour.
 */
package com.braranor.sollezo.activity.social.groupnearby.item;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;

public class NoNearbyGroupItem extends BaseListItem {
	@Override
	public int getLayoutId() {
		return R.layout.list_item_nonearbygroup;
	}

}
