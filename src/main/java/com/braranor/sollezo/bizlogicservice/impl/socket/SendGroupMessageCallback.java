/*
 * Handles the server's reply to sending one group chat message and updates the stored copy of that
 * message. A transport failure and a decoded reply with a nonzero ret both go to onSendFailure,
 * while ret 0 goes to onSendSuccess. On success the message gets status 2 in the chat cache and is
 * saved, a sent broadcast may go out, and ChatMessageHelper gets the new copy. On failure the
 * message either gets status 0 or is re-registered with the row listener manager. Neither path
 * writes anything when GroupMessageUtil reports that the message is not saved.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupchat.proto.SendGroupMessageResponse;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.chat.ChatUiNotifier;
import com.braranor.sollezo.activity.chat.mention.GifService;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GifChatMessage;
import com.braranor.sollezo.utils.AppUtils;
import com.squareup.wire.Wire;

import java.io.IOException;

public class SendGroupMessageCallback extends IMCallbackAdapter {
	/**
	 * The message this callback reports on. Its status, blob and table flag are changed in place
	 * and then saved.
	 */
	private ChatMessageModel chatMessage = null;
	/**
	 * When true, only the sent broadcast is suppressed. Storage and helper updates still run.
	 */
	private boolean skipUiNotify = false;

	public SendGroupMessageCallback(ChatMessageModel message, boolean skipUiNotify) {
		this.chatMessage = message;
		this.skipUiNotify = skipUiNotify;
	}

	@Override
	public void ResponseFail(int errorcode, String errormsg, String throwable, byte[] data) {
		AZusLog.d("CocoMsg", "SendGroupMessage fail callback from server, touid=" + chatMessage.getTouid() + ",msgtype=" + chatMessage.getMsgtype() + ",msgid=" + chatMessage.getMsgtime());
		onSendFailure(errorcode);
	}

	@Override
	public void ResponseSuccess(String pdu_name, byte[] headpdu, byte[] bodypdu) {
		try {
			AZusLog.d("CocoMsg", "SendGroupMessage success callback from server, touid=" + chatMessage.getTouid() + ",msgtype=" + chatMessage.getMsgtype() + ",msgid=" + chatMessage.getMsgtime());
			// Only the body PDU is decoded. An IOException while parsing is logged, and neither
			// the success path nor the failure path runs.
			SendGroupMessageResponse response = new Wire().parseFrom(bodypdu, SendGroupMessageResponse.class);
			Integer resCode = response.ret;
			if (resCode != 0) {
				onSendFailure(resCode);
			} else {
				onSendSuccess();
			}
		} catch (IOException e) {
			AZusLog.e("AZusLog", e);
		}
	}

	void onSendSuccess() {
		ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
		// The listener is removed first, so a message that is not saved is dropped without a row
		// being written.
		if (!GroupMessageUtil.isMessageSaved(chatMessage))
			return;
		ChatMessageDao contactDao = DaoManager.getInstance().getChatCache();
		if (contactDao == null)
			return;
		// Status and blob are set before saveMessage so that the stored row holds both.
		chatMessage.setStatus(2);
		chatMessage.encodeBlob();
		contactDao.saveMessage(chatMessage);
		// Only msgtype 0 is broadcast. This class passes 1, where the nearby and P2P callbacks
		// pass 3 and 0.
		if (!skipUiNotify && chatMessage.getMsgtype() == 0) {
			ChatUiNotifier.ChatBroadcasts.broadcastSent(chatMessage.getTouid(), 1);
		}

		ChatMessageHelper.insertMessage(chatMessage);

		// A GIF whose blob has updateFav set is also handed to GifService after the save.
		if(chatMessage instanceof GifChatMessage){
			GifChatMessage gifChatMessage = (GifChatMessage)chatMessage;
			if(gifChatMessage.getBlobObj().updateFav){
				GifService.addGif(gifChatMessage.getBlobObj(), false);
			}
		}
	}

	void onSendFailure(int resCode) {
		if (!GroupMessageUtil.isMessageSaved(chatMessage)) {
			ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
			return;
		}
		// keep resending while the network is down, for up to five minutes
		boolean isNotNeedResend = resCode <= 0 ? (!AppUtils.isNetworkAvailable(CocoApplication.getAppContext()) && System.currentTimeMillis() - chatMessage.getStartSendTime() <= 300000L ? false
				: true)
				: true;
		// Example: a ret of 5 is positive, so isNotNeedResend is true and the message is saved
		// with status 0. An errorcode of -1 with no network, 120000 ms after getStartSendTime,
		// makes it false.
		if (isNotNeedResend) {
			ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
			ChatMessageDao contactDao = DaoManager.getInstance().getChatCache();
			if (contactDao == null)
				return;
			chatMessage.setStatus(0);
			chatMessage.encodeBlob();
			contactDao.saveMessage(chatMessage);
			ChatMessageHelper.insertMessage(chatMessage);
		} else {
			// Without a chat cache the message is not kept for resending, so its listener is
			// removed.
			if (DaoManager.getInstance().getChatCache() == null) {
				ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
				return;
			}
			chatMessage.setFromGroupTable();
			ServiceRegistry.getRowListenerManager().addListener(chatMessage);
		}
	}
}
