/*
 * Abstract base for rows in the lock-screen quick-reply list. Every subclass renders into
 * quickreply_chat_item and must expose its LockChatModel, and the constructor records an int type
 * code.
 */
package com.braranor.sollezo.activity.lock.bubble;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.dao.model.chatmessage.LockChatModel;

public abstract class LockChatItem extends BaseListItem {
    private int type;

    public LockChatItem(int type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.quickreply_chat_item;
    }

    public abstract LockChatModel getLockChatModel();
}
