/*
 * Reads and writes group rows through the DatabaseManager from DaoManager, returning null or doing
 * nothing when none is available. Writes use replace or delete keyed by group_id and then
 * broadcast the change through DaoBroadcaster. getGroup and saveGroup delegate to queryGroup and
 * persistGroup, which GroupCache also calls.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GroupDao;
import com.braranor.sollezo.dao.model.GroupModel;

import java.util.List;

public class GroupDbDao implements GroupDao {

	@Override
	public List<GroupModel> getAllGroups() {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}
		List<GroupModel> models = dbManager.select(GroupModel.class, null, null, null, null, null, null, null);
		// Can be null when select returns null; GroupCache then hands back an empty list.
		return models;
	}

	public GroupModel queryGroup(long gid) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}
		GroupModel model = null;
		List<GroupModel> models = dbManager.select(GroupModel.class, null, "group_id=?", new String[] { String.valueOf(gid) }, null, null, null, null);
		if (models != null && models.size() > 0) {
			// Only the first matching row is used.
			model = models.get(0);
		}
		return model;
	}

	public void persistGroup(final GroupModel gm) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		// The replace result is ignored, and the broadcast follows right after the call.
		dbManager.replace(GroupModel.class, gm, new DBOperateAsyncListener() {		
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType dbOptionType, Class<T> type, List<T> itemList, List<T> changedList) {
			}
		});
		DaoBroadcaster.broadcastGroup("kDAOCategory_RowReplace", gm);
	}

	@Override
	public void saveGroup(final GroupModel gm) {
		saveGroupRecord(gm);
	}

	private void saveGroupRecord(final GroupModel gm) {
		persistGroup(gm);
	}

	@Override
	public void deleteGroup(long gid) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		// Queried before the delete so the remove broadcast carries the row's model; it is null
		// when no row matched.
		GroupModel model = queryGroup(gid);
		dbManager.delete(GroupModel.class, "group_id=?", new String[] { String.valueOf(gid) });
		DaoBroadcaster.broadcastGroup("kDAOCategory_RowRemove", model);
	}

	@Override
	public GroupModel getGroup(long gid) {
		return queryGroup(gid);
	}

	@Override
	public void release() {
	}

}
