package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.im.EnterPublicGroup;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.UserManager;

class ChatRoomsListActivity$8 extends EnterPublicGroup {

	final ChatRoomsListActivity activity;

	ChatRoomsListActivity$8(ChatRoomsListActivity chatroomslistactivity) {
		activity = chatroomslistactivity;
		super();
	}

	@Override
	public void ajaxFail() {
		activity.showError(R.string.network_error);
		activity.hideLoading();
	}

	@Override
	public void ajaxOut() {
		super.ajaxOut();
		// Code 18 is a full room and gets its own message before the general success check.
		if (returnCode == 18) {
			activity.showError(R.string.chatroom_roomisfull);
		} else if (returnCode == 0 && onlineUsers != null) {
			UserManager.setGroupActive(gid, true);
			int i = gid;
			long l = receivedRange;
			// The room opens half a second later, after the group is marked active.
			activity.postDelayed(new OpenRoomRunnable(this, i, l),
					500L);
		} else {
			activity.showError(R.string.network_error);
		}
	}
}
