/*
 * Handles the server's reply to sending one group-nearby message and updates its row in the topic
 * cache. A transport failure, or a decoded reply whose ret is null or nonzero, goes to
 * onSendFailure. A ret of 0 goes to onSendSuccess along with the server's dbmsgid. Success stores
 * status 2 and the server message id, may broadcast the send, and refreshes ChatMessageHelper.
 * Failure either stores status 0 or flags the message as coming from the nearby table and
 * registers it again with the row listener manager.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupnearby.proto.SendGroupNearbyMessageResponse;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.chat.ChatUiNotifier;
import com.braranor.sollezo.activity.chat.mention.GifService;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GifChatMessage;
import com.braranor.sollezo.utils.AppUtils;
import com.squareup.wire.Wire;

import java.io.IOException;

public class SendGroupNearbyMessageCallback extends IMCallbackAdapter {

	/**
	 * The message being reported on. It is mutated and saved by both result paths.
	 */
	private ChatMessageModel chatMessage = null;
	/**
	 * Suppresses only the sent broadcast, not the save or the helper update.
	 */
	private boolean skipUiNotify = false;
	public SendGroupNearbyMessageCallback(ChatMessageModel message, boolean skipUiNotify) {
		this.chatMessage = message;
		this.skipUiNotify = skipUiNotify;
	}

	@Override
	public void ResponseFail(int errorcode, String errormsg,String throwable, byte[] data) {
		AZusLog.d("CocoMsg", "SendGroupNearbyMessage fail callback from server, touid=" + chatMessage.getTouid() + ",msgtype=" + chatMessage.getMsgtype() + ",msgid=" + chatMessage.getMsgtime());
		onSendFailure(errorcode);
	}


	@Override
	public void ResponseSuccess(String pdu_name, byte[] headpdu, byte[] bodypdu) {
		try {
			AZusLog.d("CocoMsg", "SendGroupNearbyMessage success callback from server, touid=" + chatMessage.getTouid() + ",msgtype=" + chatMessage.getMsgtype() + ",msgid=" + chatMessage.getMsgtime());
			// Only the body PDU is parsed. An IOException is logged and the message is left as it
			// was.
			SendGroupNearbyMessageResponse response = new Wire().parseFrom(bodypdu,SendGroupNearbyMessageResponse.class);
			Integer resCode = response.ret;
			// Unlike the group and P2P callbacks, a missing ret is also sent down the failure path
			// here.
			if (resCode == null || resCode != 0) {
				onSendFailure(resCode);
			} else {
				onSendSuccess(response.dbmsgid);
			}
		} catch (IOException e) {
			AZusLog.e("AZusLog", e);
		}

	}

	void onSendSuccess(Long srvMsgId) {
		ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
		// The listener is removed even for messages that are no longer in the nearby table, so
		// those end here without a save.
		if (!NearbyMessageUtil.isInNearbyTable(chatMessage))
			return;

		ChatMessageDao contactDao = DaoManager.getInstance().getTopicCache();
		if (contactDao == null)
			return;
		chatMessage.setStatus(2);
		chatMessage.encodeBlob();
		// A null dbmsgid leaves any existing server message id in place.
		if(srvMsgId != null)
			chatMessage.setSrvMsgId(srvMsgId);
		contactDao.saveMessage(chatMessage);
		// Broadcasts only for msgtype 0, passing 3 as the second argument.
		if (!skipUiNotify && chatMessage.getMsgtype() == 0) {
			ChatUiNotifier.ChatBroadcasts.broadcastSent(chatMessage.getTouid(), 3);
		}

		ChatMessageHelper.insertMessage(chatMessage);

		// A GIF with updateFav set is also added through GifService once the row is stored.
		if(chatMessage instanceof GifChatMessage){
			GifChatMessage gifChatMessage = (GifChatMessage)chatMessage;
			if(gifChatMessage.getBlobObj().updateFav){
				GifService.addGif(gifChatMessage.getBlobObj(), false);
			}
		}
	}

	void onSendFailure(int resCode) {
		if (!NearbyMessageUtil.isInNearbyTable(chatMessage)) {
			ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
			return;
		}
		// keep resending while the network is down, for up to five minutes
		boolean isNotNeedResend = resCode <= 0 ? (!AppUtils.isNetworkAvailable(CocoApplication.getAppContext()) && System.currentTimeMillis() - chatMessage.getStartSendTime() <= 300000L ? false
				: true)
				: true;
		// Example: a ret of 7 gives true, so the message is stored with status 0. A ret of 0 or
		// less with the network down, 60000 ms after the first send, gives false, and the message
		// is registered for another attempt.
		if (isNotNeedResend) {
			ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
			ChatMessageDao contactDao = DaoManager.getInstance().getTopicCache();
			if (contactDao == null)
				return;
			chatMessage.setStatus(0);
			chatMessage.encodeBlob();
			contactDao.saveMessage(chatMessage);
			ChatMessageHelper.insertMessage(chatMessage);
		} else {
			// If the topic cache is gone, the message is not re-registered and its listener is
			// removed.
			if (DaoManager.getInstance().getTopicCache() == null) {
				ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
				return;
			}
			// The message is flagged as belonging to the nearby table before it is added back to
			// the row listener manager.
			chatMessage.setFromNearbyTable();
			ServiceRegistry.getRowListenerManager().addListener(chatMessage);
		}
	}
}
