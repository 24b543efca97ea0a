/*
 * Caches nearby groups by id in groupMap over the database base class, with all state guarded by
 * the object's monitor. The first getAllGroupNearBy call fills the map from the table and sets
 * loaded; after that, reads are answered from memory until release clears both. Writes update the
 * map first and then call the base class while still holding the lock.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.dao.model.GroupNearByModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GroupNearByCache extends GroupNearByBaseDao {
    private static final String TAG = "m";
    private HashMap<Long, GroupNearByModel> groupMap = new HashMap<Long, GroupNearByModel>();
    /**
     * True once the full table has been loaded into groupMap; release resets it.
     */
    private boolean loaded = false;

    @Override
    public void release() {
        synchronized (this) {
            groupMap.clear();
            loaded = false;
        }
    }

    @Override
    public List<GroupNearByModel> getAllGroupNearBy() {
        synchronized (this) {
            if (loaded) {
                List<GroupNearByModel> grouplist = new ArrayList<GroupNearByModel>();
                if (groupMap != null && !groupMap.isEmpty()) {
                    grouplist.addAll(groupMap.values());
                }
                AZusLog.d("groupCache-->load", grouplist.size() + "");
                AZusLog.d("groupCache-->load", System.currentTimeMillis()+"");
                return grouplist;
            }
            // A null result leaves loaded false, so the next call tries the database again; an
            // empty list is returned meanwhile.
            List<GroupNearByModel> list = super.getAllGroupNearBy();
            if (list == null) {
                return new ArrayList<GroupNearByModel>();
            }
            groupMap.clear();
            for (GroupNearByModel m : list) {
                groupMap.put(m.getId(), m);
            }
            loaded = true;
        	// The loading call returns the database list itself, while later calls return a fresh
        	// copy of the map values.
        	return list;
        }
	}

    @Override
    public GroupNearByModel getGroupNearBy(long groupid) {
    	synchronized (this) {
    		GroupNearByModel model = groupMap.get(groupid);
    		if (model != null) {
				return model;
			}else {
                // On a miss, the row is read from the database and cached, without setting loaded.
                model = super.getGroupNearBy(groupid);
				if (model != null) {
					groupMap.put(model.getId(), model);
				}
            }
    		return model;
		}
	}

	@Override
	public void saveGroupNearBy(GroupNearByModel model) {
		if (model == null) {
			return;
		}
		synchronized (this) {
			groupMap.put(model.getId(), model);
			super.saveGroupNearBy(model);
		}
	}

	@Override
	public void deleteGroupNearBy(long groupId) {
		synchronized (this) {
			GroupNearByModel model = groupMap.get(groupId);
			// The group's language setting is reset only when the group was cached; an uncached
			// group is still deleted below.
			if (model != null) {
				groupMap.remove(groupId);
				LanguageManager.getInstance().resetLanguageForGroup(model);
			}

			super.deleteGroupNearBy(groupId);
		}
    }

	@Override
	public void deleteByIds(Set<Long> intArray) {
		synchronized (this) {
            // intArray must not be null here, because this loop runs before the base class's null
            // check.
            for (long i : intArray) {
                groupMap.remove(i);
            }
			super.deleteByIds(intArray);
		}
	}

    @Override
    public void saveGroupNearByList(List<GroupNearByModel> list) {
        synchronized (this) {
        	for(GroupNearByModel model : list) {
        		// Null entries are skipped for the map, but the whole list, nulls included, is
        		// passed to the base class.
        		if (model == null) {
                    continue;      			
        		} 
                groupMap.put(model.getId(), model);
        	}
        	super.saveGroupNearByList(list);
        }
    }

	@Override
	public void clear() {
		// Clears the advertisement flag on cached groups that have it and writes only those back;
		// saveGroupNearByList re-enters this lock, which Java monitors allow.
		synchronized (this) {
			List<GroupNearByModel> modifyList = new ArrayList<GroupNearByModel>();
			for (GroupNearByModel gm : groupMap.values()) {
				if (gm.isAdvertisement()) {
					gm.setIsAdvertisement(false);
					modifyList.add(gm);				
				}
			}
			saveGroupNearByList(modifyList);
		}
	}
}
