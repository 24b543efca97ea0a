/*
 * Reads and writes platform info rows through the shared DatabaseManager, keyed by pid.
 * getAllPlatformInfo selects the whole table and getPlatformInfo selects by pid. savePlatformInfo
 * replaces a row and broadcasts it through DaoBroadcaster when the replace listener fires. Reads
 * return null when there is no database manager.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.PlatformInfoDao;
import com.braranor.sollezo.dao.model.PlatformInfoModel;

import java.util.List;

public class PlatformInfoDaoImpl implements PlatformInfoDao
{
	/**
	 * There is no state to free here; CachedPlatformInfoDao overrides this.
	 */
	@Override
	public void release()
	{

	}

	@Override
	public List<PlatformInfoModel> getAllPlatformInfo()
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return null;
		}

		return helper.select(PlatformInfoModel.class, null, null, null, null, null, null, null);
	}

	@Override
	public PlatformInfoModel getPlatformInfo(long platformid)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return null;
		}

		// pid is passed as a decimal string argument; if several rows match, the first one
		// returned wins.
		List<PlatformInfoModel> list = helper.select(PlatformInfoModel.class, null, "pid=?", new String[] { "" + platformid }, null, null, null, null);

		// No matching row and a null result both give null.
		if (list == null || list.size() == 0)
		{
			return null;
		}
		return list.get(0);
	}

	@Override
	public void savePlatformInfo(final PlatformInfoModel platformInfo)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return;
		}

		helper.replace(PlatformInfoModel.class, platformInfo, new DBOperateAsyncListener()
		{
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> cls, List<T> objs, List<T> deletedObjs)
			{
				// The broadcast is sent only after the replace listener runs, and it carries the
				// same model object that was saved.
				DaoBroadcaster.broadcastPlatformInfo("kDAOCategory_RowReplace", platformInfo);
			}
		});
	}
}
