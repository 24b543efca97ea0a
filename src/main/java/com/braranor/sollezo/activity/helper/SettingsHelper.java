/*
 * Stores typed key-value settings through the SettingDao that DaoManager returns from getBlockDao.
 * Every getter falls back to its default when there is no DAO, and every setter then drops the
 * write. Most methods pair a fixed key with a default. Some add rules: defaults derived from the
 * current user's gender, timestamps that only move forward, per-key counters built by suffixing a
 * base key, and favourite group ids held as one comma-separated string. The version reminder reads
 * application preferences and UpdateManager instead of the DAO, and the social state calls go to
 * SocialSettingService.
 */
package com.braranor.sollezo.activity.helper;

import android.text.TextUtils;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.bizlogicservice.impl.SocialSettingService;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SettingDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.SettingModel;
import com.braranor.sollezo.httpservice.action.UpdateManager;
import com.braranor.sollezo.httpservice.bean.CheckVersionBean;
import com.braranor.sollezo.httpservice.bean.ChatGroup;
import com.braranor.sollezo.httpservice.bean.UserBean;
import com.braranor.sollezo.httpservice.bean.UserConfigBean;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsHelper {

    private static final String TAG = "o";

    /**
     * Every accessor below goes through this and checks the result for null, since DaoManager may
     * return no DAO.
     */
    public static SettingDao getSettingDao() {
        return DaoManager.getInstance().getBlockDao();
    }

    /**
     * Without a DAO the batch is dropped and the callback is never invoked.
     */
    public static void saveSettings(List<SettingModel> settings, SettingDao.Callback2 callback) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSettings(settings, callback);
    }

    /**
     * The string, long and boolean writers differ only in which SettingModel constructor wraps the
     * value.
     */
    public static void putStringSetting(String key, String value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        SettingModel model = new SettingModel(key, value);
        dao.saveSetting(model);
    }

    public static void putLongSetting(String key, long value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        SettingModel model = new SettingModel(key, value);
        dao.saveSetting(model);
    }

    public static void putBooleanSetting(String key, boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        SettingModel model = new SettingModel(key, value);
        dao.saveSetting(model);
    }

    /**
     * The caller's default is returned when there is no DAO and is also passed to the DAO for the
     * lookup.
     */
    public static String getStringSetting(String key, String value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return value;
        }
        return dao.getStringSetting(key, value);
    }

    public static boolean getBooleanSetting(String key, boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return value;
        }
        return dao.getBooleanSetting(key, value);
    }

    public static long getLongSetting(String key, long value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return value;
        }
        return dao.getLongSetting(key, value);
    }

    public static int getIntSetting(String key, int value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return value;
        }
        return dao.getIntSetting(key, value);
    }

    /**
     * Each notification setter writes the same key its matching is... getter reads.
     * saveFriendSettings writes several of these keys too, so a server sync overwrites local
     * choices.
     */
    public static void setNotificationAlert(boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("notification_alert", value);
        dao.saveSetting(model);
    }

    public static void setMessagePreview(boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("message_preview", value);
        dao.saveSetting(model);
    }

    public static void setNotifySoundUri(String value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        SettingModel model = new SettingModel("notify_sound_uri", value);
        dao.saveSetting(model);
    }

    public static void setNotificationVibrate(boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("notification_vibrate", value);
        dao.saveSetting(model);
    }

    public static void setNotificationNearby(boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("notification_grounearby", value);
        dao.saveSetting(model);
    }

    public static void setNotificationSms(boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("notification_sms", value);
        dao.saveSetting(model);
    }

    public static void setNotificationCocoMessages(boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("notification_coco_messages", value);
        dao.saveSetting(model);
    }

    /**
     * Alert, preview, vibrate and nearby notifications default to true, both without a DAO and as
     * the DAO default.
     */
    public static boolean isNotificationAlert() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        return dao.getBooleanSetting("notification_alert", true);
    }

    public static boolean isMessagePreview() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        return dao.getBooleanSetting("message_preview", true);
    }

    public static boolean isNotificationVibrate() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        return dao.getBooleanSetting("notification_vibrate", true);
    }

    public static boolean isNotificationNearby() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        return dao.getBooleanSetting("notification_grounearby", true);
    }

    /**
     * Unlike the flags above, SMS and coco-message notifications default to false.
     */
    public static boolean isNotificationSms() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return false;
        }
        return dao.getBooleanSetting("notification_sms", false);
    }

    public static boolean isNotificationCocoMessages() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return false;
        }
        return dao.getBooleanSetting("notification_coco_messages", false);
    }

    // Without a settings store the sync counts as finished
    public static boolean isLoginSyncFinished() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        // With a DAO the sync counts as unfinished until setLoginSyncFinished has stored true.
        return dao.getBooleanSetting("setting_login_syncdatafinish", false);
    }

    /**
     * Only ever writes true, and no method in this class writes false under this key.
     */
    public static void setLoginSyncFinished() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("setting_login_syncdatafinish", true);
        dao.saveSetting(model);
    }

    /**
     * When nothing is recorded yet, the installed version name is returned as if a reminder had
     * already been shown for it.
     */
    public static String getLastUpdateReminderVersion() {
        return CocoApplication.getPreferences().getString("last_update_reminder_version",
                CocoApplication.getVersionName());
    }

    /**
     * Returns true only when UpdateManager has version info, that info says an update is needed,
     * and the latest version differs from the last one reminded about.
     */
    public static boolean hasNewVersionReminder() {
        boolean hasNewVersion = false;
        CheckVersionBean versionBean = UpdateManager.getInstance().getVersionInfo();
        if (versionBean == null) {
            return false;
        }

        if (versionBean.isNeedUpdate()) {
            String lastVersion = getLastUpdateReminderVersion();
            // For example, with a recorded reminder for the latest version no reminder is due.
            // With no record and installed version equal to the latest, the default makes them
            // equal too.
            if (!lastVersion.equals(versionBean.getLatestVersion())) {
                hasNewVersion = true;
            }
        }
        return hasNewVersion;
    }

    /**
     * Defaults to tab index 0 when no value is stored or there is no DAO.
     */
    public static int getLastTabIndex() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getIntSetting("last_tab_index", 0);
    }

    public static void setLastTabIndex(int index) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("last_tab_index", index));
    }

    public static boolean hasNewSticker() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return false;
        }
        return dao.getBooleanSetting("has_new_sticker", false);
    }

    public static void setHasNewSticker(boolean hasNew) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("has_new_sticker", hasNew));
    }

    /**
     * The sticker timestamps all default to 0, meaning no time is stored.
     */
    public static long getMarketStickerTime() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getLongSetting("market_sticker_time", 0);
    }

    public static void setMarketStickerTime(long time) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("market_sticker_time", time));
    }

    public static long getCustomStickerTime() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getLongSetting("custom_sticker_time", 0);
    }

    public static void setCustomStickerTime(long time) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("custom_sticker_time", time));
    }

    public static long getStickerUpdateTime() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getLongSetting("sticker_update_time", 0);
    }

    public static void setStickerUpdateTime(long time) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("sticker_update_time", time));
    }

    public static void setNeedReminderSetPwd(boolean remind) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("need_reminder_setpwd", remind);
        dao.saveSetting(model);
    }

    /**
     * Defaults to true, so the reminder applies until it is turned off.
     */
    public static boolean isNeedReminderSetPwd() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        return dao.getBooleanSetting("need_reminder_setpwd", true);
    }

    /**
     * The setter and getter must use this exact key for the count to round-trip.
     */
    public static void setInviteContactFriendCount(int count) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("invtite_contactfriend_count", count));
    }

    public static int getInviteContactFriendCount() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getIntSetting("invtite_contactfriend_count", 0);
    }

    public static void setUpdateFriendListMaxTime(long time) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("update_friendlist_maxtimeflag", time);
        dao.saveSetting(model);
    }

    public static long getUpdateFriendListMaxTime() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getLongSetting("update_friendlist_maxtimeflag", 0);
    }

    public static void setUpdateGroupNearbyMaxTime(long time) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        // Only moves forward. With 500 stored, a call with 400 is ignored and a call with 600 is
        // saved.
        if (time > getUpdateGroupNearbyMaxTime()) {
            SettingModel model = new SettingModel("update_GroupNearby_maxtimeflag", time);
            dao.saveSetting(model);
        }
    }

    public static long getUpdateGroupNearbyMaxTime() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getLongSetting("update_GroupNearby_maxtimeflag", 0);
    }

    public static void setGroupNearbyUpdateTime(long time) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        // Same forward-only rule as the group-nearby max time, kept under a separate key.
        if (time > getGroupNearbyUpdateTime()) {
            SettingModel model = new SettingModel("groupnearby_setting_updatetime", time);
            dao.saveSetting(model);
        }
    }

    public static long getGroupNearbyUpdateTime() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getLongSetting("groupnearby_setting_updatetime", 0);
    }

    public static void setWinksTurnLeft(boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        SettingModel model = new SettingModel("winks_turn_left", value);
        dao.saveSetting(model);
    }

    /**
     * Both winks direction flags default to true.
     */
    public static boolean isWinksTurnLeft() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        return dao.getBooleanSetting("winks_turn_left", true);
    }

    public static void setWinksTurnRight(boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        SettingModel model = new SettingModel("winks_turn_right", value);
        dao.saveSetting(model);
    }

    public static boolean isWinksTurnRight() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        return dao.getBooleanSetting("winks_turn_right", true);
    }

    public static void setPeopleNearbyVisible(boolean visible) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        SettingModel model = new SettingModel("peoplesnearby_visible", visible);
        dao.saveSetting(model);
    }

    public static boolean isPeopleNearbyVisible() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        return dao.getBooleanSetting("peoplesnearby_visible", true);
    }

    public static void setPeopleNearbySex(int gender) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("peoplesnearby_sex", gender));
    }

    /**
     * The default is derived from the current user's gender: "2" yields 1 and any other non-empty
     * value yields 2, and a stored value overrides it.
     */
    public static int getPeopleNearbySex() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 1;
        }
        CurrentUser user = CurrentUserManager.getCurrentUser();
        // A missing current user or empty gender returns 1 below without reading any stored value.
        if (user != null && !TextUtils.isEmpty(user.getGender())) {
            int sex;
            if (user.getGender().equals("2")) {
                sex = 1;
            } else {
                sex = 2;
            }
            return dao.getIntSetting("peoplesnearby_sex", sex);
        } else {
            return 1;
        }
    }

    public static void setPeopleNearbyLastActive(int lastActive) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("peoplesnearby_lastactive", lastActive));
    }

    /**
     * Defaults to 3 when unset or without a DAO.
     */
    public static int getPeopleNearbyLastActive() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 3;
        }
        return dao.getIntSetting("peoplesnearby_lastactive", 3);
    }

    public static void setWinksSex(int sex) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("winks_sex", sex));
    }

    /**
     * Uses the same gender-derived default rule as getPeopleNearbySex, under the winks_sex key.
     */
    public static int getWinksSex() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 1;
        }
        CurrentUser user = CurrentUserManager.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getGender())) {
            int sex;
            if (user.getGender().equals("2")) {
                sex = 1;
            } else {
                sex = 2;
            }
            return dao.getIntSetting("winks_sex", sex);
        } else {
            return 1;
        }
    }

    public static void setShakeSex(int sex) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        dao.saveSetting(new SettingModel("shake_sex", sex));
    }

    /**
     * Uses the same gender-derived default rule, under the shake_sex key.
     */
    public static int getShakeSex() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 1;
        }
        CurrentUser user = CurrentUserManager.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getGender())) {
            int sex;
            if (user.getGender().equals("2")) {
                sex = 1;
            } else {
                sex = 2;
            }
            return dao.getIntSetting("shake_sex", sex);
        } else {
            return 1;
        }
    }

    public static void resetSocialState() {
        // The result of getSocialSetting is ignored here, so any effect comes from the service
        // itself.
        SocialSettingService.getInstance().getSocialSetting();
    }

    /**
     * Passes the key, value and sex straight to SocialSettingService without storing anything
     * locally.
     */
    public static void updateSocialState(String key, int value, int sex) {
        SocialSettingService.getInstance().updateSocialSetting(key, value, sex);
    }

    /**
     * Returns silently when there is no DAO, like the other setters.
     */
    public static void setAboutMe(String aboutme) {
        SettingDao dao = getSettingDao();
        if (dao != null) {
            dao.saveSetting(new SettingModel("aboutme", aboutme));
        }
    }

    /**
     * Returns an empty string when unset or when there is no DAO.
     */
    public static String getAboutMe() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return "";
        }
        return dao.getStringSetting("aboutme", "");
    }

    public static boolean isGuideDue(int type) {
        // Group nearby (1), shake (4) and sns (5) guides are never shown
        if (type == 5 || type == 4 || type == 1) {
            return false;
        }
        // This is the same DAO getSettingDao returns, fetched directly.
        SettingDao dao = DaoManager.getInstance().getBlockDao();
        long showTime = 0;
        if (dao != null) {
            showTime = dao.getLongSetting(getGuideKey(type), showTime);
        }
        // With no DAO or no recorded time showTime stays 0, so the guide counts as due. Once
        // setGuideShownTime stores a time, it no longer is.
        if (showTime <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Stores the current device time under the guide's key. Types outside 1 to 5 all map to the
     * same key, so they share one show time.
     */
    public static void setGuideShownTime(int type) {
        SettingDao dao = DaoManager.getInstance().getBlockDao();
        if (dao != null) {
            dao.saveSetting(new SettingModel(getGuideKey(type), System.currentTimeMillis()));
        }
    }

    public static boolean isCallVibrate() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return true;
        }
        return dao.getBooleanSetting("calls_vibrate", true);
    }

    public static void setCallVibrate(boolean value) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("calls_vibrate", value);
        dao.saveSetting(model);
    }

    /**
     * Defaults to false, so calls from anyone are accepted until this is set.
     */
    public static boolean isCallAcceptOnlyFriend() {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return false;
        }
        return dao.getBooleanSetting("calls_accept_only_friend", false);
    }

    public static void setCallAcceptOnlyFriend(boolean onlyFriend) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }

        SettingModel model = new SettingModel("calls_accept_only_friend", onlyFriend);
        dao.saveSetting(model);
    }

    /**
     * Maps the server's user config onto the local keys read by the notification and call getters,
     * and saves them in one batch. A null config changes nothing.
     */
    public static void saveFriendSettings(UserConfigBean serverSettings) {
        if (serverSettings == null) {
            return;
        }

        List<SettingModel> list = new ArrayList<SettingModel>();
        // The server field autopermit is stored under friend_verification_required.
        list.add(new SettingModel("friend_verification_required", serverSettings.autopermit));
        list.add(new SettingModel("notification_alert", serverSettings.alert));
        list.add(new SettingModel("notification_vibrate", serverSettings.vibrate));
        list.add(new SettingModel("message_preview", serverSettings.preview));
        list.add(new SettingModel("calls_accept_only_friend", serverSettings.onlyAllowFriendCall));
        // A null callback means the caller gets no notice when the batch has been saved.
        saveSettings(list, null);
    }

    public static void increaseAdsCheckCount(String key) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        // Reads the current count and saves it plus one, so the first call for a key stores 1.
        // Each key suffix keeps its own counter.
        dao.saveSetting(new SettingModel("ads_checkcount" + key, getAdsCheckCount(key) + 1));
    }

    public static int getAdsCheckCount(String key) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getIntSetting("ads_checkcount" + key, 0);
    }

    public static void setAdsCheckTime(String key) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return;
        }
        // Uses the session's server time rather than the device clock.
        dao.saveSetting(new SettingModel("ads_checktime" + key, SessionManager.getInstance()
                .getServerTime()));
    }

    public static long getAdsCheckTime(String key) {
        SettingDao dao = getSettingDao();
        if (dao == null) {
            return 0;
        }
        return dao.getLongSetting("ads_checktime" + key, 0);
    }

    /**
     * Replaces the stored favourite list with the server's list. An empty or missing list returns
     * early and leaves the stored list as it is.
     */
    public static void saveFavoriteGroups(UserBean user) {
        if (user.favoriteGroupList == null || user.favoriteGroupList.isEmpty()) {
            return;
        }

        String favotiteIds = "";
        for (ChatGroup chatGroup : user.favoriteGroupList) {
            if (chatGroup == null) {
                continue;
            }

            // A group not yet stored locally is saved with only its id, non-empty name and avatar.
            GroupModel group = GroupHelper.getGroup(chatGroup.getGid());
            if (group == null) {
                group = new GroupModel();
                group.setId(chatGroup.getGid());
                if (!TextUtils.isEmpty(chatGroup.getName())) {
                    group.setGroupName(chatGroup.getName());
                }
                group.setGroupAvatar(chatGroup.getAvatar());
                GroupHelper.saveGroup(group);
            }
            // Group info is requested for every favourite, whether or not it was already stored.
            GroupHelper.requestGroupInfo(chatGroup.getGid());
            favotiteIds += chatGroup.getGid() + ",";
        }
        // The loop leaves a trailing comma, so ids 7 and 9 build "7,9," and are stored as "7,9".
        putStringSetting("favorites_group_ids", favotiteIds.length() == 0 ? favotiteIds
                : favotiteIds.substring(0, favotiteIds.length() - 1));
    }

    public static void addFavoriteGroup(long gid) {
        String favotiteIds = getStringSetting("favorites_group_ids", "");
        if (TextUtils.isEmpty(favotiteIds)) {
            putStringSetting("favorites_group_ids", gid + "");
        } else {
            // Wrapping both sides in commas matches whole ids only. With "12,30" stored, gid 1
            // checks ",12,30," for ",1,", finds none, and stores "12,30,1".
            if (!("," + favotiteIds + ",").contains("," + gid + ",")) {
                putStringSetting("favorites_group_ids", favotiteIds + "," + gid);
            }
        }
    }

    public static void removeFavoriteGroup(long gid) {
        List<Long> idList = new ArrayList<Long>();
        idList.add(gid);
        removeFavoriteGroups(idList);
    }

    /**
     * Rewrites the stored list without the given ids. A null or empty id list leaves it as it is.
     */
    public static void removeFavoriteGroups(List<Long> idsList) {
        if (idsList == null || idsList.size() == 0) {
            return;
        }

        String favotiteIds = getStringSetting("favorites_group_ids", "");
        if (!TextUtils.isEmpty(favotiteIds)) {
            String[] oArray = favotiteIds.split(",");
            favotiteIds = "";
            for (int k = 0; k < oArray.length; k++) {
                // Non-numeric pieces are dropped too. For example, "7,x,9" with 9 removed becomes
                // "7".
                if (!AppUtils.isNumeric(oArray[k]) || idsList.contains(Long.valueOf(oArray[k]))) {
                    continue;
                }
                favotiteIds += oArray[k] + ",";
            }
        }
        // Strips the trailing comma. An empty result is still written, which clears the stored
        // list.
        putStringSetting("favorites_group_ids",
                favotiteIds.length() == 0 ? favotiteIds : favotiteIds.substring(0,
                        favotiteIds.length() - 1));
    }

    public static int getGifAutoDownloadOption() {
        // Defaults to 2 when no value is stored.
        return getIntSetting("gifAutoDownloadOption", 2);
    }

    /**
     * Maps a guide type to its show-time key. Types 1 to 5 each have their own key, and any other
     * type gets the initial value.
     */
    private static String getGuideKey(int type) {
        String key = "";
        switch (type) {
            case 5:
                key = "social_sns_guide_showtime ";
                break;
            case 2:
                key = "social_people_nearby_guide_showtime ";
                break;
            case 1:
                key = "social_group_nearby_guide_showtime ";
                break;
            case 3:
                key = "social_winks_guide_showtime ";
                break;
            case 4:
                key = "social_shake_guide_showtime ";
                break;
        }
        return key;
    }
}
