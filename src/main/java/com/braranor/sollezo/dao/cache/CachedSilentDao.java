/*
 * Keeps an in-memory map of muted targets in front of SilentDaoImpl, keyed "type_id", and mirrors
 * every write into both the map and the database. Until loadCache has read every row and set
 * silentLoaded, isSilent falls through to the database; afterwards it answers from the map alone.
 * All map access happens under the instance lock, and release empties the map and clears the flag
 * so the next loadCache reloads.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.DatabaseManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.SilentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CachedSilentDao extends SilentDaoImpl {
	/**
	 * Holds only true values: a target absent from the map counts as not silent.
	 */
	private Map<String, Boolean> silentCache = new HashMap<String, Boolean>();
	private AtomicBoolean silentLoaded = new AtomicBoolean(false);

	@Override
	public void release() {
		synchronized (this) {
			silentCache.clear();
			silentLoaded.set(false);
		}
	}

	@Override
	public void setSilent(long targetId, int targetType, boolean isSilent) {
		synchronized (this) {
			if(isSilent) {
				// Removing instead of storing false keeps the map holding true values only.
				silentCache.put(buildKey(targetType, targetId), isSilent);
			} else {
				silentCache.remove(buildKey(targetType, targetId));
			}
			super.setSilent(targetId, targetType, isSilent);
		}
	}

	@Override
	public boolean isSilent(long targetId, int targetType) {
		boolean silent = false;
		synchronized (this) {
			if(silentLoaded.get()) {
				Boolean value = silentCache.get(buildKey(targetType, targetId));
				silent = value != null ? value : false;
			} else {
				// Cache not loaded yet: query the database
				silent = super.isSilent(targetId, targetType);
				// Only positive answers are cached; negative ones are queried again on each call
				// until the cache is loaded.
				if(silent) {
					silentCache.put(buildKey(targetType, targetId), silent);
				}
			}
		}
		return silent;
	}

	@Override
	public void loadCache() {
		// The flag is read before taking the lock, so a second thread that passes this check waits
		// on the lock and then clears and reloads the map again.
		if(!silentLoaded.get()) {
			synchronized(this) {
				silentCache.clear();
				DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
				// With no manager the method returns with the map emptied and silentLoaded still
				// false, so isSilent keeps querying the database.
				if(mgr == null) return;

				List<SilentModel> models = mgr.select(SilentModel.class, null, null, null, null, null, null, null);

				if(models != null && !models.isEmpty()) {
					for(SilentModel silent : models) {
						silentCache.put(buildKey(silent.getType(), silent.getUid()), true);
					}
				}

				silentLoaded.set(true);
			}
		}
	}

	@Override
	public void saveSilents(List<SilentModel> silents) {
		synchronized (this) {
			if(silents != null && !silents.isEmpty()) {
				// Drop cached entries of type 0
				List<String> keysToRemove = new ArrayList<String>();

				// Keys are "type_id", so the prefix "0_" matches type 0 only; for example "10_5"
				// is kept.
				for(String key : silentCache.keySet()) {
					if(key.startsWith("0_")) {
						keysToRemove.add(key);
					}
				}

				for(String key : keysToRemove) {
					silentCache.remove(key);
				}

				// The list's entries are added after the purge, so the type 0 entries in the map
				// match the list while other types stay.
				for(SilentModel silent : silents) {
					silentCache.put(buildKey(silent.getType(), silent.getUid()), true);
				}

				super.saveSilents(silents);
			} else {
				// Drop cached entries of type 0
				List<String> keysToRemove = new ArrayList<String>();

				for(String key : silentCache.keySet()) {
					if(key.startsWith("0_")) {
						keysToRemove.add(key);
					}
				}

				for(String key : keysToRemove) {
					silentCache.remove(key);
				}

				// With a null or empty list the map loses all type 0 entries and the superclass
				// still runs its type 0 delete.
				super.saveSilents(silents);
			}
		}
	}

	private String buildKey(int targetType, long targetId) {
		// Example: type 0 and id 42 give "0_42".
		return targetType + "_" + targetId;
	}
}
