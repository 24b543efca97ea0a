/*
 * Declares the sending operations common to every chat kind, each addressed by a chat or entity
 * id: text, mentions, replies, voice, GIFs, links, media, forwards and locations, plus resending
 * and status updates for an existing ChatMessageModel. Most send methods also take a RelateMsgPB
 * that points at a related message. ServiceRegistry returns implementations of this interface by
 * chat type code, so a caller holding only a BaseMessageService can send without knowing which
 * kind of chat it is.
 */
package com.braranor.sollezo.bizlogicservice;

import com.sollezo.javaserver.chatserver.proto.RelateMsgPB;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import java.util.List;

public interface BaseMessageService {

	public void sendTextMessage(long chatEntityId, String msg, final RelateMsgPB msgPB);
	
	public void sendMentionMessage(long chatEntityId, String msg, List<Long> mentionUidlist, final RelateMsgPB relatedMsgRef);
	
	public void updateMessageStatus(final ChatMessageModel msg, boolean isSuccess);

	public void sendReplyMessage(long chatEntityId, String msg, final RelateMsgPB relatedMsgRef);
	
	public void sendVoiceMessage(long chatEntityId, String voiceNoteLocalPath, int length, final RelateMsgPB relatedMsgRef);
	
	public void sendTextWithSource(long chatEntityId, String msg, int sourceType, String source);

	public void resendMessage(long chatEntityId, ChatMessageModel msg);

	public void sendGifMessage(long chatId, GifModel gifModel, final RelateMsgPB relateMsg);

	public void sendLinkMessage(long chatId, long linkLandTime, String url, String title, String desc, final RelateMsgPB relateMsg);
	
	public void sendMediaMessage(long chatId, long fileId, String urlFileKey, int mediaWidth, int mediaHeight, String localmessagefiepath,final RelateMsgPB relateMsg);

	public void sendForwardMessage(long targetEntityId, long sourceEntityId, long sourceMsgId, final RelateMsgPB relateMsg);

	public void sendLocationMessage(long chatId, double latitude, double longitude, String title, final RelateMsgPB msgPB);
}
