/*
 * Base message model typed as the tip for a P2P chat from a stranger.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class ChatFromStrangerP2PTipMessage extends ChatMessageModel {
	public ChatFromStrangerP2PTipMessage() {
		super();
		this.msgtype = ChatMessageModel.kChatMsgType_P2P_FromStrangerTip;
	}
}
