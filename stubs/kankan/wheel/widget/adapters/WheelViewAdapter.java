/*
 * Stand-in for the kankan wheel widget's WheelViewAdapter (kankan.wheel.widget.adapters, not
 * served by a registry): the items a WheelView shows.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The view of the item at index; convertView may be reused. */
	View getItem(int index, View convertView, ViewGroup parent);
}
