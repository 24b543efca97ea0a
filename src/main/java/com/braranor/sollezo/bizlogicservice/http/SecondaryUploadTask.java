/*
 * Upload task for messages in the topic cache; it acts on a result only while
 * NearbyMessageUtil.isInNearbyTable finds the message.
 */
package com.braranor.sollezo.bizlogicservice.http;

import android.content.Context;

import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

public final class SecondaryUploadTask extends ChatMessageUploadTask {
    public SecondaryUploadTask(Context context, ChatMessageModel message) {
        super(context, message);
    }

    @Override
    protected ChatMessageDao getMessageDao() {
        return DaoManager.getInstance().getTopicCache();
    }

    @Override
    protected boolean canSend() {
        // A false result here makes onResponse return early and makes onFailure only remove the
        // row listener.
        return NearbyMessageUtil.isInNearbyTable(message);
    }
}
