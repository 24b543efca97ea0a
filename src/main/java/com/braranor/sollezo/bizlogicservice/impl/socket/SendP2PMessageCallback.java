/*
 * Handles the server's reply to sending one peer-to-peer message and updates its row in the
 * contact DAO. The responded flag lets only the first of ResponseFail or ResponseSuccess take
 * effect. Each result records its latency since construction in SendTimeStats. Success may add the
 * recipient as a friend, and it raises the stored status to 2, or to 3 for recipient 10000, unless
 * the stored row already has status 2 or higher. Failure either stores status 0, refreshing the
 * helper with the chat service's message when friend verification is required, or registers the
 * message again for resending.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.util.AZusLog;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageResponse;
import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.chat.ChatUiNotifier;
import com.braranor.sollezo.activity.chat.mention.GifService;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GifChatMessage;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.SendTimeStats;
import com.squareup.wire.Wire;

import java.io.IOException;

public class SendP2PMessageCallback extends IMCallbackAdapter {
	private ChatMessageModel chatMessage = null;
	private boolean skipUiNotify = false;
	/**
	 * Set by whichever response arrives first. Later calls return at once, so the message is
	 * updated at most once per callback.
	 */
	private boolean responded;
	/**
	 * Captured at construction and used to compute the latency recorded on both the success and
	 * failure paths.
	 */
	private long startTime;

	public SendP2PMessageCallback(ChatMessageModel message, boolean skipUiNotify) {
		this.chatMessage = message;
		this.skipUiNotify = skipUiNotify;
		this.startTime = System.currentTimeMillis();
	}

	@Override
	public void ResponseFail(int errorcode, String errormsg, String throwable, byte[] data) {
		AZusLog.d("CocoMsg", "SendMessage fail callback from server, touid=" + chatMessage.getTouid() + ",msgtype=" + chatMessage.getMsgtype() + ",msgid=" + chatMessage.getMsgtime());
		if (responded)
			return;
		responded = true;
		onSendFailure(errorcode);
	}

	@Override
	public void ResponseSuccess(String pdu_name, byte[] headpdu, byte[] bodypdu) {
		if (responded)
			return;
		// The flag is set before parsing, so a body that fails to parse still blocks any later
		// response.
		responded = true;
		try {
			AZusLog.d("CocoMsg", "SendMessage success callback from server, touid=" + chatMessage.getTouid() + ",msgtype=" + chatMessage.getMsgtype() + ",msgid=" + chatMessage.getMsgtime());
			SendP2PMessageResponse response = new Wire().parseFrom(bodypdu, SendP2PMessageResponse.class);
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
		long latency = System.currentTimeMillis() - startTime;
		// Latency is recorded as a success before any of the checks below, even if no row gets
		// updated.
		SendTimeStats.getInstance().record(latency, true);
		// not yet a friend and not one of the excluded message types
		if (!FriendHelper.isFriend(chatMessage.getTouid())
				&& chatMessage.getMsgtype() != 8
				&& chatMessage.getMsgtype() != 14
				&& chatMessage.getMsgtype() != 16) {
			// The friend is added under the P2P chat plugin id.
			FriendHelper.addFriend(chatMessage.getTouid(), EPLUGINID.EPLUGINID_P2P_CHAT.getValue());
		}
		ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
		ChatMessageDao contactDao = DaoManager.getInstance().getContactDao();
		if (contactDao == null)
			return;
		// The stored row is looked up by sender uid and msgtime so that a row already at status 2
		// or above is not overwritten.
		ChatMessageModel tmpModel = contactDao.findMessage(chatMessage.getFromuid(), chatMessage.getMsgtime());
		if (tmpModel == null)
			return;
		if (tmpModel.getStatus() >= 2)
			return;
		chatMessage.setStatus(2);
		// Recipient 10000 is stored with status 3 instead of 2.
		if (10000L == chatMessage.getTouid()) {
			chatMessage.setStatus(3);
		}
		chatMessage.encodeBlob();
		contactDao.saveMessage(chatMessage);
		// Only msgtype 0 is broadcast, passing 0 as the second argument.
		if (!skipUiNotify && chatMessage.getMsgtype() == 0) {
			ChatUiNotifier.ChatBroadcasts.broadcastSent(chatMessage.getTouid(), 0);
		}

		ChatMessageHelper.insertMessage(chatMessage);

		// A GIF whose blob has updateFav set is also handed to GifService.
		if(chatMessage instanceof GifChatMessage){
			GifChatMessage gifChatMessage = (GifChatMessage)chatMessage;
			if(gifChatMessage.getBlobObj().updateFav){
				GifService.addGif(gifChatMessage.getBlobObj(),false);
			}
		}
	}

	void onSendFailure(int resCode) {
		long latency = System.currentTimeMillis() - startTime;
		SendTimeStats.getInstance().record(latency, false);
		// A message that is not stored only has its listener removed, after the failure latency
		// has already been recorded.
		if (!MessageProtoConverter.isMessageStored(chatMessage)) {
			ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
			return;
		}
		ChatMessageModel serverLastMessage2 = null;
		// Defaults to true, so a friend-verification error always finalises the message without
		// the network and time check.
		boolean isNotNeedResend = true;
		if (ECocoErrorcode.ECocoErrorcode_SENDP2P_NEEDFRIENDVERIFICATION.getValue() == resCode) {
			// For that error, ChatMessageHelper later receives the chat service's message for this
			// recipient instead of the failed one.
			serverLastMessage2 = ServiceRegistry.getChatMessageService().getChatMessage(chatMessage.getTouid());
		} else {
			// keep resending while the network is down, for up to five minutes
			isNotNeedResend = resCode <= 0 ? (!AppUtils.isNetworkAvailable(CocoApplication.getAppContext()) && System.currentTimeMillis() - chatMessage.getStartSendTime() <= 300000L ? false
					: true)
					: true;
		}
		// Example: ret 3 stores status 0. A ret of 0 or less with no network, 100000 ms after the
		// first send, keeps the message registered for resending.
		if (isNotNeedResend) {
			ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
			ChatMessageDao contactDao = DaoManager.getInstance().getContactDao();
			if (contactDao == null)
				return;
			chatMessage.setStatus(0);
			chatMessage.encodeBlob();
			contactDao.saveMessage(chatMessage);
			if (serverLastMessage2 != null)
				ChatMessageHelper.insertMessage(serverLastMessage2);
			else
				ChatMessageHelper.insertMessage(chatMessage);
		} else {
			// Without a contact DAO the message is not re-registered and its listener is removed.
			if (DaoManager.getInstance().getContactDao() == null) {
				ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
				return;
			}
			ServiceRegistry.getRowListenerManager().addListener(chatMessage);
		}
	}
}
