/*
 * Keeps a static, process-wide pool of inflated friend-circle comment views so they can be reused
 * instead of inflated again. recycle detaches a view from its parent and queues it, and obtain
 * hands back the oldest queued view or inflates a fresh one.
 */
package com.braranor.sollezo.activity.social.friendcircle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * View 回收类，主要用于 评论的回收
 */
public final class ViewRecycler {

    public static List<View> recycledViews = new ArrayList<View>();

    public static List<RoundedImageView> recycledThumbs = new ArrayList<RoundedImageView>();

    public static void recycle(View view) {
        // The size check runs before the add, so the pool can reach 51 views; after that, recycled
        // views are dropped.
        if (recycledViews.size() > 50) {
            return;
        }

        if (view != null) {
            ViewParent parent = view.getParent();
            View child = view;
            // Android refuses to add a view that still has a parent, so the view is detached
            // before it is pooled.
            if (parent != null) {
                ((ViewGroup) parent).removeView(child);
            }

            recycledViews.add(view);
        }
    }

    public static View obtain() {
        if (recycledViews.size() == 0) {
            LayoutInflater inflater = LayoutInflater.from(CocoApplication.getAppContext());
            // Inflated with a null parent, so the root's layout params are not applied until a
            // caller adds the view to a ViewGroup.
            View view = inflater.inflate(R.layout.friend_circle_comment_item, null);
            return view;
        } else {
            return recycledViews.remove(0);
        }
    }

}
