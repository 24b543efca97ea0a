package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.InviteFriendModel;

import java.util.List;

/**
 * Contacts that can be invited, by phone and by md5 phone.
 */
public interface InviteFriendDao extends BaseDao {

	List<InviteFriendModel> getAllInviteFriends();

	List<InviteFriendModel> getInviteFriendsByStatus(int limit);

	/**
	 * Takes a plain phone. getInviteFriendByPhone and getInviteFriendByName both take an md5
	 * phone, as their parameter names say.
	 */
	InviteFriendModel getInviteFriend(String phone);

	InviteFriendModel getInviteFriendByPhone(String md5Phone);

	InviteFriendModel getInviteFriendByName(String md5Phone);

	InviteFriendModel getInviteFriendByKey(String key);

	boolean hasInviteFriends();

	void saveInviteFriends(List<InviteFriendModel> list, Callback2 callback);

	void deleteInviteFriends(List<String> list, Callback2 callback);

	interface Callback2 {
		void onComplete();
	}
}
