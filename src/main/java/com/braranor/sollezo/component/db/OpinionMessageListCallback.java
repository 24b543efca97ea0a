/*
 * Handles the reply to an opinion message list request. A non-zero code posts an OpinionEvent with
 * type 5 and that code. A non-empty list is saved as members in one transaction and then finished
 * according to opinionAction. An empty list is handed back with the pending list before the same
 * event is posted, and a network failure posts it with -1.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.im.OpinionMessage;
import com.sollezo.im.OpinionMessageList;
import com.braranor.sollezo.ui.social.plugin.EventBus;

import java.util.LinkedList;

class OpinionMessageListCallback extends OpinionMessageList {
	private final int targetId;
	private final int opinionAction;
	/**
	 * Passed on only when the reply holds no messages.
	 */
	private final LinkedList pendingList;

	OpinionMessageListCallback(int targetId, int opinionAction, LinkedList pendingList) {
		this.targetId = targetId;
		this.opinionAction = opinionAction;
		this.pendingList = pendingList;
	}

	@Override
	public void ajaxOut() {
		super.ajaxOut();
		if (returnCode != 0) {
			EventBus.post(new OpinionEvent(5, targetId, returnCode));
		} else if (messages != null && messages.length > 0){
			OpinionMessageDB.access$200(this);
			try{
				DbTransaction.begin();
				for (OpinionMessage m:messages){
					OpinionMembers.save(OpinionMessageDB.createMember(oid, m));
				}
				DbTransaction.setSuccessful();
				// Values 1 to 4 pick load, load-more, refresh or update completion; any other
				// value finishes nothing, though the members are already saved.
				switch (opinionAction) {
				case 1:
					OpinionMessageDB.finishLoad(oid, targetId, true);
					break;
				case 2:
					OpinionMessageDB.finishLoadMore(oid, targetId, true);
					break;
				case 3:
					OpinionMessageDB.finishRefresh(oid, targetId, true);
					break;
				case 4:
					OpinionMessageDB.finishUpdate(oid, targetId, true);
					break;
				}
			}finally{
				// Runs even if a save throws partway through the loop.
				DbTransaction.end();
			}
		} else {
			OpinionMessageDB.access$000(oid, opinionAction, pendingList);
			EventBus.post(new OpinionEvent(5, targetId, returnCode));
		}
	}

	@Override
	public void ajaxFail() {
		EventBus.post(new OpinionEvent(5, targetId, -1));
	}
}
