/*
 * Default list row. getView reuses a recycled view when given one, and otherwise inflates
 * getLayoutId through createView. It keeps a ViewHolder as the view's tag and calls the bindAdView
 * hook, which subclasses override to fill the row. The last holder bound is kept through a weak
 * reference, so recycle can clear it without keeping it alive. The remaining members are flags and
 * defaults that return null, false or getTitle.
 */
package com.braranor.sollezo.activity.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.dao.model.sns.SnsModel;
import com.braranor.sollezo.uiwidget.ViewHolder;

import java.lang.ref.WeakReference;

public abstract class BaseListItem implements ListItem {

    private WeakReference<ViewHolder> holder = null;

    private boolean checked = false;

    private boolean enabled = true;

    private boolean pinned = false;

    /** Rows draw their divider while selectable; a list's last row is set unselectable. */
    private boolean selectable = true;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void recycle() {
        if (holder != null && holder.get() != null) {
            holder.get().clear();
        }
        holder = null;
    }

    public View createView(Context ctx, ViewHolder holder, int index, ViewGroup parent) {
        return LayoutInflater.from(ctx).inflate(getLayoutId(), parent, false);
    }

    public SnsModel getSnsModel() {
        return null;
    }

    @Override
    public String getDisplayName4() {
        return getTitle();
    }

    public String getSortKey() {
        return getTitle();
    }

    /**
     * Default rows never match a search query.
     */
    public boolean matchesQuery(String query) {
        return false;
    }

    @Override
    public View getView(Context ctx, int cellIndex, View destinationView, ViewGroup parent) {
        ViewHolder holder = null;
        // New views get a fresh holder as their tag; reused views bring theirs back.
        if (destinationView == null) {
            View itemView;
            holder = new ViewHolder();
            itemView = createView(ctx, holder, cellIndex, parent);
            itemView.setTag(holder);
            destinationView = itemView;
        } else {
            holder = (ViewHolder) destinationView.getTag();
        }

        // A reused view without a holder tag is returned unbound.
        if (holder != null) {
            bindAdView(holder, cellIndex, destinationView, parent);
            holder.setItem(this);
            // One holder can serve several items over time as views are recycled; recycle clears
            // whichever holder this item last bound.
            this.holder = new WeakReference<ViewHolder>(holder);
        }

        return destinationView;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        checked = value;
    }

    public void onBind(Context c) {
    }

    public void bindAdView(ViewHolder holder, int cellIndex,
            View destinationView, ViewGroup parent) {
    }

    /**
     * Unrelated to the selectable field; always false here.
     */
    public boolean isSelectable(Context context) {
        return false;
    }

    public String getTitle() {
        return null;
    }

    public boolean isEditable() {
        return false;
    }
}
