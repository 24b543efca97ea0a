/*
 * Declares the group chat service (chat type 1 in ServiceRegistry), which adds batch removal and
 * storage of server group messages for one group id.
 */
package com.braranor.sollezo.bizlogicservice;

import com.sollezo.javaserver.groupchat.proto.GroupMessagePB;

import java.util.List;

public interface GroupMessageService extends BaseMessageService{
	public void removeGroupMessages(long groupId, List<Long> messageIds);

	public void saveGroupMessages(long groupId, List<GroupMessagePB> messageList, boolean notify,boolean update_conversation);
	
}
