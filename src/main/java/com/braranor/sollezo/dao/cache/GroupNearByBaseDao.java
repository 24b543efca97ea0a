/*
 * Base data access for nearby groups stored as GroupNearByModel rows keyed by group_id; it reads
 * and writes through DaoManager's DatabaseManager and does nothing, or returns null, when the
 * manager is absent. Single-row reads go through queryById, which getGroupNearBy also uses, so a
 * subclass overriding getGroupNearBy still reaches the table by calling super. Single replaces and
 * deletes broadcast a DaoBroadcaster change right after the call; bulk deletes and list saves do
 * not broadcast.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GroupNearByDao;
import com.braranor.sollezo.dao.model.GroupNearByModel;

import java.util.List;
import java.util.Set;

public abstract class GroupNearByBaseDao implements GroupNearByDao {

    @Override
    public List<GroupNearByModel> getAllGroupNearBy() {
    	final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
    	if (dbm == null)
    		return null;
    	// Every row, unfiltered and with no order requested.
    	return  dbm.select(GroupNearByModel.class, null, null, null, null, null, null, null);
	}

	@Override
    public GroupNearByModel getGroupNearBy(long groupid) {
		return queryById(groupid);
	}

	@Override
	public void saveGroupNearBy(final GroupNearByModel model) {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null)
			return;
		// The listener is empty, so the broadcast below does not wait for the write.
		dbm.replace(GroupNearByModel.class, model, new DBOperateAsyncListener() {
			
			@Override
			public <T extends BaseModel> void onPostExecute(
					DatabaseOptionType opType, Class<T> clazz,
					List<T> sourceList, List<T> resultList) {
				
			}
		});
		DaoBroadcaster.broadcastGroupNearBy("kDAOCategory_RowReplace", model);
		
	}
	
	@Override
	public void deleteGroupNearBy(long groupId) {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null)
			return;
		// Reads the row before deleting it so the removal broadcast can carry it; the model is
		// null when no row matched.
		GroupNearByModel model = queryById(groupId);
		dbm.delete(GroupNearByModel.class, "group_id=?", new String[]{String.valueOf(groupId)});
		DaoBroadcaster.broadcastGroupNearBy("kDAOCategory_RowRemove", model);
	    }

	/**
	 * Returns the first row with this group_id, or null when none matches or the database is
	 * missing.
	 */
	public GroupNearByModel queryById(long groupId) {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null)
			return null;
		List<GroupNearByModel> groups = dbm.select(GroupNearByModel.class, null, "group_id=?", new String[]{String.valueOf(groupId)}, null, null, null, null);
		if (groups == null || groups.size() <= 0) {
		    return null;
		}
		
		return groups.get(0); 
	}

	@Override
	public void deleteByIds(Set<Long> intArray) {
		// An empty set would produce the clause group_id in ( ), so the method returns first.
		if (intArray == null || intArray.isEmpty()) {
			return;
		}
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}
		StringBuffer sbBuffer = new StringBuffer();
		int intIndex = 0;
		// Joins the ids with commas and skips the comma after the last one, so {3, 7} gives "3,7";
		// the ids are longs, so the clause text holds only their decimal forms.
		for (long intNum : intArray) {
			sbBuffer.append(intNum);
			intIndex++;
			if (intIndex == intArray.size()) {
				continue;
			}
			sbBuffer.append(",");
		}
		AZusLog.d("GroupNearbyLogicDaoImpl--->deleteGroup  ", sbBuffer.toString());
		String gIds = sbBuffer.toString();
		dbm.delete(GroupNearByModel.class, "group_id in ( " + gIds + " )", null);
	}
    
    @Override
    public void saveGroupNearByList(List<GroupNearByModel> list) {
        final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
        if (dbm == null)
            return;
        // Replaces the whole list in one call, without any broadcast.
        dbm.replace(GroupNearByModel.class, list, new DBOperateAsyncListener() {
            
            @Override
            public <T extends BaseModel> void onPostExecute(
                    DatabaseOptionType opType, Class<T> clazz,
                    List<T> sourceList, List<T> resultList) {
                
            }
        });
    }

	@Override
	public void release() {
	}
}
