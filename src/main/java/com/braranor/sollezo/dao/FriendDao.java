package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.sollezo.javaserver.friendship.proto.FriendProfilePB;

import java.util.List;
import java.util.Map;

/**
 * The current user's friends.
 */
public interface FriendDao extends BaseDao {

	List<FriendModel> getAllFriends();

	FriendModel getFriend(long uid);

	/**
	 * Looks a friend up by md5 phone.
	 */
	FriendModel getFriendByName(String md5phone);

	boolean hasFriendId(long id);

	/**
	 * Takes an md5 phone, like getFriendByName; hasFriendId takes the uid.
	 */
	boolean hasFriend(String md5phone);

	Map<String, FriendModel> getFriendMap();

	void saveUser(UserModel user);

	void saveUserAsync(UserModel user, Callback2 callback);

	void saveFriend(FriendModel model);

	void saveFriends(List<FriendModel> friends, Callback2 cb);

	void saveProfiles(List<FriendProfilePB> friends, Callback2 cb);

	void deleteFriend(long uid);

	void updateFriendRemark(String md5Phone, String remark);

	boolean isLoaded();

	void clear();

	interface Callback2 {
		void onComplete();
	}
}
