package com.braranor.sollezo.activity.group;

import android.view.View;

import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;

/**
 * The "enter group chat" button of the group screen: opens the group's chat and closes the screen.
 */
class EnterGroupChatClickListener implements View.OnClickListener {

	private final GroupViewActivity activity;

	EnterGroupChatClickListener(GroupViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Opens the chat by the group id's string form, then finishes so Back skips the group
		// screen.
		ChatNavigator.openGroupChat(activity, String.valueOf(activity.groupId));
		activity.finish();
	}
}
