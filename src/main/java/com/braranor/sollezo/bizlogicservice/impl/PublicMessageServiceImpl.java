/*
 * Stores public-account messages pushed as PublicMessageNotify in the media cache DAO, skipping
 * any msgid already stored, and announces each new one. Its sender hooks give ChatMessageSender
 * chat type -1, no upload task and no socket send.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import com.sollezo.javaserver.cocopublicapp.proto.PublicMessageNotify;
import com.braranor.sollezo.bizlogicservice.PublicMessageService;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.httpservice.HttpServiceTask;
import com.braranor.sollezo.utils.LockEventBus;

public class PublicMessageServiceImpl extends ChatMessageSender implements PublicMessageService {

	/**
	 * A null notify or a missing DAO is ignored. Conversion and save errors are printed and
	 * dropped. The notification uses type 4 with notifyMessage false.
	 */
	@Override
	public void handlePublicNotify(PublicMessageNotify notify) {
		if (notify == null) {
			return;
		}
		ChatMessageDao dao = DaoManager.getInstance().getMediaCache();
		if (dao == null) {
			return;
		}
		// The message id is the duplicate check: an existing row ends the call before conversion.
		ChatMessageModel messageModel = dao.getMessageById(notify.msgid);
		if (messageModel != null) {
			return;
		}
		try {
			ChatMessageModel newMessage = PublicMessageConverter.buildChatMessage(notify);
			dao.saveMessage(newMessage);
			ChatMessageHelper.saveMessage(newMessage);
			LockEventBus.notifyMessage(newMessage, 4, newMessage.getSessionid(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ChatMessageDao getMessageDao() {
		return DaoManager.getInstance().getMediaCache();
	}

	@Override
	protected int getChatType() {
		return -1;
	}

	@Override
	protected HttpServiceTask createUploadTask(ChatMessageModel message) {
		return null;
	}

	@Override
	protected void prepareMessage(ChatMessageModel message) {
		message.setFromPublicMsgTable();
	}

	@Override
	protected void sendWithoutUpload(ChatMessageModel message) {
	}
}
