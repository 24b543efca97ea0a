/*
 * Group system message whose constructor only sets msgtype to 501.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupSysMessageAdd extends GroupSysMessage{
	
	public GroupSysMessageAdd(){
		msgtype=501;
	}
}
