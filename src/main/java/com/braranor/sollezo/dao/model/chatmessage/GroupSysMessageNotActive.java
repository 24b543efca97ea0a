/*
 * Group system message whose constructor only sets msgtype to 512.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupSysMessageNotActive extends GroupSysMessage{
	
	public GroupSysMessageNotActive(){
		msgtype=512;
	}
}
