/*
 * Forwards both outcomes of a GetGroupInfo request to UserManager, and on failure also removes
 * this group id from its pending requests.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.im.GetGroupInfo;

class GroupInfoCallback extends GetGroupInfo {

	@Override
	public void ajaxFail() {
		super.ajaxFail();
		UserManager.access$300(this);
		UserManager.pendingRequests.remove(gid);
	}

	@Override
	public void ajaxOut() {
		super.ajaxOut();
		UserManager.access$400(this);
	}

}
