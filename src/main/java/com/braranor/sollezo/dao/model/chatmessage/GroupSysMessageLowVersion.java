/*
 * Inherits the refused-id list handling, but its constructor overwrites the parent's msgtype 507
 * with 509.
 */
package com.braranor.sollezo.dao.model.chatmessage;

public class GroupSysMessageLowVersion extends GroupSysMessageRefuse{
	
	public GroupSysMessageLowVersion(){
        msgtype=509;
	}
}
