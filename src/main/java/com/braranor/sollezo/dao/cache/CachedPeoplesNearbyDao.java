/*
 * Caches the nearby-people rows in a map keyed by user id, on top of the database DAO. The first
 * getPeoplesNearby loads every row and sets loaded; later calls are served from the map.
 * savePeopleNearby writes to both the map and the database. Every access to the map happens while
 * holding this object's lock.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.dao.PeoplesNearbyDao;
import com.braranor.sollezo.dao.model.PeoplesNearbyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CachedPeoplesNearbyDao extends PeoplesNearbyDaoImpl
{
	private static final String TAG = "v";
	private HashMap<Long, PeoplesNearbyModel> peoplesCache = new HashMap<Long, PeoplesNearbyModel>();
	private boolean loaded = false;

	@Override
	public void release()
	{
		synchronized (this)
		{
			peoplesCache.clear();
		}
	}

	@Override
	public List<PeoplesNearbyModel> getPeoplesNearby()
	{
		synchronized (this)
		{
			if (loaded)
			{
				// A new list is built on each call, so callers can change it without touching the
				// cache; its order follows the HashMap, not distance.
				ArrayList<PeoplesNearbyModel> values = new ArrayList<PeoplesNearbyModel>();
				if (peoplesCache != null && !peoplesCache.isEmpty()){
					values.addAll(peoplesCache.values());
				}
				AZusLog.d("peopleCache-->load",""+values.size());
				AZusLog.d("peopleCache-->load",""+System.currentTimeMillis());
				return values;
			}

			List<PeoplesNearbyModel> list = super.getPeoplesNearby();
			// With no database manager it returns an empty list and leaves loaded false, so the
			// next call tries the database again.
			if (list == null)
			{
				return new ArrayList<PeoplesNearbyModel>();
			}

			// If a user id appears twice, the later row is kept.
			peoplesCache.clear();
			for (PeoplesNearbyModel model : list)
			{
				peoplesCache.put(model.getUserId(), model);
			}
			loaded = true;
			// The first load returns the database list itself, in the order the query gave.
			return list;
		}
	}

	@Override
	public void savePeopleNearby(PeoplesNearbyModel model)
	{
		if (model == null)
		{
			return;
		}
		synchronized (this)
		{
			peoplesCache.put(model.getUserId(), model);
			super.savePeopleNearby(model);
		}
	}

	@Override
	public void clearPeoplesNearby(PeoplesNearbyDao.Callback2 callback)
	{
		synchronized (this)
		{
			// release only empties the map; the lock is reentrant, so this nested call does not
			// block.
			release();
			super.clearPeoplesNearby(callback);
		}
	}
}
