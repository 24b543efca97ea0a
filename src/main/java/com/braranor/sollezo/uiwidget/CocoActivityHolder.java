package com.braranor.sollezo.uiwidget;

import android.app.Activity;
import android.content.Context;

import com.braranor.sollezo.adapter.CellListAdapter;

/**
 * The moments screen as its list rows see it: the rows open screens from its activity and pass
 * their taps and menus back to it.
 */
public interface CocoActivityHolder {
    /**
     * The activity that rows use to open other screens.
     */
    Activity getViewRootActivity();

    Context getHostContext();

    CellListAdapter getCommentAdapter();

    void onItemAction(long topicId, long commentId, int action, int y, long userId);

    void onShowContextMenu(int type, String content);

    void showCommentMenu(int type, String content, long topicId, long commentId, long userId, long extra);
}
