/*
 * Caches groups by id in memory over GroupDbDao. getAllGroups loads every row once and afterwards
 * serves copies from the map. getGroup falls back to the database and caches hits. Saves and
 * deletes update the map and then the database under the instance lock.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupCache extends GroupDbDao {

	private HashMap<Long, GroupModel> groupsById = new HashMap<Long, GroupModel>();
	private HashMap<Long, GroupNearByModel> nearByById = new HashMap<Long, GroupNearByModel>();
	/**
	 * Set by the first getAllGroups that gets rows from the database, and cleared by release.
	 */
	private boolean loaded = false;

	public GroupCache() {

	}

	@Override
	public void release() {
		synchronized (this) {
			groupsById.clear();
			loaded = false;
		}
	}

	@Override
	public List<GroupModel> getAllGroups() {
		synchronized (this) {
			// After a full load the answer comes from the map as a new list.
			if (loaded) {
				ArrayList<GroupModel> array = new ArrayList<GroupModel>();
				array.addAll(groupsById.values());
				AZusLog.d("groupCache-->load", array.size() + "");
				AZusLog.d("groupCache-->load", System.currentTimeMillis() + "");
				return array;
			}
			List<GroupModel> models = super.getAllGroups();
			// With no database result this returns an empty list and leaves loaded false, so a
			// later call retries.
			if (models == null) {
				return new ArrayList<GroupModel>();
			}

			groupsById.clear();
			for (GroupModel model : models) {
				groupsById.put(model.getId(), model);
			}

			loaded = true;
			return models;
		}
	}

	@Override
	public GroupModel getGroup(long gid) {

		synchronized (this) {
			GroupModel model = groupsById.get(gid);
			if (model != null) {
				return model;
			}

			model = super.getGroup(gid);

			if (model != null) {
				groupsById.put(model.getId(), model);
			}

			return model;
		}
	}

	@Override
	public void saveGroup(GroupModel groupModel) {
		if (groupModel == null) {
			return;
		}

		synchronized (this) {
			groupsById.put(groupModel.getId(), groupModel);

			super.persistGroup(groupModel);
		}
	}

	@Override
	public void deleteGroup(long gid) {
		synchronized (this) {
			GroupModel model = groupsById.get(gid);
			if (model != null) {
				groupsById.remove(gid);
			}
			// The database delete runs even when the group was not cached.
			super.deleteGroup(gid);
		}
	}
}
