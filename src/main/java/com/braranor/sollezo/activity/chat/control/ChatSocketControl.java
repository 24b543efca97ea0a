/*
 * Specializes ChatControl so that a session switch marks the given user's session read through
 * ChatMessageHelper with type 4, while markRead and markUnread do nothing.
 */
package com.braranor.sollezo.activity.chat.control;

import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;

public class ChatSocketControl extends ChatControl {
	protected ChatSocketControl(ChatParams params, ChatControlView view) {
		super(params, view);
	}

	@Override
	protected void sendSessionSwitch(String user) {
		ChatMessageHelper.markSessionRead(user,4);

	}

	/**
	 * @Deccription 标记会话已读
	 */
	@Override
	public void markRead() {
		// no mark operation needed
	}

	/**
	 * @Deccription 标记会话未读
	 */
	@Override
	public void markUnread() {
	}

	@Override
	public int getSessionType() {
		// Same type value that sendSessionSwitch passes to markSessionRead.
		return 4;
	}

}
