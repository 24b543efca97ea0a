/*
 * Screen-side callbacks a chat controller calls to update the title, message list, scroll
 * position, counts, connection and sync state, show a loading dialog and start activities for a
 * result.
 */
package com.braranor.sollezo.activity.chat.control;

import android.content.Intent;

import com.braranor.sollezo.activity.list.ListItem;

import java.util.List;

public interface ChatControlView {

    void updateTitle(String title);

    void onMessagesUpdated(List<ListItem> data, final ChatEvent chatEvent);

    void scrollToPosition(int position);

    void onCountChanged(int count);

    void onSessionRemoved(long session);

    void refreshList(boolean autoBottom);

    void onConnectionChanged(boolean available);

    void showLoadingDialog();

    void startActivityForResult(Intent intent, int request);

    void onSyncStart();

    void onSyncEnd();

}
