/*
 * Group system message whose constructor only sets msgtype to 502.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupSysMessageRemove extends GroupSysMessage{
	
	public GroupSysMessageRemove(){
		msgtype=502;
	}
}
