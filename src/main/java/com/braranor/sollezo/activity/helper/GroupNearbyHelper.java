/*
 * Connects the nearby-groups screens to GroupNearbyManager, which sends the server requests, and
 * to the local GroupNearByDao, GroupNearByActionDao and a SettingDao. Server protobuf results pass
 * through convertToModel, which merges them into any stored row with the same gid.
 * saveGroupWithUsers, saveGroupNearbyList and replaceGroupNearbyList then persist them.
 * cleanInvalidGroups and replaceGroupNearbyList prune stored rows, and buildNotification turns a
 * stored action into display text and images. Every method is static, and the DAO-backed ones do
 * nothing, or return -1, an empty list or null, when DaoManager has no DAO.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyInfoPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyUserPB;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.bizlogicservice.impl.GroupNearbyManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GroupNearByActionDao;
import com.braranor.sollezo.dao.GroupNearByDao;
import com.braranor.sollezo.dao.SettingDao;
import com.braranor.sollezo.dao.model.GroupNearByActionModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.SettingModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupNearbyHelper {

	/**
	 * Log tag used by the AZusLog call in saveGroupWithUsers.
	 */
	public static final String TAG = "e";

	public static void requestGroupInfo(long gid) {
		GroupNearbyManager.getInstance().getGroupNearbyInfo(gid);
	}

	public static void addGroupMembers(long gid, List<Long> uids) {
		GroupNearbyManager.getInstance().addGroupNearbyUser(gid, uids);
	}

	public static void removeGroupUser(long gid, long uid) {
		GroupNearbyManager.getInstance().removeGroupNearbyUser(gid, uid);
	}

	public static void updateSilentStatus(long gid, boolean silent) {
		GroupNearbyManager.getInstance().updateGroupNearbySilentStatus(gid, silent);
	}

	public static void applyJoinGroup(long gid) {
		GroupNearbyManager.getInstance().applyJoinGroupNearby(gid);
	}

	public static void leaveGroup(long gid) {
		GroupNearbyManager.getInstance().leaveGroupNearby(gid);
	}

	public static void dismissGroup(long gid) {
		GroupNearbyManager.getInstance().dismissGroupNearby(gid);
	}

	/**
	 * Despite its name, this forwards to acceptJoinGroupNearbyApplication, so it accepts the join
	 * application described by the action.
	 */
	public static void sendGroupAction(GroupNearByActionModel actionModel) {
		GroupNearbyManager.getInstance().acceptJoinGroupNearbyApplication(actionModel);
	}

	/**
	 * Forwards to ignoreJoinGroupNearbyApplication, so the application is ignored rather than
	 * deleted locally here.
	 */
	public static void cancelGroupAction(GroupNearByActionModel actionModel) {
		GroupNearbyManager.getInstance().ignoreJoinGroupNearbyApplication(actionModel);
	}

	public static void reportGroup(long gid, String reportText) {
		GroupNearbyManager.getInstance().reportGroupNearby(gid, reportText);
	}

	public static void requestJoinedGroups() {
		GroupNearbyManager.getInstance().getJoinedGroupList();
	}

	/**
	 * Forwards every argument unchanged to GroupNearbyManager.createGroupNearby; latitude and
	 * longitude are boxed and may be null.
	 */
	public static void searchGroupNearby(String search_text, String uid, String curlang, Double latitude,
			Double longitude, String searchRegion) {
		GroupNearbyManager.getInstance().createGroupNearby(search_text, uid, curlang, latitude, longitude,
				searchRegion);
	}

	public static void updateGroupLanguage(long gid, String language) {
		GroupNearbyManager.getInstance().updateGroupNearbyLanguage(gid, language);
	}

	public static void saveGroupAction(GroupNearByActionModel actionModel) {
		GroupNearByActionDao dao = DaoManager.getInstance().getGroupNearByActionDao();
		if (dao == null) {
			return;
		}
		// The completion callback is empty, so callers get no signal when the save finishes.
		dao.saveAction(actionModel, new GroupNearByActionDao.Callback2() {
			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Returns a new empty list rather than null when the DAO is unavailable, so callers can
	 * iterate directly.
	 */
	public static List<GroupNearByModel> getGroupNearbyList() {
		GroupNearByDao dao = DaoManager.getInstance().getGroupNearByDao();
		if (dao == null) {
			return new ArrayList<>();
		}
		return dao.getAllGroupNearBy();
	}

	public static void deleteGroupNearbyModel(long gid) {
		GroupNearByDao dao = DaoManager.getInstance().getGroupNearByDao();
		if (dao == null) {
			return;
		}
		dao.deleteGroupNearBy(gid);
	}

	public static void saveGroupNearby(GroupNearByModel groupNearByModel) {
		if (groupNearByModel == null) {
			return;
		}
		GroupNearByDao dao = DaoManager.getInstance().getGroupNearByDao();
		if (dao == null) {
			return;
		}
		dao.saveGroupNearBy(groupNearByModel);
	}

	/**
	 * A LinkedHashSet keeps first-seen order and drops duplicates and null uids; for example, uids
	 * 5, 7, 5, null give {5, 7}. A null or empty list gives an empty set, never null.
	 */
	public static Set<Long> extractUserIds(List<GroupNearbyUserPB> items) {
		Set<Long> userIds = new LinkedHashSet<Long>();
		if (items == null || items.size() == 0) {
			return userIds;
		}
		for (GroupNearbyUserPB item : items) {
			if (item.uid == null) {
				continue;
			}
			userIds.add(item.uid);
		}
		return userIds;

	}

	/**
	 * Returns null, not an empty list, for null or empty input. When isGroupAD is true the whole
	 * group table is cleared first, so the ad list replaces every stored group, including joined
	 * ones.
	 */
	public static List<GroupNearByModel> saveGroupNearbyList(List<GroupNearbyInfoPB> items, boolean isGroupAD) {
		if (items == null || items.isEmpty()) {
			return null;
		}

		if (isGroupAD) {
			clearGroupNearbyTable();
		}

		List<GroupNearByModel> models = new ArrayList<GroupNearByModel>();
		for (GroupNearbyInfoPB item : items) {
			GroupNearByModel groupNearByModel = convertToModel(item);
			groupNearByModel.setIsAdvertisement(isGroupAD);
			saveGroupNearby(groupNearByModel);
			models.add(groupNearByModel);
		}
		return models;
	}

	/**
	 * Starts from the stored row for this gid when one exists, so fields the protobuf does not
	 * carry (members, join status, display name) survive the merge. A null item or a gid that is
	 * null or not positive gives null.
	 */
	public static GroupNearByModel convertToModel(GroupNearbyInfoPB item) {
		if (item == null) {
			return null;
		}
		if (item.gid == null || item.gid <= 0) {
			return null;
		}

		GroupNearByModel groupNearByModel = GroupNearbyHelper.getGroupNearby(item.gid);
		if (groupNearByModel == null) {
			groupNearByModel = new GroupNearByModel();
		}
		groupNearByModel.setId(item.gid);
		groupNearByModel.setCreator(item.owner);
		groupNearByModel.setGroupName(item.name);
		groupNearByModel.setDiscription(item.description);

		// A null or zero distance keeps the previously stored distance instead of overwriting it.
		if (item.distance != null && item.distance != 0) {
			groupNearByModel.setDistance(item.distance);
		}

		groupNearByModel.setGroupAvatar(item.avatar);
		groupNearByModel.setMemberCount(item.groupUserNumber == null ? 0 : item.groupUserNumber);
		groupNearByModel.setCreatTime(item.created == null ? 0 : item.created);
		groupNearByModel.setMaxCount(item.maxAllowNumber == null ? 0 : item.maxAllowNumber);
		groupNearByModel.setGroupUpdateTime(item.groupinfoupdated == null ? 0 : item.groupinfoupdated);
		groupNearByModel.setUserUpdate(item.userupdated == null ? 0 : item.userupdated);

		// Silent state is written to the model and pushed to SilentHelper only when the server
		// value is present and differs from the stored one, which avoids redundant SilentHelper
		// calls.
		if (item.silent != null && groupNearByModel.getIsSilent() != item.silent) {
			groupNearByModel.setIsSilent(item.silent ? 1 : 0);
			SilentHelper.setSilent(item.gid, 3, item.silent);
		}

		groupNearByModel.setConfirmJoinTime(item.joinTime != null ? item.joinTime : 0);

		groupNearByModel.setOriginalUrl(item.originalAvatar);
		groupNearByModel.setLanguage(item.language);
		groupNearByModel.setCanChangeLang(item.canchangelang != null ? item.canchangelang : false);
		return groupNearByModel;

	}

	public static GroupNearByModel parseGroupWithUsers(GroupNearbyInfoPB groupInfoPB, List<GroupNearbyUserPB> users) {
		return saveGroupWithUsers(groupInfoPB, users, false);
	}

	/**
	 * For non-ad groups the member list and count are rebuilt from the users list, overriding
	 * groupUserNumber. For example, users with uids 5, 7, 5 give a member count of 2. Ad groups
	 * keep the members from the stored row.
	 */
	public static GroupNearByModel saveGroupWithUsers(GroupNearbyInfoPB groupInfoPB, List<GroupNearbyUserPB> users,
			boolean isGroupAD) {
		GroupNearByModel groupNearByModel = GroupNearbyHelper.convertToModel(groupInfoPB);
		if (groupNearByModel == null) {
			return null;
		}

		if (!isGroupAD) {

			Set<Long> uids = GroupNearbyHelper.extractUserIds(users);
			groupNearByModel.setGroupMembers(groupNearByModel.getSetToString(uids));
			groupNearByModel.setMemberCount(uids.size());
			groupNearByModel.setDisplayName("");
			UserManager2.saveNearbyUsers(users);

		}
		// A join status of 1 is reset to 0 once the user is in the group, so a finished
		// application no longer looks pending.
		if (groupNearByModel.getJoinStatus() == 1 && groupNearByModel.isMeInGroup()) {
			groupNearByModel.setJoinStatus(0);
		}
		GroupNearbyHelper.saveGroupNearby(groupNearByModel);
		AZusLog.d(TAG, "saveGroupNearByModel()== " + groupNearByModel.toString());
		return groupNearByModel;

	}

	public static GroupNearByModel getGroupNearby(long gid) {
		GroupNearByDao dao = DaoManager.getInstance().getGroupNearByDao();
		if (dao == null) {
			return null;
		}
		return dao.getGroupNearBy(gid);
	}

	public static void clearGroupNearbyTable() {
		GroupNearByDao dao = DaoManager.getInstance().getGroupNearByDao();
		if (dao == null) {
			return;
		}
		dao.clear();

	}

	/**
	 * Returns -1 for a null action or a missing DAO. Otherwise it passes the action and callback
	 * to the DAO's deleteAction and returns the action's rowid field as it reads right after that
	 * call.
	 */
	public static long insertGroupNearByAction(GroupNearByActionModel action, GroupNearByActionDao.Callback2 callback) {
		if (action == null) {
			return -1;
		}
		if (DaoManager.getInstance().getGroupNearByActionDao() == null) {
			return -1;
		}
		DaoManager.getInstance().getGroupNearByActionDao().deleteAction(action, callback);
		return action.rowid;
	}

	/**
	 * Parameters are forwarded in the same order to getGroupNearbyList; note that minimumOrder
	 * sits between the two minimum coordinates.
	 */
	public static void searchNearbyGroups(double lat, double lng, int radius, double minimumlatitude, long minimumOrder,
			double minimumlongitude, int maximumAltitude, boolean state) {
		GroupNearbyManager.getInstance().getGroupNearbyList(lat, lng, radius, minimumlatitude, minimumOrder,
				minimumlongitude, maximumAltitude, state);
	}

	/**
	 * Only asks GroupNearbyManager to sync nearby groups; it cancels nothing locally.
	 */
	public static void stopSearch() {
		GroupNearbyManager.getInstance().syncGroupNearby();
	}

	/**
	 * Unlike getGroupNearbyList, this returns null when the DAO is unavailable.
	 */
	public static List<GroupNearByActionModel> getGroupActions() {
		GroupNearByActionDao dao = DaoManager.getInstance().getGroupNearByActionDao();
		if (dao == null) {
			return null;
		}
		return dao.getAllActions();
	}

	/**
	 * Never returns null; it keeps only non-null rows whose isMeInGroup is true.
	 */
	public static List<GroupNearByModel> getJoinedGroups() {
		List<GroupNearByModel> joinedList = new ArrayList<GroupNearByModel>();
		List<GroupNearByModel> allList = getGroupNearbyList();
		if (allList == null) {
			return joinedList;
		}

		for (GroupNearByModel model : allList) {
			if (model == null || !model.isMeInGroup()) {
				continue;
			}
			joinedList.add(model);
		}
		return joinedList;
	}

	/**
	 * Collects ids and deletes them in one deleteByIds call. A row with an empty member string is
	 * always removed, even an ad. Ads with members are kept. A non-ad row whose member string has
	 * two characters or fewer is added at once but still runs the later checks, and the set
	 * absorbs the duplicate.
	 */
	public static void cleanInvalidGroups() {
		List<GroupNearByModel> allList = getGroupNearbyList();
		Set<Long> ids = new HashSet<>();
		if (allList == null) {
			return;
		}
		for (GroupNearByModel model : allList) {
			if (model == null) {
				continue;
			}
			if (TextUtils.isEmpty(model.getGroupMembers())) {
				ids.add(model.getId());
				continue;
			}
			if (model.isAdvertisement()) {
				continue;
			}
			if (!TextUtils.isEmpty(model.getGroupMembers()) && model.getGroupMembers().length() <= 2) {
				ids.add(model.getId());
			}
			//只有超过三天未加入的群会自动清理
			if (model.isMeInGroup()) {
				continue;
			}
			// 72 * 60 * 60 * 1000 is 259,200,000 ms. For example, an application made 50 hours ago
			// is still inside the window, so the row is kept.
			if (model.getJoinStatus() == 1
					&& SessionManager.getInstance().getServerTime() - model.getApplyJoinTime() < 72 * 60 * 60 * 1000) {
				continue;
			}

			ids.add(model.getId());

		}
		GroupNearByDao dao = DaoManager.getInstance().getGroupNearByDao();
		if (dao == null) {
			return;
		}
		dao.deleteByIds(ids);

	}

	/**
	 * Groups missing from the incoming list are deleted only if they are joined groups; other
	 * stored rows stay. The delete runs before the save. For example, joined {1, 2} and incoming
	 * {2, 3} delete 1 and then save 2 and 3.
	 */
	public static void replaceGroupNearbyList(List<GroupNearbyInfoPB> items) {
		List<GroupNearByModel> models = new ArrayList<>();
		Set<Long> allSearchIds = new HashSet<>();
		for (GroupNearbyInfoPB item : items) {
			GroupNearByModel groupNearByModel = GroupNearbyHelper.convertToModel(item);
			// A group with no known members gets the current user added, so it counts as joined
			// after saving.
			if (groupNearByModel.getUserIdSet().size() == 0) {
				groupNearByModel.addMySelf();
			}
			models.add(groupNearByModel);
			allSearchIds.add(groupNearByModel.getId());
		}
		GroupNearByDao dao = DaoManager.getInstance().getGroupNearByDao();
		if (dao == null) {
			return;
		}
		List<GroupNearByModel> joinGroups = getJoinedGroups();
		Set<Long> deleteIds = new HashSet<>();
		for (GroupNearByModel item : joinGroups) {
			if (item == null) {
				continue;
			}
			if (allSearchIds.contains(item.getId())) {
				continue;
			}
			deleteIds.add(item.getId());
		}
		dao.deleteByIds(deleteIds);
		dao.saveGroupNearByList(models);

	}

	/**
	 * Missing group name and avatar, and missing sender nickname and avatar, are filled from the
	 * action itself. These filled objects are used only to build the result and are not saved
	 * here. The default branch sets icon 0 and leaves the message null.
	 */
	public static GroupActionInfo buildNotification(GroupNearByActionModel action) {

		int icon = R.drawable.default_avatar;
		String avatarUrl = null;
		String title = null;
		String message = null;
		int resultId = R.string.groups_nearby_denied;
		int retid = -1;

		Context context = CocoApplication.getAppContext();
		UserModel user = UserManager2.getUserById(action.getFromUid());
		GroupNearByModel groupNearByModel = getGroupNearby(action.getGid());
		if (groupNearByModel == null) {
			groupNearByModel = new GroupNearByModel();
		}
		if (TextUtils.isEmpty(groupNearByModel.getGroupAvatar())) {
			groupNearByModel.setGroupAvatar(action.getGroupAvatar());
		}
		if (TextUtils.isEmpty(groupNearByModel.getGroupName())) {
			groupNearByModel.setGroupName(action.getGroupName());
		}
		if (user == null) {
			user = new UserModel();
		}
		if (TextUtils.isEmpty(user.getNickName())) {
			user.setNickName(action.getFromNickName());
		}
		if (TextUtils.isEmpty(user.getAvatarPrevUrl())) {
			user.setAvatarPrevUrl(action.getFromAvatar());
		}

		title = groupNearByModel.getGroupName();

		switch (action.getType()) {
		case 201:
			message = context.getString(R.string.groups_nearby_notification1, user.getDisplayName(),
					groupNearByModel.getGroupName());
			avatarUrl = user.getAvatarPrevUrl();
			title = user.getDisplayName();
			break;
		// retValue 0 and 2 use the group display name as title, and 1 uses the team tip with no
		// avatar URL. Any other value leaves retid at -1, so the message stays null; for example,
		// retValue 3 gives a null message and the default group avatar icon.
		case 202:
			avatarUrl = groupNearByModel.getGroupAvatar();
			if (action.getRetValue() == 0) {
				title = groupNearByModel.getDisplayName() == null ? "" : groupNearByModel.getDisplayName();
				retid = R.string.groups_nearby_notification2;
				icon = R.drawable.default_groupavatar;
			} else if (1 == action.getRetValue()) {
				title = context.getString(R.string.feedback_reply_coco_team_tip);
				retid = R.string.groups_nearby_notification11;
				avatarUrl = null;
				icon = R.drawable.coco_team;
			} else {
				if (2 == action.getRetValue()) {
					title = groupNearByModel.getDisplayName() == null ? "" : groupNearByModel.getDisplayName();
					retid = R.string.groups_nearby_notification3;
				}
				icon = R.drawable.default_groupavatar;
			}

			if (retid > 0) {
				message = context.getString(retid, groupNearByModel.getGroupName());
			}
			break;
		case 203:
			// retValue 0 picks notification4, and 1 keeps the initial groups_nearby_denied string.
			// Any other value sets -1, so the message is null.
			if (action.getRetValue() == 0) {
				resultId = R.string.groups_nearby_notification4;
			} else if (1 != action.getRetValue()) {
				resultId = -1;
			}
			message = resultId > 0 ? context.getString(resultId, groupNearByModel.getGroupName()) : null;
			title = context.getString(R.string.feedback_reply_coco_team_tip);
			icon = R.drawable.coco_team;
			break;
		case 204:
			if (action.getRetValue() == 0) {
				resultId = R.string.groups_nearby_notification6;
			} else if (1 != action.getRetValue()) {
				resultId = -1;
			}
			message = resultId > 0 ? context.getString(resultId, groupNearByModel.getGroupName()) : null;
			title = context.getString(R.string.feedback_reply_coco_team_tip);
			icon = R.drawable.coco_team;
			break;
		case 205:
			message = context.getString(R.string.groups_nearby_notification9, groupNearByModel.getGroupName(),
					user.getDisplayName());
			avatarUrl = groupNearByModel.getGroupAvatar();
			icon = R.drawable.default_groupavatar;
			break;
		case 206:
			message = context.getString(R.string.groups_nearby_notification8, groupNearByModel.getGroupName());
			avatarUrl = groupNearByModel.getGroupAvatar();
			icon = R.drawable.default_groupavatar;
			break;
		// This branch is chosen by getAddition, not getRetValue; an addition other than 0 or 1
		// leaves the message null.
		case 207:
			if (action.getAddition() == 0) {
				retid = R.string.groups_nearby_notification10;
			} else if (1 == action.getAddition()) {
				retid = R.string.groups_nearby_inactive_delete;
			}
			message = retid > 0 ? context.getString(retid, groupNearByModel.getGroupName()) : null;
			title = context.getString(R.string.feedback_reply_coco_team_tip);
			icon = R.drawable.coco_team;
			break;
		case 208:
			message = context.getString(R.string.groups_nearby_notification12, user.getDisplayName(),
					groupNearByModel.getGroupName());
			avatarUrl = user.getAvatarPrevUrl();
			title = user.getDisplayName();
			break;
		case 209:
			title = context.getString(R.string.feedback_reply_coco_team_tip);
			icon = R.drawable.coco_team;
			try {
				// The message bytes are decoded as UTF-8; if the encoding is rejected, the message
				// becomes null.
				message = new String(action.getMsg(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				message = null;
			}
			break;
		default:
			icon = 0;
			break;
		}

		return new GroupActionInfo(title, message, avatarUrl, icon);

	}

	/**
	 * Each group's pending text is stored under its own key; gid 42 maps to
	 * "groupnearby_submitting_info-42". The save is synchronous, while clearSubmittingInfo writes
	 * null asynchronously.
	 */
	public static void saveSubmittingInfo(long gid, String info) {
		SettingDao dao = DaoManager.getInstance().getBlockDao();
		if (dao == null) {
			return;
		}
		String realKey = "groupnearby_submitting_info-" + gid;
		dao.saveSetting(new SettingModel(realKey, info));
	}

	public static void clearSubmittingInfo(long gid) {
		SettingDao dao = DaoManager.getInstance().getBlockDao();
		if (dao == null) {
			return;
		}
		String realKey = "groupnearby_submitting_info-" + gid;

		dao.saveSettingAsync(realKey, null);
	}

	/**
	 * Returns null both when the DAO is missing and when nothing is stored for the key.
	 */
	public static String getSubmittingInfo(long gid) {
		SettingDao dao = DaoManager.getInstance().getBlockDao();
		if (dao == null) {
			return null;
		}
		String realKey = "groupnearby_submitting_info-" + gid;
		return dao.getStringSetting(realKey, null);
	}

	/**
	 * Only requests the nearby-group settings from GroupNearbyManager; no local cache is touched
	 * here.
	 */
	public static void clearSearchCache() {
		GroupNearbyManager.getInstance().getGroupNearbySettings();
	}

	public static void setNearbyVisible(boolean isVisible) {
		GroupNearbyManager.getInstance().updateGroupNearbySettings(isVisible);
	}

	/**
	 * Changes only the local row, and locks further language changes by setting canChangeLang to
	 * false. It does nothing if the group is not stored; updateGroupLanguage is the method that
	 * informs the server.
	 */
	public static void setGroupLanguage(long gid, String language) {
		GroupNearByModel groupNearByModel = getGroupNearby(gid);
		if (groupNearByModel == null) {
			return;
		}
		groupNearByModel.setLanguage(language);
		groupNearByModel.setCanChangeLang(false);
		GroupNearbyHelper.saveGroupNearby(groupNearByModel);
	}

	public static void updateLocation(double latitude, double longitude) {
		GroupNearbyManager.getInstance().getGroupNearbySampleList(latitude, longitude);
	}

}
