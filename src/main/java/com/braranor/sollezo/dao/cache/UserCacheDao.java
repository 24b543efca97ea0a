/*
 * Keeps users in two in-memory indexes, by id and by lower-cased md5 phone, in front of
 * BaseUserDao, and writes every change to the database through the superclass. Reads check the id
 * index first and cache what the database returns. Writes stamp the update time, merge into any
 * cached copy, apply the local contact name and re-index. setSynced loads every stored user on a
 * background thread, sets preloaded and broadcasts "action_user_loadfinish"; until then getUserMap
 * returns null and refreshContactNames does nothing. The instance lock guards the maps and is
 * often taken once per user inside batch loops.
 */
package com.braranor.sollezo.dao.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupchat.proto.GroupUserPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyUserPB;
import com.sollezo.javaserver.peoplenearby.proto.PeoplesNearbyPB;
import com.braranor.sollezo.activity.contact.LocalContactManager;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserCacheDao extends BaseUserDao {
	private static final String TAG = "ak";
	/**
	 * Set once the background load in setSynced has cached all users.
	 */
	private AtomicBoolean preloaded = new AtomicBoolean(false);
	private HashMap<Long, UserModel> usersById = new HashMap<Long, UserModel>();
	/**
	 * cacheUser lower-cases the keys, but putProperty stores under the key exactly as passed.
	 */
	private Map<String, UserModel> usersByMd5Phone = new HashMap<String, UserModel>();

	@Override
	public UserModel getUserById(long userId) {
		synchronized (this) {
			UserModel user = this.usersById.get(userId);
			if (user != null) {
				return user;
			}
		}
		// The database read happens outside the lock, so two threads can both miss and both cache;
		// the later cacheUser call wins.
		UserModel user = super.getUserById(userId);

		if (user == null) {
			// An unknown id gets a placeholder marked not in the database and returned uncached,
			// so a later call checks the database again. Id 10000 instead gets a built-in user
			// with a fixed nickname, which is cached.
			if (userId != 10000L) {
				user = new UserModel();
				user.setUserId(userId);
				user.setExistInDB(false);
				return user;
			}
			user = new UserModel();
			user.setUserId(10000L);
			user.setNickName("CoCo Team");
		}

		synchronized (this) {
			cacheUser(user);
			return user;
		}
	}

	/**
	 * Callers hold the instance lock. Each call reapplies the contact name and the account number
	 * before indexing; a user without an md5 phone goes into the id index only.
	 */
	private void cacheUser(UserModel user) {
		applyContactName(user);
		user.setCocoNumberIfNeed();
		this.usersById.put(Long.valueOf(user.getUserId()), user);
		String md5phone = user.getMd5phone();
		if (!TextUtils.isEmpty(md5phone)) {
			md5phone = md5phone.toLowerCase();
			if (!TextUtils.isEmpty(md5phone)) {
				this.usersByMd5Phone.put(md5phone, user);
			}
		}
	}

	@Override
	public void setSynced(boolean isSynced) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
				if (mgr == null) return;

				List<UserModel> users = new ArrayList<UserModel>();
				// Any failure in the select leaves the list empty, so the preload still completes
				// and broadcasts with nothing cached.
				try {
					users = mgr.select(UserModel.class, null, null, null, null, null, null, null);
				} catch (Throwable t) {
				}
				synchronized (UserCacheDao.this) {
					if(users != null) {
						for(UserModel user : users) {
							cacheUser(user);
						}
					}

					// preloaded must be set before refreshContactNames, which returns at once
					// while it is false.
					UserCacheDao.this.preloaded.set(true);

					UserCacheDao.this.refreshContactNames();

					LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_user_loadfinish"));

					AZusLog.d(UserCacheDao.TAG, "asyncPreloadAll end");
				}

			}
		}).start();
	}

	@Override
	public void saveUser(UserModel user) {
		synchronized (this) {
			user.setUpdateTime(System.currentTimeMillis());
			// Background, profile image URLs, post count, cover URL and sns-used flag come from
			// the cached copy, so a save with a fresh model keeps those cached values.
			if(usersById.containsKey(user.getUserId())) {
				UserModel origUser = usersById.get(user.getUserId());
				user.setBackground(origUser.getBackground());
				user.setSnsProfileImgUrlsString(origUser.getSnsProfileImgUrlsString());
				user.setSnsPostCount(origUser.getSnsPostCount());
				user.setSnsCoverUrl(origUser.getSnsCoverUrl());
				user.setSnsUsed(origUser.isSnsUsed());
				cacheUser(user);

			} else {
				cacheUser(user);
			}
			super.replaceUser(user);
		}
	}

	@Override
	public void saveFriends(List<FriendModel> friendsList) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null || friendsList == null) {
			return;
		}
		
		List<UserModel> userList = new ArrayList<UserModel>();
		for (int i = 0; i < friendsList.size(); i++) {
			// The lock is taken per friend, so other threads can read or write the maps between
			// items; the database write below runs after the loop, outside the lock.
			synchronized (this) {
				FriendModel friend = friendsList.get(i);
				UserModel user;
				if(usersById.containsKey(friend.getUserId())) {
					// Existing users are merged from the friend record; new ones are built by
					// UserManager2.convertFriend.
					user = usersById.get(friend.getUserId()).updateFromFriends(friend);
					user.setUpdateTime(System.currentTimeMillis());
					cacheUser(user);
					userList.add(user);
				} else {
					user = UserManager2.convertFriend(friend);
					user.setUpdateTime(System.currentTimeMillis());
					cacheUser(user);
					userList.add(user);
				}
			}
		}
		super.replaceUsers(userList);
	}
	
	@Override
	public void storeUsers(List<UserModel> saveUsers) {
		// Incoming models are cached as they are, with no merge from cached copies.
		for (UserModel user : saveUsers) {
			synchronized (this) {
				user.setUpdateTime(System.currentTimeMillis());
				cacheUser(user);
			}
		}
		super.storeUsers(saveUsers);
	}
	
	@Override
	public void saveUsers(List<UserModel> saveUsers) {
		for (int i = 0; i < saveUsers.size(); i++) {
			synchronized (this) {
				UserModel user = saveUsers.get(i);
				user.setUpdateTime(System.currentTimeMillis());
				if(usersById.containsKey(user.getUserId())) {
					// The merged model replaces the list element, so the superclass stores the
					// merged values rather than the partial input; the caller's list is changed in
					// place.
					UserModel updatedUser = (usersById.get(user.getUserId())).updateFromSimple(user);
					saveUsers.set(i, updatedUser);
					cacheUser(updatedUser);
				} else {
					cacheUser(user);
				}
			}
		}
		super.storeUsers(saveUsers);
	}
	
	@Override
	public void deleteUser(UserModel user) {
		synchronized (this) {
			// Cached users are merged with the input and rewritten with replaceUser. The merged
			// copy is not passed through cacheUser, so its md5 phone key stays as it was.
			if(usersById.containsKey(user.getUserId())) {
				UserModel target = usersById.get(user.getUserId());
				target.updateFromSimple(user);
				target.setUpdateTime(System.currentTimeMillis());
				super.replaceUser(target);
			} else {
				user.setUpdateTime(System.currentTimeMillis());
				cacheUser(user);
				super.replaceUser(user);
			}
		}
	}

	@Override
	public void saveGroupUsers(List<GroupUserPB> users) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null || users == null || users.size() == 0) {
			return;
		}
		List<UserModel> userList = new ArrayList<UserModel>();
		for (GroupUserPB user : users) {
			synchronized (this) {
				// user.uid keys the lookup: existing entries are merged with updateFromGroupUser,
				// and others are converted to new models.
				if(usersById.containsKey(user.uid)) {
					UserModel target = (usersById.get(user.uid)).updateFromGroupUser(user);
					target.setUpdateTime(System.currentTimeMillis());
					cacheUser(target);
					userList.add(target);
				} else {
					UserModel target = UserManager2.convertGroupUser(user);
					target.setUpdateTime(System.currentTimeMillis());
					cacheUser(target);
					userList.add(target);
				}
			}
		}
		super.replaceUsers(userList);
	}
	
	@Override
	public void saveNearbyGroupUsers(List<GroupNearbyUserPB> users) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null || users == null || users.size() == 0) {
			return;
		}
		List<UserModel> userList = new ArrayList<UserModel>();
		for (GroupNearbyUserPB user : users) {
			synchronized (this) {
				// Follows the same merge-or-convert pattern as saveGroupUsers, using the nearby
				// group conversions.
				if(usersById.containsKey(user.uid)) {
					UserModel target = (usersById.get(user.uid)).updateFromGroupNearbyUser(user);
					target.setUpdateTime(System.currentTimeMillis());
					cacheUser(target);
					userList.add(target);
				} else {
					UserModel target = UserManager2.convertNearbyUser(user);
					target.setUpdateTime(System.currentTimeMillis());
					cacheUser(target);
					userList.add(target);
				}
			}
		}
		super.replaceUsers(userList);
	}
	
	@Override
	public Map<String, UserModel> getUserMap() {
		// Null until preload finishes. The map returned is a copy of the index, taken under the lock.
		if (this.preloaded.get())
			synchronized (this) {
				return new HashMap<String, UserModel>(this.usersByMd5Phone);
			}
		return null;
	}

	@Override
	public void updateUser(UserModel user) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null || user == null) {
			return;
		}
		synchronized (this) {
			cacheUser(user);
			super.replaceUser(user);
		}
	}

	public void applyContactName(UserModel user) {
		// The phone hash is passed as stored, not lower-cased. The name is set only when it
		// differs, so an unchanged name leaves the model untouched.
		String name = LocalContactManager.getInstance().getNameByPhone(user.getMd5phone());
		if(!AppUtils.isSame(user.getContactName(), name)) {
			user.setContactName(name);
		}
	}

	public void applyContactNames(List<UserModel> users) {
		// Does nothing until the contact cache is loaded and InviteFriendHelper reports invite
		// friends. Unlike applyContactName it does not index or save.
		if (users == null || !ContactCache.isLoaded() || !InviteFriendHelper.hasInviteFriends()) return;
		
		for(UserModel user : users) {
			String name = LocalContactManager.getInstance().getNameByPhone(user.getMd5phone());
			if(!AppUtils.isSame(user.getContactName(), name)) {
				user.setContactName(name);
			}
		}
	}
	
	public void refreshContactNames() {
		if(!isPreloaded()) return;
		
		synchronized(this) {
			List<UserModel> updates = new ArrayList<UserModel>();
			// Only users with an md5 phone are in this index, so other users are not refreshed
			// here. Changed users are collected and written in one replaceUsers call, which runs
			// even when the list is empty.
			for(UserModel user : usersByMd5Phone.values()) {
				String name = LocalContactManager.getInstance().getNameByPhone(user.getMd5phone());
				if(!AppUtils.isSame(user.getContactName(), name)) {
					user.setContactName(name);
					updates.add(user);
					cacheUser(user);
				}
			}
			super.replaceUsers(updates);
		}
	}

	public boolean isPreloaded() {
		return this.preloaded.get();
	}

	@Override
	public void putProperty(String md5phone, String contactName) {
		synchronized (this)
		{
			UserModel user = this.usersByMd5Phone.get(md5phone);
			if (user == null)
			{
				// Falls back to the database when the phone key is not cached.
				user = super.loadUserByPhone(md5phone);
			}
			if ((user != null) && (!AppUtils.isSame(contactName, user.getContactName())))
			{
				user.setContactName(contactName);
				// Both indexes are updated directly, without cacheUser, and the write goes to
				// super.saveUser rather than through this class's saveUser merge.
				this.usersById.put(Long.valueOf(user.getUserId()), user);
				this.usersByMd5Phone.put(md5phone, user);
				super.saveUser(user);
			}
		}
	}

	@Override
	public void updateUserStatus(UserModel user) {
		synchronized (this) {
			user.setUpdateTime(System.currentTimeMillis());
			// Only the background is carried over from the cached copy, whereas saveUser also
			// keeps the sns fields.
			if(usersById.containsKey(user.getUserId())) {
				UserModel cache = usersById.get(user.getUserId());
				user.setBackground(cache.getBackground());
				cacheUser(user);
			} else {
				cacheUser(user);
			}
			super.replaceUser(user);
		}
	}
	
	@Override
	public void saveNearbyPeople(List<PeoplesNearbyPB> items) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null || items == null || items.size() == 0) {
			return;
		}
		List<UserModel> userList = new ArrayList<UserModel>();
		for (PeoplesNearbyPB item : items) {
			synchronized (this) {
				if(usersById.containsKey(item.uid)) {
					UserModel target = (usersById.get(item.uid)).updateFromPeopleNearby(item);
					target.setUpdateTime(System.currentTimeMillis());
					cacheUser(target);
					userList.add(target);
				} else {
					UserModel target = UserManager2.convertNearbyPeople(item);
					target.setUpdateTime(System.currentTimeMillis());
					cacheUser(target);
					userList.add(target);
				}
			}
		}
		// Contact names are reapplied in bulk, and the write is asynchronous with no callback,
		// unlike the other batch saves.
		applyContactNames(userList);
		super.replaceUsersAsync(userList, null);
	}
	
	@Override
	public UserModel getUserByAccount(String account) {
		synchronized (this) {
			// Scans every cached user and compares getCocoNumber with the account; a match returns
			// before the database is queried.
			for (UserModel userModel : usersById.values()) {
				if(userModel.getCocoNumber().equals(account)){
					return userModel;
				}
			}
		}
		UserModel user = super.getUserByAccount(account);
		
		// No placeholder here: an unknown account gives null and nothing is cached.
		if (user == null) {
			return null;
		}

		synchronized (this) {
			cacheUser(user);
			return user;
		}
	}
	
}
