/*
 * A chat search result that groups the matched messages of one conversation, identified by a user,
 * a group or a nearby group. Callers add messages and set a timestamp. compareTo orders results by
 * that timestamp in the reverse of AppUtils.compare order. bindView shows the conversation title
 * with the query highlighted, then either the single matched message or a count of related
 * messages. bindTime shows the date of the first message.
 */
package com.braranor.sollezo.activity.search.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchItem extends SearchModel implements Comparable {

    private List<ChatMessageModel> messages = new ArrayList<ChatMessageModel>();
    private long timestamp;

    /**
     * A null user returns early and leaves type, title, avatar and kind at their default values.
     */
    public ChatSearchItem(UserModel user) {
        if (user == null) {
            return;
        }
        setType(SearchModel.SEARCH_TYPE_CHAT);
        this.user = user;
        this.title = this.user.getDisplayName();
        this.avatar = this.user.getAvatarPrevUrl();
        markAsUser();
    }

    public ChatSearchItem(GroupModel m) {
        super();
        if (m == null)
            return;
        setType(SearchModel.SEARCH_TYPE_CHAT);
        group = m;
        title = group.getDisplayName();
        avatar = group.getGroupAvatar();
        markAsGroup();
    }


    /**
     * Nearby groups are stored in the same group field, so GroupNearByModel must be assignable to
     * GroupModel. They are told apart from ordinary groups only by the nearby kind.
     */
    public ChatSearchItem(GroupNearByModel m) {
        super();
        if (m == null)
            return;
        setType(SearchModel.SEARCH_TYPE_CHAT);
        group = m;
        title = group.getDisplayName();
        avatar = group.getGroupAvatar();
        markAsNearby();
    }

    public void addMessage(ChatMessageModel msg) {
        messages.add(msg);
    }

    public List<ChatMessageModel> getMessages() {
        return messages;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int compareByTimestamp(ChatSearchItem another) {
        // Negating the comparison reverses AppUtils.compare order, so the sort runs opposite to
        // that method's ordering of timestamps.
        return -AppUtils.compare(timestamp, another.getTimestamp());
    }

    public boolean hasSingleMessage() {
        return messages != null && messages.size() == 1;
    }


    @Override
    public void bindView(String query, TextView tv, TextView tv2, Context context) {
        setHighlightedText(query, tv, "", title, "");
        tv2.setVisibility(View.VISIBLE);
        // Exactly one message is shown in full with highlighting. Zero or several messages show a
        // count instead; for example, 3 messages fill the related-messages format string with 3.
        if (messages.size() == 1) {
            setHighlightedText(query, tv2, "", messages.get(0).getContent(), "");
        } else {
            tv2.setText(String.format(context.getString(R.string.chat_search_related_messages), messages.size()));
        }
    }

    /**
     * The index must lie within the message list, or get throws IndexOutOfBoundsException.
     */
    public long getRowIdAt(int i) {
        return messages.get(i).getRowid();
    }

    @Override
    public int compareTo(Object another) {
        // The argument is cast without a check, so comparing with anything but a ChatSearchItem
        // throws ClassCastException.
        return compareByTimestamp((ChatSearchItem)another);
    }

    @Override
    public void bindTime(TextView tvTime) {
        if (messages == null || messages.isEmpty()){
            tvTime.setVisibility(View.GONE);
        }else {
            // Only the first message's display time is used. A time of zero or less hides the
            // label, just as an empty list does.
            long time = messages.get(0).getDisplaytime();
            if (time > 0){
                tvTime.setVisibility(View.VISIBLE);
                MessageHelper2.setDateLabel(tvTime, time);
            }else {
                tvTime.setVisibility(View.GONE);
            }
        }
    }

}
