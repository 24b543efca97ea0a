/*
 * Declares user storage: saving, looking up by id or account, deleting and updating single users,
 * plus batch saves from user and friend models and from group, nearby-group and nearby-people
 * protocol buffer lists. It also stores named string properties, sets a synced flag and exposes
 * users as a map keyed by string. UserCallback signals completion, although none of the methods
 * declared here take one.
 */
package com.braranor.sollezo.dao;

import com.sollezo.javaserver.groupchat.proto.GroupUserPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyUserPB;
import com.sollezo.javaserver.peoplenearby.proto.PeoplesNearbyPB;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.List;
import java.util.Map;

public interface UserDao extends BaseDao {
    public void saveUser(UserModel user);

    public UserModel getUserById(long userId);

    public UserModel getUserByAccount(String account);

    public void deleteUser(UserModel user);

    public void updateUserStatus(final UserModel user);

    public void updateUser(UserModel user);

    public void putProperty(String name, String value);

    public void saveUsers(List<UserModel> userList);

    public void saveFriends(List<FriendModel> friendList);

    public void saveGroupUsers(List<GroupUserPB> groupUserList);

    public void saveNearbyGroupUsers(List<GroupNearbyUserPB> peopleNearbyPBList);

    public void saveNearbyPeople(List<PeoplesNearbyPB> peopleNearbyPBList);

    public void setSynced(boolean synced);

    public Map<String, UserModel> getUserMap();
    
    public interface UserCallback {
        public void onComplete();
    }
}
