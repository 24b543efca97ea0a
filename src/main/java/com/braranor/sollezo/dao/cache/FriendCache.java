/*
 * Keeps friends in memory, indexed by user id and by md5phone, in front of the database layer it
 * extends. Reads check the maps first, fall back to the database and cache what they find. Writes
 * update both maps under the instance lock, fill in the local contact name, then persist through
 * the superclass. The first getAllFriends call loads every row and marks the cache initialized.
 * From then on getAllFriends and hasFriendId answer from memory until release resets the flag.
 */
package com.braranor.sollezo.dao.cache;

import android.text.TextUtils;

import com.sollezo.javaserver.friendship.proto.FriendProfilePB;
import com.braranor.sollezo.activity.contact.LocalContactManager;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FriendCache extends FriendDbDao {

	private final static String TAG = "e";
	/**
	 * Static, so every FriendCache instance shares one initialized flag while each has its own
	 * maps; release on any instance resets it for all.
	 */
	private static AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Keyed by user id and holds every cached friend, so its values are what getAllFriends returns
	 * once loaded.
	 */
	private HashMap<Long, FriendModel> friendsById = new HashMap<Long, FriendModel>();
	/**
	 * Keyed by md5phone; a friend whose md5phone is null is kept only in friendsById.
	 */
	private HashMap<String, FriendModel> friendsByPhone = new HashMap<String, FriendModel>();

	public FriendCache() {

	}

	@Override
	public List<FriendModel> getAllFriends() {
		synchronized (this) {
			// Once loaded, the result is a new list, so changes to it don't touch the map, though
			// the models themselves are shared.
			if (initialized.get()) {
				ArrayList<FriendModel> array = new ArrayList<FriendModel>();
				array.addAll(friendsById.values());
				return array;
			}
			List<FriendModel> models = super.getAllFriends();
			// A null from the database layer means there is no database manager; the flag stays
			// false, so the next call tries the load again.
			if (models == null){
				return new ArrayList<FriendModel>();
			}

			// Both maps are rebuilt from the loaded rows, replacing anything cached earlier by
			// single lookups.
			friendsById.clear();
			friendsByPhone.clear();
			for (FriendModel fm : models) {
				friendsById.put(fm.getUserId(), fm);
				if (fm.getMd5phone() != null)
					friendsByPhone.put(fm.getMd5phone(), fm);
			}

			// Set before refreshContactNames, which returns early unless isLoaded2 is true.
			initialized.set(true);
			refreshContactNames();
			refreshContactsIfNeeded();
			return models;
		}
	}

	@Override
	public void saveUser(UserModel user) {
		FriendModel model = FriendHelper.userToFriend(user);
		synchronized (this) {
			if (model.getMd5phone() != null)
				friendsByPhone.put(model.getMd5phone(), model);
			// The contact name is resolved before the model is stored and persisted, so the
			// written row carries the local contact name.
			resolveContactName(model);
			model.setCocoNumberIfNeed();
			friendsById.put(model.getUserId(), model);
		}
		// Persisted outside the lock; persistFriend starts the replace and broadcasts a
		// row-replace event.
		super.persistFriend(model);
	}

	@Override
	public void saveFriend(FriendModel model) {
		if (model == null) {
			return;
		}

		synchronized (this) {
			if (model.getMd5phone() != null)
				friendsByPhone.put(model.getMd5phone(), model);
			resolveContactName(model);
			model.setCocoNumberIfNeed();
			friendsById.put(model.getUserId(), model);
		}
		super.persistFriend(model);
	}

	@Override
	public void saveUserAsync(UserModel user, Callback2 callback) {
		FriendModel friendModel = FriendHelper.userToFriend(user);
		if (friendModel == null) {
			return;
		}

		synchronized (this) {
			if (friendModel.getMd5phone() != null)
				friendsByPhone.put(friendModel.getMd5phone(), friendModel);
			resolveContactName(friendModel);
			friendModel.setCocoNumberIfNeed();
			friendsById.put(friendModel.getUserId(), friendModel);
		}
		// The superclass runs its own userToFriend conversion on user rather than taking
		// friendModel.
		super.saveUserAsync(user, callback);
	}

	@Override
	public void deleteFriend(long uid) {
		FriendModel model;
		// Falls back to the database so a friend that is not cached can still be deleted, and so
		// its md5phone is known for the phone map and the remove broadcast.
		synchronized (this) {
			model = friendsById.get(uid);
			if (model == null)
				model = super.getFriend(uid);
		}

		if (model != null) {
			synchronized (this) {
				friendsById.remove(uid);
			}
			if (model.getMd5phone() != null)
			{
				synchronized (this) {
					friendsByPhone.remove(model.getMd5phone());
				}
			}
			// Only reached when a model was found; an unknown uid deletes nothing and broadcasts
			// nothing.
			super.deleteFriend(uid, model);
		}
	}

	@Override
	public boolean hasFriendId(long id) {
		synchronized(this)
		{
			// After a full load the id map is complete, so a miss is final; before that, a miss
			// goes on to a database query.
			if (initialized.get())
				return friendsById.containsKey(id);

			boolean contains = friendsById.containsKey(id);
			if (contains)
				return contains;
		}
		return super.hasFriendId(id);
	}

	@Override
	public boolean hasFriend(String md5phone) {

		synchronized(this)
		{
			// There is no initialized shortcut here: any miss in the phone map queries the
			// database.
			boolean contains = friendsByPhone.containsKey(md5phone);
			if (contains)
				return contains;
		}
		return super.hasFriend(md5phone);
	}

	@Override
	public void clear() {
		synchronized (this) {
			friendsById.clear();
			friendsByPhone.clear();
			// Wipes the table too, but the initialized flag is left as it is, so a loaded cache
			// then returns an empty list from getAllFriends until release.
			super.clear();
		}
	}

	@Override
	public void release() {
		synchronized (this) {
			friendsById.clear();
			friendsByPhone.clear();
			// Only memory is dropped; the next getAllFriends reloads from the database.
			initialized.set(false);
		}
	}

	@Override
	public Map<String, FriendModel> getFriendMap() {

		synchronized (this) {
			// Before the first full load the phone map may hold only some friends, so
			// getAllFriends is called outside the lock to load them all.
			if (isLoaded2())
				return new HashMap<String, FriendModel>(friendsByPhone);
		}

		getAllFriends();
		synchronized (this) {
			return new HashMap<String, FriendModel>(friendsByPhone);
		}
	}

	@Override
	public FriendModel getFriend(long uid) {
		synchronized (this) {
			FriendModel model = friendsById.get(uid);
			if (model != null)
				return model;
			// On a miss the database row is cached in the id map only, even when it has an
			// md5phone.
			model = super.getFriend(uid);
			if (model != null)
				friendsById.put(model.getUserId(), model);
			return model;
		}
	}

	@Override
	public void saveFriends(final List<FriendModel> friends, final Callback2 cb) {
		// An empty list still completes the callback; with a null callback it returns without
		// touching the database, which refreshContactNames relies on when no name changed.
		if (friends == null || friends.size() == 0) {
			if (cb != null)
				cb.onComplete();
			return;
		}
		synchronized (this) {
			for (FriendModel model : friends) {
				resolveContactName(model);
				model.setCocoNumberIfNeed();
				friendsById.put(model.getUserId(), model);
				if (model.getMd5phone() != null)
					friendsByPhone.put(model.getMd5phone(), model);
			}
		}
		super.saveFriends(friends, cb);
	}

	@Override
	public void saveProfiles(final List<FriendProfilePB> friends, final Callback2 cb) {
		if (friends == null || friends.size() == 0) {
			if (cb != null)
				cb.onComplete();
			return;
		}

		synchronized (this) {
			FriendModel model;
			for (FriendProfilePB pb : friends) {
				model = FriendModel.getFriendModel(pb);

				// A profile whose isfriend is null or false counts as removed: it is dropped from
				// both maps and its topic data is deleted.
				if (pb.isfriend != null && pb.isfriend) {

					if (model.getMd5phone() != null)
						friendsByPhone.put(model.getMd5phone(), model);
					friendsById.put(model.getUserId(), model);
				} else {
					if (model.getMd5phone() != null)
						friendsByPhone.remove(model.getMd5phone());
					SnsHelper.deleteTopicRelatedData(model.getUserId());
					friendsById.remove(model.getUserId());
				}
			}
			
			// Runs after the maps are updated so new friends get contact names; its saveFriends
			// call re-enters this same lock.
			refreshContactNames();

			// Still inside the lock; the superclass deletes the non-friend rows and then writes
			// the friends.
			super.saveProfiles(friends, cb);
			refreshContactsIfNeeded();
		}
	}

	private void refreshContactsIfNeeded() {
		// Broadcasts only when at least one friend is cached and FriendHelper reports that no sync
		// is due.
		if (friendsById.size() > 0) {
			if (!FriendHelper.isFriendSyncDue()) {
				FriendHelper.broadcastFriendNotNone();
			}
		}
	}

	@Override
	public FriendModel getFriendByName(String md5phone) {
		// Null or empty input returns null without any lookup.
		if (TextUtils.isEmpty(md5phone)) {
			return null;
		}

		synchronized (this) {
			FriendModel model = friendsByPhone.get(md5phone);
			if (model != null)
				return model;

			// A database hit is cached in both maps, with the phone key taken from the row and
			// skipped when empty.
			model = super.getFriendByName(md5phone);
			if (model != null) {
				if (!TextUtils.isEmpty(model.getMd5phone()))
					friendsByPhone.put(model.getMd5phone(), model);
				friendsById.put(model.getUserId(), model);
			}
			return model;
		}
	}

	public void refreshContactNames() {
		
		// Does nothing until local contacts are loaded, invite friends exist and the full friend
		// load has happened, since it walks only the phone map.
		if (!ContactCache.isLoaded() || !InviteFriendHelper.hasInviteFriends())
			return;
			
		if(!isLoaded2())
			return;
		
		synchronized (this) {
			List<FriendModel> changedFriends = new ArrayList<FriendModel>();
			for (FriendModel fm : this.friendsByPhone.values()) {
				// Only friends whose name differs from the local contact lookup are collected, so
				// only changed rows are written.
				String contactName = LocalContactManager.getInstance().getNameByPhone(fm.getMd5phone());
				if (!AppUtils.isEqual(fm.getContactName(), contactName)) {
					fm.setContactName(contactName);
					changedFriends.add(fm);
				}
			}
			saveFriends(changedFriends, null);
		}
	}

	public void resolveContactName(FriendModel model) {
		// Overwrites contactName whenever it differs from the lookup, which can replace a remark
		// stored by updateFriendRemark.
		String contactName = LocalContactManager.getInstance().getNameByPhone(model.getMd5phone());
		if (!AppUtils.isEqual(model.getContactName(), contactName)) {
			model.setContactName(contactName);
		}
	}
	
	/**
	 * True only after a full database load, whereas isLoaded also counts entries cached by single
	 * lookups.
	 */
	public boolean isLoaded2()
	{
		return initialized.get();
	}
	
	@Override
	public boolean isLoaded()
	{
		synchronized (this) {
			// Any cached friend counts, even one added by getFriend before a full load.
			if(friendsById.size() > 0)
				return true;
			else
				return false;
		}
	}

	@Override
	public void updateFriendRemark(String md5Phone, String remark) {
		synchronized (this) {
			FriendModel model = friendsByPhone.get(md5Phone);
			if(model == null)
			{
				model = super.getFriendByName(md5Phone);
			}
			// The remark is stored in contactName; nothing happens when the friend is found
			// nowhere or the name is already equal.
			if(model != null && !AppUtils.isEqual(remark, model.getContactName()))
			{
				model.setContactName(remark);
				friendsById.put(model.getUserId(), model);
				// Keyed by the given md5Phone rather than by the model's own field.
				friendsByPhone.put(md5Phone, model);
				
				super.persistFriend(model);
			}
		}
	}
	
}
