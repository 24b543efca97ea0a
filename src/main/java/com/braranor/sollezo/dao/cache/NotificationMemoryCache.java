/*
 * Keeps notifications in a HashMap keyed by sender id and guarded by synchronized(this), and
 * forwards every write and delete to NotificationDbCache after changing the map. The map is filled
 * by saves, by single lookups that fall back to the database, and by resetNotifications, which
 * copies every stored row into it.
 */
package com.braranor.sollezo.dao.cache;

import com.braranor.sollezo.dao.NotificationDao;
import com.braranor.sollezo.dao.model.NotificationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationMemoryCache extends NotificationDbCache {
	private HashMap<Long, NotificationModel> cache = new HashMap<Long, NotificationModel>();
	
	@Override
	public List<NotificationModel> getAllNotifications() {
		// Returns only what is in memory and never queries the database, so the list stays empty
		// until saves or resetNotifications have filled the map.
		List<NotificationModel> values = new ArrayList<NotificationModel>();
		synchronized (this) {
			values.addAll(this.cache.values());
			return values;
		}
	}
	
	@Override
	public NotificationModel getNotification(long uid) {
		synchronized (this) {
			NotificationModel model = this.cache.get(Long.valueOf(uid));
			if (model != null) {
				return model;
			}
		}
		
		// On a memory miss the database is queried outside the lock, and a hit is cached under the
		// requested uid.
		NotificationModel retVal = super.getNotification(uid);
		if (retVal != null) {
			synchronized (this) {
				this.cache.put(Long.valueOf(uid), retVal);
				return retVal;
			}
		}
		return null;
	}
	
	@Override
	public void saveNotification(NotificationModel notification) {
		synchronized (this) {
			this.cache.put(notification.getFromId(), notification);
		}
		super.saveNotification(notification);
	}
	
	@Override
	public void saveNotifications(List<NotificationModel> notifications, NotificationDao.Callback2 callback) {
		synchronized (this) {
			for (NotificationModel model : notifications) {
				this.cache.put(model.getFromId(), model);
			}
		}
		super.saveNotifications(notifications, callback);
	}
	
	@Override
	public void deleteNotification(long uid) {
		synchronized (this) {
			this.cache.remove(Long.valueOf(uid));
		}
		super.deleteNotification(uid);
	}
	
	@Override
	public void deleteNotifications(List<Long> uids) {
		synchronized (this) {
			for (Long id : uids) {
				this.cache.remove(id);
			}
		}
		
		super.deleteNotifications(uids);
	}
	
	@Override
	public void clearNotifications() {
		synchronized (this) {
			this.cache.clear();
		}
		super.clearNotifications();
	}

	@Override
	public void resetNotifications() {
		synchronized (this) {
			// Here super reads every row from the database; existing map entries are kept and
			// overwritten only where a stored row has the same sender id.
			List<NotificationModel> list = super.getAllNotifications();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (NotificationModel temp : list) {
				this.cache.put(temp.getFromId(), temp);
			}
		}
	}

	@Override
	public NotificationModel getNotificationByServerId(long id) {
		synchronized (this) {
			return this.cache.get(id);
		}
	}
	
	@Override
	public void release() {
		this.cache.clear();
	}
}
