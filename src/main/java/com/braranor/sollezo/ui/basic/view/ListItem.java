package com.braranor.sollezo.ui.basic.view;

import android.view.View;

/**
 * A row of an IconGridAdapter: which of the adapter's layouts shows it (an index into the
 * layouts the adapter was given), how it fills a view of that layout, and what a tap on it does.
 */
public abstract class ListItem {

	/**
	 * Defaults to 0, the first layout; override when the adapter has more than one.
	 */
	public int getLayoutIndex() {
		return 0;
	}

	public abstract void bindView(View view);

	public void onClick(View view) {
	}
}
