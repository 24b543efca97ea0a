package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.im.OpinionSendGroupMessages;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.OpinionDao;

import java.util.ArrayList;
import java.util.List;

class InviteCocoActivity$3 extends OpinionSendGroupMessages {

	final InviteCocoActivity activity;

	InviteCocoActivity$3(InviteCocoActivity invitecocoactivity) {
		activity = invitecocoactivity;
		super();
	}

	@Override
	public void ajaxFail() {
		activity.showToast(R.string.network_error);
	}

	@Override
	public void ajaxOut() {
		if (returnCode == 0) {
			
			if (friends != null) {
				// Duplicate friend ids are dropped, keeping first-seen order, before the members
				// are saved; for example 5,3,5 saves 5,3.
				List<Integer> tempfriends = new ArrayList<Integer>();
				
				for (int i : friends) {
					if (!tempfriends.contains(i)) {
						tempfriends.add(i);
					}
				}
				// Members are saved only on success and only when a friend list was sent.
				OpinionDao.saveMembers(oid, tempfriends);
			}
			activity.hideLoading();
			activity.postDelayed(
					new FinishOpinionSendRunnable(this), 500L);
		} else {
			activity.hideLoading();
			activity.showMessage(R.string.Failed);
		}
	}
}
