/*
 * Forwards both outcomes of a GetPublicGroupInfo request to UserManager, and on failure also
 * removes this group id from its pending requests.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.im.GetPublicGroupInfo;

class PublicGroupInfoCallback extends GetPublicGroupInfo {

	@Override
	public void ajaxFail() {
		super.ajaxFail();
		UserManager.access$100(this);
		UserManager.pendingRequests.remove(gid);
	}

	@Override
	public void ajaxOut() {
		super.ajaxOut();
		UserManager.access$200(this);
	}

}
