/*
 * Group system message whose constructor only sets msgtype to 511.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupNearbySysMessageUpdated extends GroupSysMessage{
	
	public GroupNearbySysMessageUpdated(){
		msgtype=511;
	}
}
