/*
 * Stores people-nearby rows through the shared DatabaseManager, with no caching of its own. Reads
 * return the whole table sorted by distance. Writes use replace and broadcast the change through
 * DaoBroadcaster when the listener fires, and clearing deletes every row. Without a database
 * manager, reads return null and writes do nothing, and no callback is called.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.PeoplesNearbyDao;
import com.braranor.sollezo.dao.model.PeoplesNearbyModel;

import java.util.List;

public class PeoplesNearbyDaoImpl implements PeoplesNearbyDao
{

	/**
	 * There is nothing to free here; CachedPeoplesNearbyDao overrides this to empty its map.
	 */
	@Override
	public void release()
	{

	}

	@Override
	public List<PeoplesNearbyModel> getPeoplesNearby()
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			// Returns null rather than an empty list, so callers must check, as
			// CachedPeoplesNearbyDao does.
			return null;
		}

		// Returns all rows, ascending by distance, with no limit.
		return helper.select(PeoplesNearbyModel.class, null, null, null, null, null, "distance", null);
	}

	@Override
	public void savePeopleNearby(final PeoplesNearbyModel model)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return;
		}

		helper.replace(PeoplesNearbyModel.class, model, new DBOperateAsyncListener()
		{
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> cls, List<T> objs, List<T> deletedObjs)
			{
				// The broadcast waits for the replace listener, whereas the chat message DAO
				// broadcasts right away.
				DaoBroadcaster.broadcastPeoplesNearby("kDAOCategory_RowReplace", model);
			}
		});
	}

	@Override
	public void savePeoplesNearby(final List<PeoplesNearbyModel> models, final PeoplesNearbyDao.Callback2 callback)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return;
		}

		// A null or empty list writes nothing, and callback is not called.
		if (models != null && models.size() != 0)
		{
			helper.replace(PeoplesNearbyModel.class, models, new DBOperateAsyncListener()
			{
				@Override
				public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> cls, List<T> objs, List<T> deletedObjs)
				{
					if (callback != null){
						// callback runs before the list broadcast.
						callback.onComplete();
					}
					DaoBroadcaster.broadcastPeoplesNearbyList("kDAOCategory_RowReplace", models);
				}
			});
		}
	}

	@Override
	public void clearPeoplesNearby(final PeoplesNearbyDao.Callback2 callback)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return;
		}

		// A null where clause and null arguments delete every row of the table.
		helper.delete(PeoplesNearbyModel.class, null, null, new DBOperateDeleteListener() {
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> cls, int num) {
				if (callback != null){
					callback.onComplete();
				}
			}
			});
	}
}
