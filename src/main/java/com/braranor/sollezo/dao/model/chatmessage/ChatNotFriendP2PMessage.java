/*
 * Base message model typed as the P2P not-friend notice.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class ChatNotFriendP2PMessage extends ChatMessageModel {
	public ChatNotFriendP2PMessage() {
		super();
		this.msgtype = ChatMessageModel.kChatMsgType_P2P_NotFriend;
	}
}
