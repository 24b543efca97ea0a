/*
 * Sends a chat message through ChatMessageUploadTask, using the session DAO for storage. Sending
 * is allowed only when MessageProtoConverter.isMessageStored accepts the message.
 */
package com.braranor.sollezo.bizlogicservice.http;

import android.content.Context;

import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

public final class ChatMessageSendTask extends ChatMessageUploadTask {

	public ChatMessageSendTask(Context context, ChatMessageModel message) {
		super(context, message);
	}

	@Override
	protected ChatMessageDao getMessageDao() {
		return DaoManager.getInstance().getSessionDao();
	}

	@Override
	protected boolean canSend() {
		return MessageProtoConverter.isMessageStored(message);
	}
}
