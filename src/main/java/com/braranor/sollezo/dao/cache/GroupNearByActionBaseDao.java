/*
 * Database-backed base for group nearby action records, reading and writing GroupNearByActionModel
 * rows through DaoManager's DatabaseManager and returning early when the manager or the model is
 * null. Reads are synchronous selects. Writes pass listeners whose callbacks first run the
 * caller's Callback2 and then send a local broadcast through broadcastChange, so observers hear of
 * a change only once the database reports back. Subclasses override these methods and call super
 * to reach the table.
 */
package com.braranor.sollezo.dao.cache;

import android.content.Intent;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GroupNearByActionDao;
import com.braranor.sollezo.dao.model.GroupNearByActionModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.List;

public abstract class GroupNearByActionBaseDao implements GroupNearByActionDao {


	@Override
	public List<GroupNearByActionModel> getAllActions() {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return null;
		}
		// All rows, newest first by rowid; null when there is no database.
		List<GroupNearByActionModel> result = dbm.select(GroupNearByActionModel.class, null, null, null, null, null, "rowid desc", null);
		return result;
	}

	@Override
	public void deleteAction(final GroupNearByActionModel model, final Callback2 callback) {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null || model == null) {
			return;
		}
		// Writes the model with replace; the callback fires the Callback2 before broadcasting a
		// RowReplace change.
		dbm.replace(GroupNearByActionModel.class, model, new DBOperateAsyncListener() {
			
			@Override
			public <T extends BaseModel> void onPostExecute(
					DatabaseOptionType opType, Class<T> clazz,
					List<T> sourceList, List<T> resultList) {
				if (callback != null)
				    callback.onComplete();
				broadcastChange("kDAOCategory_RowReplace", model);
			}


		});
	}

	@Override
	public void saveAction(final GroupNearByActionModel model,
			final Callback2 callback) {
	    if (model == null)
	        return;
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}

		// Removes the row with the model's rowid; the callback then notifies the caller and
		// broadcasts RowRemove.
		dbm.delete(GroupNearByActionModel.class, "rowid=?", new String[]{model.rowid +""}, new DBOperateDeleteListener() {
			
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> clazz,
					int recordsAffected) {
				if (callback != null)
				    callback.onComplete();
				broadcastChange("kDAOCategory_RowRemove", model);
			}
		});
	}
	
	/**
	 * Does nothing at this level; subclasses override it.
	 */
	@Override
	public void clear() {
	}
	
	@Override
	public List<GroupNearByActionModel> getActions(long userid, long groupid, int type, long dbmsgid) {

		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return null;
		}
		// All four fields must match, and each number is bound as a string.
		List<GroupNearByActionModel> result = dbm.select(GroupNearByActionModel.class, null, "fromUid =? and gid =? and type =? and dbmsgid =?", new String[]{userid + "", groupid + "", type + "", dbmsgid + ""}, null, null, null, null);
		return result;
	}


	/**
	 * Sends action_groupnearbyaction_db_change locally and leaves a null category or model out of
	 * the intent; GroupNearByActionCache sends both as null after reloading the whole list.
	 */
	protected void broadcastChange(String category, GroupNearByActionModel model) {
		Intent intent = new Intent("action_groupnearbyaction_db_change");
		if (category != null) {
			intent.addCategory(category);
		}
		if (model != null) {
			intent.putExtra("groupnearbyactionmodel", model);
		}
		LocalBroadcastHelper.sendLocalBroadcast(intent);
	}

}
