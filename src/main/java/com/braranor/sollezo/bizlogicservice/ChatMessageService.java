/*
 * Declares the one-to-one chat service, which ServiceRegistry returns for chat type 0. It adds
 * chat-level bookkeeping on top of the shared send operations: deleting a chat or clearing its
 * history, read marks, status values and masked flags, counters and named flags, titles, message
 * lookup and removal, and storage of VoIP and ack messages. sendChatMessage is the only method
 * that returns a value besides the VoIP conversion and message lookup.
 */
package com.braranor.sollezo.bizlogicservice;

import com.braranor.sollezo.dao.model.VoipChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.AckChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

public interface ChatMessageService  extends BaseMessageService{

	public long sendChatMessage(boolean notify,ChatMessageModel msg, String linkTitle,
			String linkDesc, boolean readEnvelopment, boolean convertLink, boolean isNeedSendMessage);

	public void deleteChat(long sessionid);

	public void markChatRead(long chatId, long messageId);

	public void setChatStatus(long chatId, long status, int value);

	public void setChatStatusFlag(long chatId, long status, int mask, boolean set);

	public void updateChatField(long sessionId, String field,boolean inc);

	public void updateChatFlags(long sessionid, String flagName, boolean match, boolean set);

	public void saveVoipMessage(VoipChatMessage voipmsg, long chatEntityId);

	public void saveAckMessage(AckChatMessage voipmsg);

	public ChatMessageModel convertVoipMessage(VoipChatMessage voipmsg, long chatEntityId);

	public void clearChatHistory(long sessionid);

	public void setChatTitle(long chatId, String title, boolean isTitleConfirm);

	public void removeChatMessage(long senderId, long messageId);

	public ChatMessageModel getChatMessage(long messageId);

	/**
	 * After a batch of offline messages: srvTime is the server time of its earliest message and
	 * msgTime the local time that message was stored under.
	 */
	public void updateLastMsgTime(long srvTime, long msgTime);
}
