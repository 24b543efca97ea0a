/*
 * Group system message whose constructor only sets msgtype to 503.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupSysMessageRename extends GroupSysMessage{
	
	public GroupSysMessageRename(){
		msgtype=503;
	}
}
