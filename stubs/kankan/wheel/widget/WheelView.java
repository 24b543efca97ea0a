/*
 * Stand-in for the kankan wheel widget's WheelView (kankan.wheel.widget, not served by a
 * registry): shows the adapter's current item and returns it; there is no scrolling wheel.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends FrameLayout {

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private WheelViewAdapter adapter;
	private int currentItem;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		showCurrent();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Sets the current item, kept within the adapter's items, and tells the listeners. */
	public void setCurrentItem(int index) {
		if (adapter != null && adapter.getItemsCount() > 0) {
			index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		}
		int old = currentItem;
		currentItem = index;
		showCurrent();
		if (old != index) {
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	/** Sets the current item (there is no animation here). */
	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index);
	}

	/** Adds a change listener. */
	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private void showCurrent() {
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (adapter != null && currentItem >= 0 && currentItem < adapter.getItemsCount()) {
			View item = adapter.getItem(currentItem, old, this);
			if (item != null) {
				addView(item);
			}
		}
	}
}
