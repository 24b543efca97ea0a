/*
 * Match system message sharing the parent's uid and nickname blob format.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class ChatMatchP2PSysMessage extends ChatFirstP2PSysMessage {
	public ChatMatchP2PSysMessage() {
		super();
		this.msgtype = ChatMessageModel.kChatMsgType_P2PSys_Match;
	}
}
