/*
 * Keeps platform info rows in a map keyed by pid, in front of the database DAO. getAllPlatformInfo
 * loads the whole table once and afterwards returns copies of the map values. getPlatformInfo
 * fills the map one row at a time on misses, and savePlatformInfo writes through to both the map
 * and the database. release empties the map and resets the loaded flag.
 */
package com.braranor.sollezo.dao.cache;

import com.braranor.sollezo.dao.model.PlatformInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CachedPlatformInfoDao extends PlatformInfoDaoImpl
{
	private AtomicBoolean loaded = new AtomicBoolean(false);
	private HashMap<Long, PlatformInfoModel> platformCache = new HashMap<Long, PlatformInfoModel>();

	@Override
	public List<PlatformInfoModel> getAllPlatformInfo()
	{
		synchronized (this)
		{
			if (loaded.get())
			{
				ArrayList<PlatformInfoModel> platforms = new ArrayList<PlatformInfoModel>();
				// The order of this list follows the HashMap, not the database.
				platforms.addAll(platformCache.values());
				return platforms;
			}

			List<PlatformInfoModel> llist = super.getAllPlatformInfo();
			// Returns an empty list and keeps loaded false when there is no database manager, so a
			// later call retries.
			if (llist == null)
			{
				return new ArrayList<PlatformInfoModel>();
			}

			// Entries added one by one through getPlatformInfo or savePlatformInfo are dropped
			// here and replaced by the full table.
			platformCache.clear();
			for (PlatformInfoModel model : llist)
			{
				platformCache.put(model.getPid(), model);
			}
			loaded.set(true);

			return llist;
		}
	}

	@Override
	public PlatformInfoModel getPlatformInfo(long platformid)
	{
		synchronized (this)
		{
			PlatformInfoModel info = platformCache.get(platformid);
			if (info != null)
			{
				return info;
			}

			// not cached yet, load from the database
			info = super.getPlatformInfo(platformid);
			// A missing row is not remembered, so each lookup of an unknown pid queries the
			// database again.
			if (info != null)
			{
				platformCache.put(info.getPid(), info);
			}
			return info;
		}
	}

	@Override
	public void savePlatformInfo(PlatformInfoModel platformInfo)
	{
		synchronized (this)
		{
			if (platformInfo != null)
			{
				// A save with a null describe keeps the cached describe. It is copied onto the
				// caller's model, so that same object is both cached and written.
				if( platformCache.containsKey(platformInfo.getPid()) )
				{
					if( null == platformInfo.getDescribe() )
					{
						platformInfo.setDescribe(platformCache.get(platformInfo.getPid()).getDescribe());
					}
				}
				platformCache.put(platformInfo.getPid(), platformInfo);
				super.savePlatformInfo(platformInfo);
			}
		}
	}

	@Override
	public void release()
	{
		// Clears entries and loaded, so the next getAllPlatformInfo reads the database again.
		platformCache.clear();
		loaded.set(false);
	}
}
