/*
 * Manages plugin rows in the database together with a map of them keyed by id. getAllPluginMgrs
 * fills pluginCache from the database, reusing it unless forced or empty. Both save methods call
 * it with force once their replace finishes, so the map follows the table. clearPluginMgrs, on a
 * background thread, seeds the table from PluginUtil.getPlugins only when no plugin rows exist.
 * The loaded and enabled checks read entries 1 and 2 of the map.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.social.manager.PluginUtil;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.PluginMgrDao;
import com.braranor.sollezo.dao.model.PluginMgrModel;
import com.braranor.sollezo.utils.ThreadUtil;

import java.util.HashMap;
import java.util.List;

public class PluginMgrDaoImpl implements PluginMgrDao
{
	/**
	 * This map is replaced wholesale on each reload, so readers holding an older map keep seeing
	 * it. It is guarded only inside getAllPluginMgrs, by the class lock.
	 */
	public HashMap<Integer, PluginMgrModel> pluginCache = null;

	@Override
	public void clearPluginMgrs()
	{
		// Deletes nothing: if any plugin row exists it stops, otherwise it saves the list from
		// PluginUtil.getPlugins.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				HashMap<Integer, PluginMgrModel> pluginMap = getAllPluginMgrs(false);
				if( pluginMap != null && pluginMap.size() > 0 )
				{
					return;
				}

				List<PluginMgrModel> plugins = PluginUtil.getPlugins();
				savePlugins(plugins);
			}
		};

		// Runs on a new named thread, so the method returns before the check or the save happens.
		ThreadUtil.startNamedThread(runnable, "init plugin");
	}

	public void savePlugins(List<PluginMgrModel> models)
	{
		AZusLog.d("PluginMgrDaoImpl","save PluginMgrModelList");
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		// A null list or a missing database manager returns without writing or reloading.
		if (helper == null || models == null)
		{
			return;
		}

		helper.replace(PluginMgrModel.class, models, new DBOperateAsyncListener()
		{
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> cls, List<T> objs, List<T> deletedObjs)
			{
				// A forced reload after the write, so pluginCache reflects the new rows.
				getAllPluginMgrs(true);
			}
		});

		return;
	}

	@Override
	public void savePluginMgr(final PluginMgrModel model)
	{
		AZusLog.d("PluginMgrDaoImpl","save PluginMgrModel");
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null || model == null)
		{
			return;
		}

		helper.replace(PluginMgrModel.class, model, new DBOperateAsyncListener()
		{
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> cls, List<T> objs, List<T> deletedObjs)
			{
				// A forced reload after the single-row write, as in savePlugins.
				getAllPluginMgrs(true);
			}
		});

		return;
	}

	@Override
	public HashMap<Integer, PluginMgrModel> getAllPluginMgrs(boolean isForce)
	{
		AZusLog.d("PluginMgrDaoImpl","getAllPlugin");
		// Locks on the class object, so calls are serialized across every instance of this class,
		// though each instance keeps its own pluginCache.
		synchronized (PluginMgrDaoImpl.class)
		{
			// An empty map counts as not loaded, so while there are no plugin rows every call
			// reads the database again.
			if (!isForce && pluginCache != null && pluginCache.size() > 0)
			{
				return pluginCache;
			}
			// The map is replaced before the database check; with no database manager the method
			// returns null and leaves pluginCache empty.
			pluginCache = new HashMap<Integer, PluginMgrModel>();

			DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
			if (helper == null)
			{
				return null;
			}

			// Sorted by id, though the HashMap does not keep that order.
			List<PluginMgrModel> list = helper.select(PluginMgrModel.class, null, null, null, null, null, "id ASC", null);

			if (list != null && list.size() > 0)
			{
				for(int i = 0; i < list.size(); i++)
				{
					PluginMgrModel mgrModel = list.get(i);
					// Resources are filled on each model before it is stored.
					PluginUtil.fillResources(mgrModel);
					// If an id appears twice, the later row is kept.
					pluginCache.put(mgrModel.getId(), mgrModel);
					AZusLog.d("PluginMgrDaoImpl","getAllPlugin id : "+mgrModel.getId());
				}
			}

		}

		return pluginCache;
	}

	/**
	 * Reads the database directly and fills resources; it neither uses nor updates pluginCache.
	 */
	@Override
	public PluginMgrModel getPluginMgr(int id)
	{
		AZusLog.d("PluginMgrDaoImpl","getPlugin");
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return null;
		}

		List<PluginMgrModel> list = helper.select(PluginMgrModel.class, null, "id=?", new String[] { "" + id }, null, null, null, null);
		if (list != null && list.size() > 0)
		{
			PluginMgrModel mgrModel = list.get(0);
			PluginUtil.fillResources(mgrModel);
			return mgrModel;
		}
		return null;
	}

	@Override
	public boolean isPluginMgrLoaded()
	{
		// Makes up to three calls to getAllPluginMgrs, each of which reloads from the database if
		// the map is empty. If entry 1 is missing, the result is false.
		if(getAllPluginMgrs(false) != null && getAllPluginMgrs(false).get(1) != null)
		{
			return getAllPluginMgrs(false).get(1).isActive();
		}
		return false;
	}

	@Override
	public boolean isPluginMgrEnabled()
	{
		// The same check as isPluginMgrLoaded, for entry 2.
		if(getAllPluginMgrs(false) != null && getAllPluginMgrs(false).get(2) != null)
		{
			return getAllPluginMgrs(false).get(2).isActive();
		}
		return false;
	}
}
