/*
 * Derives straight from ChatMessageModel rather than the group classes, and its constructor only
 * sets the message type.
 */
package com.braranor.sollezo.dao.model.chatmessage;

/**
 * 输入状态
 * code:110
 */
public class InputStatusChatMessage extends ChatMessageModel {
    public InputStatusChatMessage() {
        super();
        msgtype=110;
    }
}
