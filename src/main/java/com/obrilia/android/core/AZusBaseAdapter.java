/*
 * Abstract BaseAdapter whose subclasses build rows in getMyView; getView records each row returned
 * in a set. BaseActivity.recycleImageViewEx reads that set to reach rows no longer attached to the
 * list, releases their images, then calls clearViewItems.
 */
package com.obrilia.android.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

public abstract class AZusBaseAdapter extends BaseAdapter
{
    // 用于当前activity或者界面被销毁时，回收容器里缓存的图片资源
    protected Set<View> viewItems = new HashSet<View>();

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The set holds each distinct view once, so a reused convertView returned again is not
        // added twice; it grows with each new row view until cleared.
        View retView = getMyView(position, convertView, parent);
        if (null == retView)
        {
            retView = null;
        }
        else
        {
            if (!viewItems.contains(retView))
            {
                viewItems.add(retView);
            }
        }
        return retView;
    }

    public Set<View> getViewItems()
    {
        return viewItems;
    }

    public void clearViewItems()
    {
        viewItems.clear();
    }

    public abstract View getMyView(
            int position,
            View convertView,
            ViewGroup parent);

}
