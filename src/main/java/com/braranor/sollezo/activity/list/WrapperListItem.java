/*
 * Row whose recycled outer view is always the list_item_wrapper LinearLayout. The row's own inner
 * view, inflated from getContentLayoutId, is cached in a soft reference and moved into whichever
 * wrapper the list hands back. The inner view thus follows the item, not the list position.
 * getHolder and findViewInWrapper reach the cached inner view's ViewHolder, and return null once
 * it is gone.
 */
package com.braranor.sollezo.activity.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.ViewHolder;

import java.lang.ref.SoftReference;

public abstract class WrapperListItem extends BaseListItem {

    private SoftReference<View> cachedView = null;

    public abstract int getContentLayoutId();

    /**
     * Final, so every wrapper row shares one outer layout.
     */
    public final int getLayoutId() {
        return R.layout.list_item_wrapper;
    }

    public View createView(Context ctx, ViewHolder holder, int index, ViewGroup parent) {
        return LayoutInflater.from(ctx).inflate(getContentLayoutId(), parent, false);
    }

    public View findViewInWrapper(int id) {
        if (cachedView == null) {
            return null;
        }

        View layout = cachedView.get();
        if (layout == null) {
            return null;
        }

        ViewHolder holder = (ViewHolder) layout.getTag();
        if (holder == null) {
            return null;
        }

        return holder.getView2(id);
    }

    @Override
    public View getView(Context ctx, int cellIndex, View destinationView, ViewGroup parent) {
        ViewHolder holder = null;
        if (destinationView == null) {
            destinationView = LayoutInflater.from(ctx).inflate(getLayoutId(), null);
        }

        LinearLayout wrapper = (LinearLayout) destinationView;
        View wrappedView = null;

        if (cachedView != null) {
            wrappedView = cachedView.get();
        }

        if (wrappedView != null) {
            // Unless this wrapper already shows the cached inner view as its first child, the
            // inner view is attached again below.
            holder = (ViewHolder) wrappedView.getTag();
        }

        //check views
        if (wrappedView != null && wrapper.getChildAt(0) == wrappedView) {
            //good
        } else {
            //need to reinitialize
            if (wrappedView == null) {
                if (holder != null) {
                    holder.clear();
                }
                // A cleared or missing soft reference means a new holder and inner view are built.
                holder = new ViewHolder();
                wrappedView = createView(ctx, holder, cellIndex, parent);
                wrappedView.setTag(holder);
            }

            // A view can have only one parent, so the inner view is taken out of the wrapper it
            // last sat in before being added here.
            LinearLayout oldLayout = (LinearLayout) wrappedView.getParent();
            if (oldLayout != null) {
                oldLayout.removeAllViews();
            }

            wrapper.removeAllViews();
            wrapper.addView(wrappedView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )
            );
            holder.setPosition(getContentLayoutId());

            cachedView = new SoftReference<View>(wrappedView);
        }

        if (holder != null) {
            // The hook receives the wrapper, not the inner view, as destinationView.
            bindAdView(holder, cellIndex, destinationView, parent);
        }

        return destinationView;
    }

    protected ViewHolder getHolder() {
        View v = null;
        if (cachedView != null) {
            v = cachedView.get();
        }
        ViewHolder vh = null;
        if (v != null) {
            vh = (ViewHolder) v.getTag();
        }
        return vh;
    }
}
