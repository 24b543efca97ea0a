/*
 * Declares the nearby-group service (chat type 3 in ServiceRegistry), which adds batch removal,
 * storage and read marking of messages, each keyed by a nearby id and message id lists.
 */
package com.braranor.sollezo.bizlogicservice;

import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMessagePB;

import java.util.List;

public interface GroupNearbyMessageService extends BaseMessageService{
	public void removeNearbyMessages(long nearbyId, List<Long> messageIds);

	public void saveNearbyMessages(long nearbyId, List<GroupNearbyMessagePB> messageList, boolean notify,boolean update_conversation);

	public void markNearbyRead(long nearbyId, List<Long> messageIds);
}
