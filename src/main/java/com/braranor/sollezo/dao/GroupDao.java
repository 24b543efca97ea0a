package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.GroupModel;

import java.util.List;

/**
 * The groups the current user belongs to.
 */
public interface GroupDao extends BaseDao {

	List<GroupModel> getAllGroups();

	/**
	 * gid is the key both for lookup and for deleteGroup.
	 */
	GroupModel getGroup(long gid);

	void saveGroup(GroupModel groupModel);

	void deleteGroup(long gid);
}
