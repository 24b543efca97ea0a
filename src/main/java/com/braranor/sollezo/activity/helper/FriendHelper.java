/*
 * Gives the rest of the app one static entry point for friend data and friendship actions. Reads
 * and writes go to the FriendDao held by DaoManager. When that DAO is absent, queries return
 * false, an empty collection or null, and writes do nothing. Friendship actions (add, accept,
 * block, remove, unblock) are passed to FriendshipManager as an action type value plus a source
 * code. The class also sends local broadcasts about friend changes, classifies how a candidate
 * model differs from its stored copy, and checks elapsed time for the limit reminder and the sync
 * check.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Intent;

import com.sollezo.javaserver.friendship.proto.EFriendshipActionType;
import com.sollezo.javaserver.friendship.proto.FriendProfilePB;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.bizlogicservice.impl.FriendshipManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.FriendDao;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendHelper {
    /**
     * Change kinds returned by compareFriend and sent under REFRESH_TYPE_KEY in the update
     * broadcasts.
     */
    public static int CHANGED_PROFILE = 1;
    public static int CHANGED_AVATAR = 2;

    /**
     * REFRESH_KEY carries the changed FriendModel, and REFRESH_TYPE_KEY carries CHANGED_PROFILE or
     * CHANGED_AVATAR.
     */
    public static String REFRESH_KEY = "friend_refresh_key";
    public static String REFRESH_TYPE_KEY = "friend_refresh_type_key";

    public static boolean isFriend(long userId) {
        // Id 10000 is reported as a friend without consulting the DAO, so it counts even before
        // the DAO exists.
        if (userId == 10000) {
            return true;
        }
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            return friendDao.hasFriendId(userId);
        }
        return false;
    }

    /**
     * Id 10000 skips the block check. Any other id must be a stored friend and not blocked by
     * BlockHelper, so a non-friend returns false even when unblocked.
     */
    public static boolean isUnblockedFriend(long userId) {
        if (userId == 10000) {
            return true;
        }

        if (isFriend(userId)) {
            return !BlockHelper.isBlocked(userId);
        }

        return false;
    }

    /**
     * Matches by account string through the DAO and has no special-case id, unlike isFriend.
     */
    public static boolean isFriendAccount(String account) {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            return friendDao.hasFriend(account);
        }
        return false;
    }

    public static List<FriendModel> getFriendList() {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            return friendDao.getAllFriends();
        }
        // A new empty list is returned when the DAO is missing, so callers never receive null.
        return new ArrayList<>();
    }

    /**
     * Sends ADD through dispatchAction, while addFriendWithMessage uses
     * FriendshipManager.addFriend so it can pass the content text.
     */
    public static void addFriend(long friendId, int sources) {
        FriendshipManager.getInstance().dispatchAction(friendId,
                EFriendshipActionType.EFriendshipAction_ADD.getValue(), sources);
    }

    public static void addFriendWithMessage(long friendId, int sources, String content) {
        FriendshipManager.getInstance().addFriend(friendId,
                EFriendshipActionType.EFriendshipAction_ADD.getValue(), sources, content);
    }

    public static void acceptFriend(long friendId, int sources) {
        FriendshipManager.getInstance().dispatchAction(
                friendId, EFriendshipActionType.EFriendshipAction_ACCEPT.getValue(), sources);
    }

    public static void blockFriend(long userId, int sources) {
        FriendshipManager.getInstance().dispatchAction(userId,
                EFriendshipActionType.EFriendshipAction_BLOCK.getValue(), sources);
    }

    /**
     * Delete user from friend list
     */
    public static void removeFriend(long userId, int sources) {
        // Goes through FriendshipManager with the REMOVE action, whereas deleteFriend only removes
        // the local DAO row.
        FriendshipManager.getInstance().dispatchAction(userId,
                EFriendshipActionType.EFriendshipAction_REMOVE.getValue(), sources);
    }

    public static void unblockFriend(long userId, int sources) {
        FriendshipManager.getInstance().dispatchAction(userId,
                EFriendshipActionType.EFriendshipAction_UNBLOCK.getValue(), sources);
    }

    /**
     * Only delegates to FriendshipManager.updateFriendMessageTime for this id and makes no DAO
     * call here.
     */
    public static void requestFriendInfo(long userId) {
        FriendshipManager.getInstance().updateFriendMessageTime(userId);
    }

    public static void refreshFriendInfos(List<Long> mFetchIds) {
        FriendshipManager.getInstance().markFriendMessageReceived(mFetchIds);
    }

    public static void saveFriendUser(UserModel userModel) {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            friendDao.saveUser(userModel);
        }
    }

    public static void saveFriend(FriendModel friendModel) {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            friendDao.saveFriend(friendModel);
        }
    }

    /**
     * Saves asynchronously. If the DAO is missing, nothing is saved and the callback is never
     * invoked, so callers must not wait on it unconditionally.
     */
    public static void saveFriendUserWithCallback(UserModel userModel, FriendDao.Callback2 callback) {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            friendDao.saveUserAsync(userModel, callback);
        }
    }

    /**
     * Delete user from local database
     */
    public static void deleteFriend(long friendId) {
        // Removes the local record only and sends no friendship action.
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            friendDao.deleteFriend(friendId);
        }
    }

    public static Map<String, FriendModel> getFriendMap() {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            return friendDao.getFriendMap();
        }
        return new HashMap<>();
    }

    /**
     * Returns null both when the DAO is missing and when the DAO has no such friend.
     */
    public static FriendModel getFriend(long userId) {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            return friendDao.getFriend(userId);
        }
        return null;
    }

    public static FriendModel getFriendByAccount(String account) {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            return friendDao.getFriendByName(account);
        }
        return null;
    }

    /**
     * Same rule as saveFriendUserWithCallback: without a DAO the callback does not run.
     */
    public static void saveFriends(List<FriendModel> users, FriendDao.Callback2 callback) {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            friendDao.saveFriends(users, callback);
        }
    }

    public static void updateFriendAlias(long userId, String alias) {
        FriendshipManager.getInstance().updateFriendAlias(userId, alias);
    }

    public static void broadcastFriendSynced() {
        // Uses the same action as broadcastFriendUpdated. Receivers tell them apart by
        // REFRESH_TYPE_KEY, and this profile-level broadcast carries no model.
        Intent intent = new Intent("action_updata_cocofriend_end");
        intent.putExtra(FriendHelper.REFRESH_TYPE_KEY, FriendHelper.CHANGED_PROFILE);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    public static void broadcastFriendNotNone() {
        Intent intent = new Intent("action_friend_not_none");
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    public static void broadcastFriendUpdated(FriendModel model) {
        Intent intent = new Intent("action_updata_cocofriend_end");
        intent.putExtra(FriendHelper.REFRESH_TYPE_KEY, FriendHelper.CHANGED_AVATAR);
        // This putExtra overload requires FriendModel to be Parcelable or Serializable, since the
        // model itself travels in the intent.
        intent.putExtra(FriendHelper.REFRESH_KEY, model);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    public static void fetchFriends(List<Long> ids) {
        FriendshipManager.getInstance().handleFriendIds(ids);
    }

    public static void importContacts(List<String> phones, List<String> emails) {
        FriendshipManager.getInstance().uploadContactFriends(phones, emails);
    }

    public static void inviteContacts(List<String> phones) {
        FriendshipManager.getInstance().inviteContactFriends(phones);
    }

    public static void showContacts(List<String> phones) {
        FriendshipManager.getInstance().addContactInviteCount(phones);
    }

    /**
     * Bulk-saves server profiles. With no DAO available, the callback is not called.
     */
    public static void saveFriendProfiles(List<FriendProfilePB> phoneFriends, FriendDao.Callback2 callback) {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            friendDao.saveProfiles(phoneFriends, callback);
        }
    }

    /**
     * userModel must be non-null. The user's country is stored as countrycode.
     */
    public static FriendModel userToFriend(UserModel userModel) {
        FriendModel friendModel = new FriendModel();
        friendModel.setUserId(userModel.getUserId());
        friendModel.setMd5phone(userModel.getMd5phone());
        friendModel.setAlias(userModel.getAlias());
        friendModel.setNickName(userModel.getNickName());
        friendModel.setNote(userModel.getNote());
        friendModel.setCocoId(userModel.getCocoId());
        friendModel.setCocoNumber(userModel.getCocoNumber());
        friendModel.setAvatarPrevUrl(userModel.getAvatarPrevUrl());
        friendModel.setCountrycode(userModel.getCountry());
        // The user's source is copied into flag only if the newly built model still has flag 0.
        if (friendModel.getFlag() == 0) {
            friendModel.setFlag(userModel.getSource());
        }
        return friendModel;
    }

    public static void clearFriends() {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao != null) {
            friendDao.clear();
        }
    }

    public static void remindFriendLimit() {
        // A missing setting defaults to 0, so the first check always passes the elapsed-time test.
        long lastRemind = SettingsHelper.getLongSetting("last_remind_friendlimit", 0);
        long now = System.currentTimeMillis();
        // 7*24*3600*1000 is 604,800,000 ms, one week, which still fits in an int. The reminder
        // broadcast fires only once more than a week has passed since the stored time.
        if ((now - lastRemind) > 7 * 24 * 3600 * 1000) {
            LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_friends_reach_limit"));
        }
    }

    /**
     * Returns 0 when the friend is not stored or nothing compared has changed. Alias, cocoId,
     * md5phone and nickname are compared first: any difference gives CHANGED_PROFILE, even if the
     * avatar also changed. If those four match and only avatarPrevUrl differs, the result is
     * CHANGED_AVATAR, e.g. same names with a new avatar URL gives 2. Note and country are not
     * compared.
     */
    public static int compareFriend(FriendModel friendModel) {
        FriendModel friend = FriendHelper.getFriend(friendModel.getUserId());
        if (friend != null) {
            if (AppUtils.isEqual(friend.getAlias(), friendModel.getAlias())
                    && AppUtils.isEqual(friend.getCocoId(), friendModel.getCocoId())
                    && AppUtils.isEqual(friend.getMd5phone(), friendModel.getMd5phone())
                    && AppUtils.isEqual(friend.getNickName(), friendModel.getNickName())) {
                if (AppUtils.isEqual(friend.getAvatarPrevUrl(), friendModel.getAvatarPrevUrl())) {
                    return 0;
                }
                return FriendHelper.CHANGED_AVATAR;
            }
            return CHANGED_PROFILE;
        }
        return 0;
    }

    public static void updateFriendRemark(String userInfo, String userRemark) {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        // Without a DAO the remark update is silently dropped.
        if (friendDao == null)
            return;
        friendDao.updateFriendRemark(userInfo, userRemark);
    }

    public static boolean isFriendDataEmpty() {
        FriendDao friendDao = DaoManager.getInstance().getFriendDao();
        if (friendDao == null)
            return true;
        // "Empty" here means the DAO is missing or not yet loaded, not that the friend list has
        // zero entries.
        return !friendDao.isLoaded();
    }

    public static boolean isFriendSyncDue() {
        long currentTime = System.currentTimeMillis();
        long lastLoginTime = SessionManager.getInstance().getLastLoginTime();
        // 5*60*1000 is 300,000 ms. With login at time t, a check at t+299,999 returns false and
        // one at t+300,001 returns true.
        return currentTime - lastLoginTime > 5 * 60 * 1000;
    }
}
