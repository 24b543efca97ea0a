/*
 * Renders a group-event row: the content layout is fixed, content actions are turned off, and
 * binding only writes a fixed string resource into the time_split text view, which createView
 * caches in the holder first.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class GroupEventChatItem extends BaseChatMessageItem {

    public GroupEventChatItem(ChatMessageModel message, ChatItemListeners listeners) {
        super(message, listeners);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.list_item_group_event;
    }

    @Override
    protected boolean hasContentActions() {
        return false;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        // A null message leaves the row as inflated, with no text set.
        if (message == null) {
            return;
        }
        TextView time = (TextView) holder.getView2(R.id.time_split);
        time.setText(R.string.request_from_stranger);
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        // Caching the view here lets bindAdView fetch it through getView2 instead of searching the
        // layout again.
        holder.cacheView(view, R.id.time_split);
        return view;
    }
}
