/*
 * Derives straight from ChatMessageModel, and its constructor only sets msgtype to 111.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class SpeakingInputStatusChagMessage extends ChatMessageModel{
	public SpeakingInputStatusChagMessage(){
		super();
		msgtype=111;
	}
}
