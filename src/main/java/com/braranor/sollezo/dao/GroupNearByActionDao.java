package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.GroupNearByActionModel;

import java.util.List;

/**
 * Actions on groups nearby (requests to join, invitations ...).
 */
public interface GroupNearByActionDao extends BaseDao {

	List<GroupNearByActionModel> getAllActions();

	List<GroupNearByActionModel> getActions(long userid, long groupid, int type, long dbmsgid);

	void saveAction(GroupNearByActionModel model, Callback2 callback);

	void deleteAction(GroupNearByActionModel model, Callback2 callback);

	void clear();

	/**
	 * The completion hook that saveAction and deleteAction take as their last argument.
	 */
	interface Callback2 {
		void onComplete();
	}
}
