/*
 * Upload task for messages in the chat cache; it acts on a result only while
 * GroupMessageUtil.isMessageSaved reports the message as saved.
 */
package com.braranor.sollezo.bizlogicservice.http;

import android.content.Context;

import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

public final class PrimaryUploadTask extends ChatMessageUploadTask {
    public PrimaryUploadTask(Context context, ChatMessageModel message) {
        super(context, message);
    }

    @Override
    protected ChatMessageDao getMessageDao() {
        return DaoManager.getInstance().getChatCache();
    }

    @Override
    protected boolean canSend() {
        // On a response, false returns before any saving; on a failure, false only removes the row
        // listener.
        return GroupMessageUtil.isMessageSaved(message);
    }
}
