/*
 * Provides static helpers for winks. Remote like, dislike, report and nearby-list requests are
 * sent through the LikeActionService singleton. Stored wink users are read and written through the
 * WinksUserDao that DaoManager.getSettingDao returns. A user's wink status is an int, and
 * isStatusNone, isStatusWinked and isStatusMatched test it for 0, 1 and 2. winkUser and cancelWink
 * update the stored status before calling the service. filterNewWinks turns server profiles into
 * new models with status 2. onWinksMatched either refreshes an open matched screen or opens one.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Intent;

import com.sollezo.javaserver.like.proto.LikeUserSimpleProfile;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.social.WinkActivity;
import com.braranor.sollezo.activity.social.wink.WinksMatchedActivity;
import com.braranor.sollezo.bizlogicservice.impl.LikeActionService;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.WinksUserDao;
import com.braranor.sollezo.dao.model.WinksUserModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class WinksHelper {
    public static final String TAG = "w";

    /**
     * Passes its arguments to getNearbyLikeList unchanged; nothing is stored or returned here.
     */
    public static void uploadLocation(double gpsLatitude, double gpsLongitude, int ageFrom, int ageTo, int gender, boolean onlyOnline, long maxId) {
        LikeActionService.getInstance().getNearbyLikeList(gpsLatitude, gpsLongitude, ageFrom, ageTo, gender, onlyOnline, maxId);
    }

    public static void winkUser(long otherUid) {
        // The local status changes before the server call, and only if the user is already stored,
        // since updateWinksStatus skips unknown uids.
        updateWinksStatus(otherUid, 1, null);
        LikeActionService.getInstance().likeUser(otherUid);
    }

    public static void cancelWink(long otherUid) {
        updateWinksStatus(otherUid, 0, null);
        LikeActionService.getInstance().dislikeUser(otherUid);
    }

    public static void sendWinkGreeting(long otherUid, String greeting) {
        LikeActionService.getInstance().reportUser(otherUid, greeting);
    }

    public static void clearWinkMatches() {
        LikeActionService.getInstance().clearData();
    }

    // ======== Winks users CRUD ========

    /**
     * query all likes users from db
     */
    public static List<WinksUserModel> getAllWinks() {
        WinksUserDao dao = DaoManager.getInstance().getSettingDao();
        if (dao == null) {
            // Null means the DAO is not available, as opposed to an empty list; getWinksByGender
            // and countWinksByGender keep that distinction.
            return null;
        }

        return dao.getAllWinksUsers();
    }

    /**
     * query likes users from db by gender
     */
    public static List<WinksUserModel> getWinksByGender(String gender) {
        List<WinksUserModel> list = getAllWinks();
        List<WinksUserModel> result = new ArrayList<>();
        if (list == null) {
            return null;
        }

        for (WinksUserModel model : list) {
            // Keeps only rows with status 2. Gender "0" matches every row; any other value must
            // equal the stored gender, e.g. "1" keeps only status-2 rows with gender "1". The
            // gender argument must not be null.
            if (isStatusMatched(model.getWinksStatus()) && (gender.equals("0") || gender.equals(model.getGender()))) {
                result.add(model);
            }
        }

        return result;
    }

    /**
     * count likes users from db by gender
     */
    public static int countWinksByGender(String gender) {
        List<WinksUserModel> list = getWinksByGender(gender);
        // A missing DAO counts as 0 winks.
        return list == null ? 0 : list.size();
    }


    /**
     * query a user from db
     */
    public static WinksUserModel getWinkUser(long uid) {
        WinksUserDao dao = DaoManager.getInstance().getSettingDao();
        if (dao == null) {
            return null;
        }

        return dao.getWinksUser(uid);
    }

    public static void loadWinks(WinksUserDao.WinksUserCallback callback) {
        WinksUserDao dao = DaoManager.getInstance().getSettingDao();
        if (dao == null) {
            return;
        }

        // Only registers the callback with the DAO and returns nothing itself.
        dao.addCallback(callback);
    }

    public static void saveWinks(List<WinksUserModel> userModelList, WinksUserDao.WinksUserCallback callback) {
        WinksUserDao dao = DaoManager.getInstance().getSettingDao();
        if (dao == null) {
            return;
        }

        dao.saveWinksUsers(userModelList, callback);
    }

    public static void updateWinksStatus(long otherUid, int status, WinksUserDao.WinksUserCallback callback) {
        WinksUserDao dao = DaoManager.getInstance().getSettingDao();
        if (dao == null) {
            return;
        }

        // Users not already stored are skipped; a stored user gets the new status and a wink time
        // of now.
        WinksUserModel userModel = dao.getWinksUser(otherUid);
        if (userModel != null) {
            userModel.setWinksStatus(status);
            userModel.setWinksTime(System.currentTimeMillis());
            dao.saveWinksUser(userModel, callback);
        }
    }

    public static List<WinksUserModel> filterNewWinks(List<LikeUserSimpleProfile> likes) {
        List<WinksUserModel> result = new ArrayList<>();

        // likes must not be null; entries with no uid, a negative uid, or a uid that is already a
        // friend are dropped.
        for (LikeUserSimpleProfile user : likes) {
            if (isValidProfile(user) && !FriendHelper.isFriend(user.uid)) {
                WinksUserModel userModel = getWinkUser(user.uid);
                // skip users that were already winked or passed
                if (userModel != null && (isStatusNone(userModel.getWinksStatus()) || isStatusWinked(userModel.getWinksStatus()))) {
                    continue;
                }

                WinksUserModel model = toWinksUserModel(user);
                if (model != null) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    public static WinksUserModel toWinksUserModel(LikeUserSimpleProfile user) {
        if (!isValidProfile(user)) {
            return null;
        }

        WinksUserModel model = new WinksUserModel();
        model.setUserId(user.uid);
        // Missing numeric fields (lat, lngt, distance, age) are stored as -1.
        model.setLat(user.lat != null ? user.lat : -1);
        model.setLngt(user.lngt != null ? user.lngt : -1);
        model.setDistance(user.distance != null ? user.distance : -1);
        model.setAge(user.age != null ? user.age : -1);
        model.setNickName(user.nickname);
        model.setGender(String.valueOf(user.sex));
        model.setAvatar(user.avatarurl);
        model.setAvatarPrevUrl(user.thumbavatarurl);
        // A null islike counts as not liked.
        model.setLikeMe(user.islike != null && user.islike);
        model.setNote(user.status);
        // New models start at 2, the value isStatusMatched accepts, so once saved they appear in
        // getWinksByGender.
        model.setWinksStatus(2);
        model.setCocoId(user.cocoid);
        model.setMd5phone(user.md5phone);
        model.setSaveTime(System.currentTimeMillis());
        return model;
    }

    private static boolean isValidProfile(LikeUserSimpleProfile user) {
        // uid is boxed: null and negative ids are rejected, and 0 is accepted.
        return user != null && user.uid != null && user.uid >= 0;
    }

    public static boolean isStatusNone(int status) {
        return status == 0;
    }

    public static boolean isStatusWinked(int status) {
        return status == 1;
    }

    public static boolean isStatusMatched(int status) {
        return status == 2;
    }

    /**
     * If WinksMatchedActivity is running it is told to refresh by broadcast. Otherwise, if
     * WinkActivity is running, the matched screen is started from the application context, which
     * needs FLAG_ACTIVITY_NEW_TASK. If neither is running, only the friend-added notice is sent.
     * The uid travels as a String extra.
     */
    public static void onWinksMatched(long uid, boolean isWink) {
        MessageHelper2.notifyFriendAdded(uid, true, isWink);
        Intent newIntent = new Intent();
        newIntent.putExtra("extra_otheruid", String.valueOf(uid));
        if (AppUtils.isActivityRunning(WinksMatchedActivity.class.getName())) {
            newIntent.setAction("action_refresh_matched_user");
            LocalBroadcastHelper.sendLocalBroadcast(newIntent);
        } else if (AppUtils.isActivityRunning(WinkActivity.class.getName())) {
            newIntent.setClass(CocoApplication.getAppContext(), WinksMatchedActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CocoApplication.getAppContext().startActivity(newIntent);
        }
    }
}
