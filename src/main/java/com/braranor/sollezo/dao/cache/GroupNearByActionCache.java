/*
 * Keeps an in-memory copy of the group nearby action rows on top of the database base class.
 * actionMap indexes models by rowid, and actionList holds them newest first, matching the rowid
 * desc order of the base select; both are touched only while holding the object's monitor. clear
 * loads the list from the database, deleteAction and saveAction update the copy before handing the
 * model to the base class, and release empties both collections.
 */
package com.braranor.sollezo.dao.cache;

import com.braranor.sollezo.dao.GroupNearByActionDao;
import com.braranor.sollezo.dao.model.GroupNearByActionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupNearByActionCache extends GroupNearByActionBaseDao {
    /**
     * Maps rowid to model, used to find the previous instance when a model with the same rowid is
     * written again.
     */
    private HashMap<Long, GroupNearByActionModel> actionMap;

    private List<GroupNearByActionModel> actionList;

    public GroupNearByActionCache() {
        super();
        actionMap = new HashMap<Long, GroupNearByActionModel>();
        actionList = new ArrayList<GroupNearByActionModel>();
    }

    @Override
    public List<GroupNearByActionModel> getAllActions() {
        // Returns a copy made under the lock, so callers can iterate while other threads change
        // actionList.
        List<GroupNearByActionModel> newList = new ArrayList<GroupNearByActionModel>();
        synchronized (this) {
            newList.addAll(actionList);
        }
        return newList;
    }

    @Override
    public void release() {
        synchronized (this) {
            actionMap.clear();
            actionList.clear();
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
    	        // Loads the table through the base class and swaps it in as the list; a null
    	        // result keeps the current contents and skips the broadcast.
    	        List<GroupNearByActionModel> list = super.getAllActions();
    	        if (list == null) {
    	            return;
    	        }
    	        actionList = list;
            for (GroupNearByActionModel m : actionList) {
                actionMap.put(m.rowid, m);
            }
    	        // A null category and model signal that the whole list changed.
    	        broadcastChange(null, null);
        }
    }


    @Override
    public void deleteAction(final GroupNearByActionModel model,
            final GroupNearByActionDao.Callback2 callback) {
    	    synchronized (this) {
    	        // The replaced instance is taken out of the list and the new one placed at the
    	        // front, so the rowid stays listed once at the head.
    	        GroupNearByActionModel old = actionMap.put(model.rowid, model);
    	        if (old != null) actionList.remove(old);
    	        actionList.add(0, model);
    	    }
        super.deleteAction(model, callback);
    }

    @Override
    public void saveAction(final GroupNearByActionModel model, final GroupNearByActionDao.Callback2 callback) {
    	    if (model == null)
    	        return;
    	    synchronized (this) {
            // Removes the model from both collections before the base class deletes its row; the
            // list removal relies on equals of the passed instance.
            actionMap.remove(model.rowid);
            actionList.remove(model);
        }
        super.saveAction(model, callback);
        
    }
}
