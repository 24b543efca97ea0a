package com.braranor.sollezo.badge;

import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;

/**
 * Shows the number of unread chat messages on the app's launcher icon (Samsung launchers).
 */
public final class SamsungBadgeUpdater {

	private SamsungBadgeUpdater() {
	}

	public static void updateBadgeCount() {
		// The unread count is read when this is called. Call it again whenever the count changes.
		SamsungBadgeDao.getInstance().updateBadgeCount(ChatMessageHelper.getUnreadCount());
	}
}
