/*
 * Group system message whose constructor only sets msgtype to 510.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupSysMessageLeave extends GroupSysMessage{
	
	public GroupSysMessageLeave(){
		msgtype=510;
	}
}
