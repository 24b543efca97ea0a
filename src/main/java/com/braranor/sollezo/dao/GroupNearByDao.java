package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.GroupNearByModel;

import java.util.List;
import java.util.Set;

/**
 * Groups nearby, by group id.
 */
public interface GroupNearByDao extends BaseDao {

	List<GroupNearByModel> getAllGroupNearBy();

	/**
	 * This lookup may answer from a cache; queryById always reads the database.
	 */
	GroupNearByModel getGroupNearBy(long groupid);

	/**
	 * Reads the group from the database, past any cache.
	 */
	GroupNearByModel queryById(long groupId);

	void saveGroupNearBy(GroupNearByModel model);

	void saveGroupNearByList(List<GroupNearByModel> list);

	void deleteGroupNearBy(long groupId);

	/**
	 * Removes several groups at once by their ids.
	 */
	void deleteByIds(Set<Long> groupIds);

	void clear();
}
