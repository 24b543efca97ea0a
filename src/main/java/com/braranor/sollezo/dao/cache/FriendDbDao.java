/*
 * Database layer for friend rows, used on its own and as the base that FriendCache extends. Each
 * method gets the DatabaseManager from DaoManager and, when there is none, does nothing or returns
 * null or false. Writes go through replace or delete and then broadcast a row-replace or
 * row-remove event via DaoBroadcaster. Replace results arrive through listeners, which call the
 * optional Callback2. saveProfiles syncs a server profile list by deleting rows for non-friends
 * and then writing the friends.
 */
package com.braranor.sollezo.dao.cache;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.sollezo.javaserver.friendship.proto.FriendProfilePB;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.FriendDao;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FriendDbDao implements FriendDao {

	@Override
	public List<FriendModel> getAllFriends() {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}
		// With every argument null this selects all columns with no filter and no ordering.
		List<FriendModel> friends = dbManager.select(FriendModel.class, null, null, null, null, null, null, null);
		if (friends == null) {
			friends = new ArrayList<FriendModel>();
		}
		
		for(FriendModel friend : friends){
			// setCocoNumberIfNeed is applied to each loaded row before it is returned.
			friend.setCocoNumberIfNeed();
		}
			
		return friends;
	}

	@Override
	public void saveUser(UserModel user) {
		// Writes only the user id and md5phone; no other friend field is taken from the user.
		if (DaoManager.getInstance().getDatabaseManager() == null) {
			return;
		}
		FriendModel model = new FriendModel();
		model.setUserId(user.getUserId());
		model.setMd5phone(user.getMd5phone());
		persistFriend(model);
	}

	@Override
	public void saveFriend(final FriendModel model) {

		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}
		
		// The listener is empty, so the result of the replace is ignored.
		dbm.replace(FriendModel.class, model, new DBOperateAsyncListener() {			
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType dbOptionType, Class<T> type, List<T> itemList, List<T> changedList) {
			}
		});

		// The broadcast is issued right after replace is called, not from its listener.
		DaoBroadcaster.broadcastFriend("kDAOCategory_RowReplace", model);
	}

	@Override
	public boolean hasFriendId(long id) {
		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return false;
		}
		// The id is bound as a string argument to userId=?.
		List<FriendModel> records = dbm.select(FriendModel.class, null, "userId=?", new String[] { String.valueOf(id) }, null, null, null, null);
		if (records != null && records.size() != 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasFriend(String md5phone) {
		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return false;
		}
		List<FriendModel> records = dbm.select(FriendModel.class, null, "md5phone=?", new String[] { md5phone }, null, null, null, null);
		if (records != null && records.size() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same steps as saveFriend; FriendCache calls this directly after updating its maps.
	 */
	public void persistFriend(final FriendModel model) {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}
		dbm.replace(FriendModel.class, model, new DBOperateAsyncListener() {		
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType dbOptionType, Class<T> type, List<T> itemList, List<T> changedList) {
			}
		});
		DaoBroadcaster.broadcastFriend("kDAOCategory_RowReplace", model);
	}

	@Override
	public FriendModel getFriend(long uid) {
		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return null;
		}
		FriendModel model = null;
		List<FriendModel> records = dbm.select(FriendModel.class, null, "userId=?", new String[] { String.valueOf(uid) }, null, null, null, null);
		if (records != null && records.size() > 0) {
			// When several rows share the userId, only the first is used.
			model = records.get(0);
			if (model != null) {
				model.setCocoNumberIfNeed();
			}
		}
		return model;
	}

	@Override
	public FriendModel getFriendByName(String md5phone) {
		// Looks up the row whose md5phone column equals the argument; empty input returns null.
		if (TextUtils.isEmpty(md5phone)) {
			return null;
		}
		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return null;
		}
		FriendModel model = null;
		List<FriendModel> records = dbm.select(FriendModel.class, null, "md5phone=?", new String[] { md5phone }, null, null, null, null);
		if (records != null && records.size() > 0) {
			model = records.get(0);
			if (model != null) {
				model.setCocoNumberIfNeed();
			}
		}
		return model;
	}

	@Override
	public void saveFriends(final List<FriendModel> friends, final Callback2 cb) {
		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}

		// cb runs from the replace listener; with no database manager it is never called.
		dbm.replace(FriendModel.class, friends, new DBOperateAsyncListener() {			
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType dbOptionType, Class<T> type, List<T> itemList, List<T> changedList) {
				if(cb != null)
				{
					cb.onComplete();
				}
				
			}
		});
		DaoBroadcaster.broadcastFriendList("kDAOCategory_RowReplace", friends);
	}

	@Override
	public void saveUserAsync(UserModel user, final Callback2 callback) {
		// The conversion runs before the database check, so it happens even when nothing is
		// written.
		FriendModel friendModel = FriendHelper.userToFriend(user);

		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}

		dbm.replace(FriendModel.class, friendModel, new DBOperateAsyncListener() {			
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType dbOptionType, Class<T> type, List<T> itemList, List<T> changedList) {
				if(callback != null)
				{
					callback.onComplete();
				}
				
			}
		});

		DaoBroadcaster.broadcastFriend("kDAOCategory_RowReplace", friendModel);
	}

	public void deleteFriend(long uid, FriendModel model) {
		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}

		// Deletes by uid; model only supplies the payload of the remove broadcast.
		dbm.delete(FriendModel.class, "userId=?", new String[] { String.valueOf(uid) });
		DaoBroadcaster.broadcastFriend("kDAOCategory_RowRemove", model);
	}

	@Override
	public void saveProfiles(final List<FriendProfilePB> friends, final Callback2 cb) {
		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}

		// Checked after the database manager, so with no database cb is not called even for an
		// empty list.
		if (friends == null || friends.size() == 0) {
			if (cb != null)
				cb.onComplete();
			return;
		}

		// For profiles with uid 5 (isfriend false), 7 (isfriend null) and 9 (isfriend true) this
		// yields '5','7'; an empty string means every profile is a friend.
		String nonFriendIds = buildNonFriendIdList(friends);

		if (nonFriendIds.length() == 0) {
			saveNewFriends(friends, cb);
		} else {
			// Remove the non-friends first, then store the remaining friends
			dbm.delete(FriendModel.class, "userId in (" + nonFriendIds + ")", null, new DBOperateDeleteListener() {
				@Override
				public <T extends BaseModel> void onDeleteCallback(Class<T> type, int deleteCount) {
					// saveNewFriends runs only from the delete callback, so the friends are
					// written after the removal.
					saveNewFriends(friends, cb);
				}
			});
		}
		// Sent once with a null list right after the delete or save is started, whether or not any
		// non-friend was present.
		DaoBroadcaster.broadcastFriendList("kDAOCategory_RowRemove", (List) null);
	}

	private void saveNewFriends(final List<FriendProfilePB> friends, final Callback2 cb) {
		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}

		// When no profile is a friend only cb is completed; filterFriends builds a new list on
		// each call, so the list written below is a second fresh one.
		if (filterFriends(friends).size() == 0) {
			if (cb != null)
				cb.onComplete();
			return;
		}

		dbm.replace(FriendModel.class, filterFriends(friends), new DBOperateAsyncListener() {			
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType dbOptionType, Class<T> type, List<T> itemList, List<T> changedList) {
				if(cb != null)
				{
					cb.onComplete();
				}
				
			}
		});
	}

	private String buildNonFriendIdList(final List<FriendProfilePB> friends) {
		StringBuilder builder = new StringBuilder();

		boolean isFirst = true;
		for (FriendProfilePB pb : friends) {
			// Boolean.TRUE.equals treats a null isfriend as not a friend.
			if (!Boolean.TRUE.equals(pb.isfriend)) {
				if (isFirst) {
					isFirst = false;
				} else {
					builder.append(",");
				}

				// Each uid is wrapped in single quotes and joined by commas to fill the userId in
				// (...) clause.
				builder.append("'").append(pb.profile.uid).append("'");
			}
		}

		return builder.toString();
	}

	private List<FriendModel> filterFriends(final List<FriendProfilePB> friends) {
		List<FriendModel> models = new ArrayList<FriendModel>();
		for (FriendProfilePB pb : friends) {
			if (Boolean.TRUE.equals(pb.isfriend)) {
				models.add(FriendModel.getFriendModel(pb));
			}
		}
		return models;
	}

	@Override
	public void clear() {
		DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}
		// A null where-clause deletes every friend row.
		dbm.delete(FriendModel.class, null, null);

		DaoBroadcaster.broadcastFriendList("kDAOCategory_RowRemove", (List) null);
	}

	@Override
	public void release() {

	}

	@Override
	public Map<String, FriendModel> getFriendMap() {
		// Returns null here; FriendCache overrides it with a copy of its phone map.
		return null;
	}



}
