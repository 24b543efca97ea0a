/*
 * Caches a list row's child views by resource id in a SparseArray, so binding code can fetch them
 * without searching the row each time. Views enter through cacheView, which searches a row view's
 * subtree, or through putView, which stores a given view. getView and getView2 return the same
 * lookup.
 */
package com.braranor.sollezo.uiwidget;

import android.util.SparseArray;
import android.view.View;

import com.braranor.sollezo.activity.list.BaseListItem;

public class ViewHolder {

    private SparseArray<View> views = new SparseArray<View>();

    private BaseListItem item;

    private int position = 0;

    public void setPosition(int p) {
        position = p;
    }

    public void cacheView(View view, int id) {
        // If the id is not in the row's subtree, findViewById returns null and null is cached.
        views.put(id, view.findViewById(id));
    }

    public void putView(int id, View view) {
        views.put(id, view);
    }

    public View getView2(int id) {
        return views.get(id);
    }

    public View getView(int id) {
        return getView2(id);
    }

    public void setItem(BaseListItem item) {
        this.item = item;
    }

    public void clear() {
        // Empties only the view cache; position and item keep their values.
        views.clear();
    }

}
