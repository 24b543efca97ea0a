/*
 * Persists notification rows through the shared DatabaseManager and signals changes with a local
 * broadcast after each write or delete. Single saves and deletes call the manager synchronously
 * and broadcast straight away. The bulk save uses the asynchronous replace and broadcasts from its
 * listener after invoking the callback. Reads go straight to the table without broadcasting, and
 * NotificationMemoryCache extends this class and calls these methods after updating its own map.
 */
package com.braranor.sollezo.dao.cache;

import android.content.Intent;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.NotificationDao;
import com.braranor.sollezo.dao.model.NotificationModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.List;

public abstract class NotificationDbCache implements NotificationDao {
	@Override
	public List<NotificationModel> getAllNotifications() {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager != null) {
			// All rows are read unfiltered, and each gets its user model attached by looking up
			// its fromid through UserManager2.
			List<NotificationModel> notifications = (List<NotificationModel>)dbManager.select(NotificationModel.class, null, null, null, null, null, null, null);
			if (notifications != null && notifications.size() > 0) {
				for (NotificationModel model : notifications) {
					model.setUserModel(UserManager2.getUserById(model.getFromId()));
				}
			}
			// A missing database manager yields null, while an empty table returns whatever the
			// select gave.
			return notifications;
		}
		return null;
	}
	
	@Override
	public NotificationModel getNotification(long uid) {
		String selection = "fromid=?";
		String[] selectionArgs = {uid + ""};
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager != null) {
			// Notifications are found by sender id, and only the first matching row is returned.
			List<NotificationModel> notifications = (List<NotificationModel>)dbManager.select(NotificationModel.class, null, selection, selectionArgs, null, null, null, null);
			if (notifications != null && !notifications.isEmpty()) {
				NotificationModel notification = notifications.get(0);
				return notification;
			}
		}
		return null;
	}
	
	@Override
	public void saveNotification(NotificationModel notification) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if ((dbManager != null) && (notification != null)) {
			dbManager.replace(NotificationModel.class, notification);
			notifyStatusChanged();
		}
	}
	
	@Override
	public void saveNotifications(List<NotificationModel> notifications, final NotificationDao.Callback2 callback) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager != null) {
			// An empty list completes the callback at once, with no database call and no status
			// broadcast.
			if (notifications.size() == 0)
			{
				if (callback != null)
					callback.onComplete();
			}
			else {
				dbManager.replace(NotificationModel.class, notifications, new DBOperateAsyncListener() {

					@Override
					public <T extends BaseModel> void onPostExecute(DatabaseOptionType databaseOptionType, Class<T> tClass, List<T> list, List<T> list2) {
						if (callback != null) {
							callback.onComplete();
						}
						notifyStatusChanged();
					}
				});
			}
		}
	}
	
	@Override
	public void deleteNotification(long uid) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager != null) {
			String selection = "fromid" + "=?";
			String[] selectionArgs = { uid + "" };
			dbManager.delete(NotificationModel.class, selection, selectionArgs);
			notifyStatusChanged();
		}
	}
	
	@Override
	public void deleteNotifications(List<Long> uids) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager != null) {
			// The ids are inlined into the IN clause rather than bound; for [5, 7] the selection
			// reads fromid in  ( 5 , 7 , -1 ) .
			String selection = "fromid" + " in " + joinIds(uids);
			dbManager.delete(NotificationModel.class, selection, null);
			notifyStatusChanged();
		}
	}
	
	/**
	 * Each id is followed by a comma, and -1 closes the list so the last comma always has a value
	 * after it; an empty list yields ( -1 ).
	 */
	private static String joinIds(List<Long> dsts)
	{
		StringBuffer selection = new StringBuffer();
		selection.append(" ( ");
		for (Long id : dsts) {
			selection.append(id).append(" , ");
		}
		selection.append(-1).append(" ) ");
		return selection.toString();
	}
	
	@Override
	public void clearNotifications()
	{
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager != null) {
			// A null selection and null arguments delete every notification row.
			dbManager.delete(NotificationModel.class, null, null);
			notifyStatusChanged();
		}
	}
	
	private void notifyStatusChanged()
	{
		LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_update_notification_status_end"));
	}

	/**
	 * Does nothing at this level; NotificationMemoryCache overrides it to refill its map from the
	 * database.
	 */
	@Override
	public void resetNotifications() {
	}
}
