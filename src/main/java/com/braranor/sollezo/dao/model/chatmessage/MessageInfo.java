/*
 * Serializable pairing of a ChatMessageModel and an int type code. Both are set in the constructor
 * and can be replaced through setters, and the class adds no logic of its own.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import java.io.Serializable;

public class MessageInfo implements Serializable{
	
    private ChatMessageModel chatMessageModel;
    
    private int type;

    public MessageInfo(ChatMessageModel chatMessageModel,
                       int type) {
        super();
        this.chatMessageModel = chatMessageModel;
        this.type = type;
    }

    public ChatMessageModel getChatMessageModel() {
        return chatMessageModel;
    }

    public void setChatMessageModel(ChatMessageModel chatMessageModel) {
        this.chatMessageModel = chatMessageModel;
    }
    
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

    
}
