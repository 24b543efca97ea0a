/*
 * Base message model whose only change is the P2P acknowledgement type.
 */
package com.braranor.sollezo.dao.model.chatmessage;

/******************************************************
 * 
 * 发送的ACK
 *
 ******************************************************/
public class AckChatMessage extends ChatMessageModel {
	public AckChatMessage() {
		super();
		this.msgtype = ChatMessageModel.kChatMsgType_P2PAck;
	}
}
