/*
 * Stores per-target mute rows (type, uid) through the database manager and announces changes with
 * DaoBroadcaster. Writes are asynchronous: the row-insert or row-remove broadcast is sent from the
 * database listener after the operation completes, while isSilent reads synchronously. release and
 * loadCache do nothing here; CachedSilentDao overrides them to manage its map.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SilentDao;
import com.braranor.sollezo.dao.model.SilentModel;

import java.util.List;

public class SilentDaoImpl implements SilentDao {

	@Override
	public void setSilent(final long targetId, final int targetType, final boolean isSilent) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) return;

    	// The model is built before the branch because the delete and insert listeners both
    	// broadcast it.
    	final SilentModel silentModel = new SilentModel();
    	silentModel.setType(targetType);
		silentModel.setUid(targetId);

		if (!isSilent) {
			// Removes every row matching type and uid; the broadcast is sent even when zero rows
			// were deleted.
			mgr.delete(SilentModel.class, "type=? and uid=? ", new String[] { targetType+"", targetId+"" }, new DBOperateDeleteListener() {
				@Override
				public <T extends BaseModel> void onDeleteCallback(Class<T> tableTModelClass, int deleteCount) {
					DaoBroadcaster.broadcastSilent("kDAOCategory_RowRemove", silentModel);
				}
			});

		} else {
			// The insert broadcast goes out only after the listener fires, carrying the same model
			// built above.
			mgr.insert(SilentModel.class, silentModel, new DBOperateAsyncListener() {
				@Override
				public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tableTModelClass, List<T> dataList, List<T> affectedList) {
					DaoBroadcaster.broadcastSilent("kDAOCategory_RowInsert", silentModel);
				}
			});
		}
	}

	@Override
	public boolean isSilent(final long targetId, final int targetType) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) return false;
		
		List<SilentModel> models = mgr.select(SilentModel.class, null, "type=? and uid=? ", new String[] { targetType+"", targetId+"" }, null, null, null, null);
		// Any matching row means silent; the row contents are not read.
		if (models != null && models.size() > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void saveSilents(final List<SilentModel> silents) {
		final DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) return;

		// Only type 0 rows are cleared, and rows of other types stay. The replace starts inside
		// the delete listener so that it runs after the delete finishes and the new type 0 rows
		// are not removed by it.
		mgr.delete(SilentModel.class, "type=? ", new String[] { "0" }, new DBOperateDeleteListener() {
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> tableTModelClass, int deleteCount) {
				mgr.replace(SilentModel.class, silents, new DBOperateAsyncListener() {
					@Override
					public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tableTModelClass, List<T> dataList, List<T> affectedList) {
						// One list broadcast is sent for the whole batch rather than one per row.
						DaoBroadcaster.broadcastSilentList("kDAOCategory_RowInsert", silents);
					}
				});
			}
		});
	}

	@Override
	public void release() {
	}

	public void loadCache() {
	}
}
