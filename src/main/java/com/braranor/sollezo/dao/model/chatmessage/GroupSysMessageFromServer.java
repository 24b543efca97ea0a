/*
 * Group system message whose constructor only sets msgtype to 513.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupSysMessageFromServer extends GroupSysMessage{
	
	public GroupSysMessageFromServer(){
		msgtype=513;
	}
}
