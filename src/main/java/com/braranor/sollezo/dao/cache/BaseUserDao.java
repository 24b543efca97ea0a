/*
 * Stores users in the UserModel table through the shared DatabaseManager that DaoManager hands
 * out, and returns null or writes nothing whenever that manager is absent. Lookups select by
 * userId, cocoNumber or md5phone and use the first row found. Friends and group members coming in
 * are merged into any stored row with the same userId, or converted into new models, and then
 * written back in one batch replace. Every write goes through replaceUser, replaceUsers or
 * replaceUsersAsync, and each of these follows the write with a "kDAOCategory_RowReplace"
 * broadcast so listeners see the changed rows.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.sollezo.javaserver.groupchat.proto.GroupUserPB;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.UserDao;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * release and setSynced do nothing here, and getUserMap returns null. Every other method reads or
 * writes the database directly on the calling thread, except replaceUsersAsync.
 */
public abstract class BaseUserDao implements UserDao {
    public BaseUserDao() {
    }

    @Override
    public void release() {
    }

    @Override
    public UserModel getUserById(long userId) {
        return this.loadUserById(userId);
    }

    /**
     * This is the shared lookup behind getUserById, saveFriends, deleteUser and saveGroupUsers.
     * The id is bound as a string parameter. Only the first matching row is used, and
     * setCocoNumberIfNeed is run on it so that callers get that field filled in.
     */
    protected UserModel loadUserById(long userId) {
        DatabaseManager daoManager = DaoManager.getInstance().getDatabaseManager();
        if(daoManager == null) {
            return null;
        } else {
            List<UserModel> list = daoManager.select(UserModel.class, null, "userId=?", new String[]{"" + userId}, null, null, null, null);
            if(list != null && list.size() >= 1) {
                if(list.get(0) != null) {
                    list.get(0).setCocoNumberIfNeed();
                }

                return list.get(0);
            } else {
                return null;
            }
        }
    }

    @Override
    public UserModel getUserByAccount(String account) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager == null) {
            return null;
        } else {
            // Unlike loadUserById, this returns the matched row without calling
            // setCocoNumberIfNeed on it.
            List<UserModel> list = dbManager.select(UserModel.class, null, "cocoNumber=?", new String[]{account}, null, null, null, null);
            return list != null && list.size() >= 1? list.get(0):null;
        }
    }

    @Override
    public void saveUser(UserModel user) {
        if(DaoManager.getInstance().getDatabaseManager() != null) {
            // The manager is checked before the user, so with no database a null user is also
            // ignored without error.
            if(user == null) {
                return;
            }

            this.replaceUser(user);
        }

    }

    @Override
    public void saveFriends(List<FriendModel> friends) {
        if(DaoManager.getInstance().getDatabaseManager() != null) {
            if(friends == null) {
                return;
            }

            // Each friend costs one select by userId, so n friends mean n queries before the
            // single batch write.
            ArrayList<UserModel> list = new ArrayList<UserModel>();
            Iterator<FriendModel> iterator = friends.iterator();

            while(iterator.hasNext()) {
                FriendModel friend = iterator.next();
                UserModel user = this.loadUserById(friend.getUserId());
                if(user != null) {
                    // The model returned by updateFromFriends is the one written back. Ids with no
                    // stored row get a fresh model from UserManager2.convertFriend.
                    user = user.updateFromFriends(friend);
                    list.add(user);
                } else {
                    user = UserManager2.convertFriend(friend);
                    list.add(user);
                }
            }

            // The whole list goes out in one replace and one broadcast. An empty friends list
            // writes nothing, because replaceUsers ignores empty lists.
            this.replaceUsers(list);
        }

    }

    public void storeUsers(List<UserModel> users) {
        // Null is filtered here, and an empty list is dropped later by replaceUsers, so neither
        // case reaches the database.
        if(DaoManager.getInstance().getDatabaseManager() != null && users != null) {
            this.replaceUsers(users);
        }

    }

    @Override
    public void deleteUser(UserModel user) {
        // No row is removed. If a stored copy exists, the given user is folded into it with
        // updateFromSimple and that copy is written back. If none exists, the given model is
        // written as it is.
        if(DaoManager.getInstance().getDatabaseManager() != null && user != null) {
            UserModel userExit = this.loadUserById(user.getUserId());
            if(userExit != null) {
                userExit.updateFromSimple(user);
                user = userExit;
            }

            this.replaceUser(user);
        }

    }

    @Override
    public void saveUsers(List<UserModel> users) {
        this.storeUsers(users);
    }

    protected void replaceUser(UserModel user) {
        // The broadcast is sent after the replace call returns and carries the same model that was
        // written.
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null && user != null) {
            dbManager.replace(UserModel.class, user);
            DaoBroadcaster.broadcastUser("kDAOCategory_RowReplace", user);
        }
    }

    @Override
    public void updateUser(UserModel user) {
        if(DaoManager.getInstance().getDatabaseManager() != null) {
            if(user == null) {
                return;
            }

            this.replaceUser(user);
        }

    }

    @Override
    public void saveGroupUsers(List<GroupUserPB> groupUsers) {
        // Null or empty lists are ignored outright. Otherwise this does the same merge-or-convert
        // and batch write as saveFriends, keyed by the member's uid.
        if(DaoManager.getInstance().getDatabaseManager() != null && groupUsers != null && groupUsers.size() != 0) {
            ArrayList<UserModel> list = new ArrayList<UserModel>();
            Iterator<GroupUserPB> iterator = groupUsers.iterator();

            while(iterator.hasNext()) {
                GroupUserPB groupUser = iterator.next();
                UserModel user = this.loadUserById(groupUser.uid.longValue());
                if(user != null) {
                    user = user.updateFromGroupUser(groupUser);
                    list.add(user);
                } else {
                    user = UserManager2.convertGroupUser(groupUser);
                    list.add(user);
                }
            }

            this.replaceUsers(list);
        }

    }

    @Override
    public void setSynced(boolean synced) {
    }

    @Override
    public Map<String, UserModel> getUserMap() {
        return null;
    }

    /**
     * The phone argument is matched against the md5phone column as given. No hashing happens here,
     * so the caller must pass the value in its stored form.
     */
    public UserModel loadUserByPhone(String phone) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager == null) {
            return null;
        } else {
            List<UserModel> list = dbManager.select(UserModel.class, null, "md5phone=?", new String[]{phone}, null, null, null, null);
            if(list != null && list.size() >= 1) {
                if(list.get(0) != null) {
                    list.get(0).setCocoNumberIfNeed();
                }

                return list.get(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Both steps run in onPostExecute once the async replace finishes: the callback runs first,
     * then the broadcast. With no manager, or with a null or empty list, neither runs and the
     * callback is never called.
     */
    protected void replaceUsersAsync(final List<UserModel> users, final UserDao.UserCallback callback) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null && users != null && users.size() != 0) {
            dbManager.replace(UserModel.class, users, new DBOperateAsyncListener() {
                @Override
                public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tClass, List<T> src, List<T> dest) {
                    if(callback != null) {
                        callback.onComplete();
                    }

                    DaoBroadcaster.broadcastUserList("kDAOCategory_RowReplace", users);
                }
            });
        }
    }

    /**
     * This is the synchronous batch counterpart of replaceUser. One broadcast covers the whole
     * list after the replace returns.
     */
    protected void replaceUsers(List<UserModel> users) {
        DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
        if(dbManager != null && users != null && users.size() != 0) {
            dbManager.replace(UserModel.class, users);
            DaoBroadcaster.broadcastUserList("kDAOCategory_RowReplace", users);
        }
    }
}
