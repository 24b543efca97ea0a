/*
 * Declares notification table operations: single and batch saves, lookups by rowid or server id, a
 * full read, and deletes of one rowid, a rowid list, or all rows. The batch save reports through
 * this interface's own Callback2.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.NotificationModel;

import java.util.List;

/**
 * Notification 表的相关操作
 * 
 */
public interface NotificationDao extends BaseDao {

	void saveNotification(final NotificationModel notification);

	void saveNotifications(final List<NotificationModel> list, final Callback2 callback);

	NotificationModel getNotification(long rowid);

	NotificationModel getNotificationByServerId(long id);
	
	List<NotificationModel> getAllNotifications();

	void clearNotifications();

	void deleteNotification(final long rowid);
	
	void deleteNotifications(final List<Long> list);

	void resetNotifications();

	interface Callback2 {
		void onComplete();
	}

}
