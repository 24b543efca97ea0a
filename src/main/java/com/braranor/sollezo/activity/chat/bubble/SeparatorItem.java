/*
 * A list row with no data or behaviour that only supplies the group separator-line layout.
 */
package com.braranor.sollezo.activity.chat.bubble;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.WrapperListItem;

public final class SeparatorItem extends WrapperListItem
{
	@Override
	public int getContentLayoutId()
	{
		return R.layout.list_item_group_sepline;
	}
}
