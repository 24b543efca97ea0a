/*
 * Connects group operations between remote requests and local storage. The first methods forward
 * to the GroupRPCRequestServiceImpl singleton and return nothing. The rest read and write
 * GroupModel rows through the GroupDao; when no DAO exists they return null or an empty list, or
 * do nothing. saveGroupUsers is the inbound path: it merges server group info into the stored
 * model through convertGroupInfo, replaces the member list, saves, and then broadcasts a check for
 * that group id.
 */
package com.braranor.sollezo.activity.helper;

import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupchat.proto.GroupInfoPB;
import com.sollezo.javaserver.groupchat.proto.GroupUserPB;
import com.sollezo.javaserver.groupchat.proto.GroupUsersPB;
import com.braranor.sollezo.activity.chat.ChatUiNotifier;
import com.braranor.sollezo.bizlogicservice.impl.GroupRPCRequestServiceImpl;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GroupDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class GroupHelper {

	/**
	 * Each request method only hands its arguments to the RPC service, so any reply is handled
	 * outside this class.
	 */
	public static void createGroup(LinkedList<Long> userIds) {
		GroupRPCRequestServiceImpl.getInstance().createGroup(userIds);
	}

	public static void addGroupMembers(long groupId, List<Long> userIds) {
		GroupRPCRequestServiceImpl.getInstance().addGroupUser(groupId, userIds);
	}

	public static void removeGroupMember(long groupId, long uid) {
		GroupRPCRequestServiceImpl.getInstance().removeUser(groupId, uid);
	}

	public static void requestGroupInfo(long groupId) {
		GroupRPCRequestServiceImpl.getInstance().getGroupInfo(groupId);
	}

	public static void renameGroup(long groupId, String account) {
		GroupRPCRequestServiceImpl.getInstance().renameGroup(groupId, account);
	}

	public static void requestGroupQrCode(long groupId) {
		GroupRPCRequestServiceImpl.getInstance().getQRCode(groupId);
	}

	public static void requestGroupByQrCode(String account) {
		GroupRPCRequestServiceImpl.getInstance().scanQRCode(account);
	}

	public static void joinGroupByCode(String verify) {
		GroupRPCRequestServiceImpl.getInstance().addUserByQRCode(verify);
	}

	public static void setGroupSilent(long groupId, boolean isChecked) {
		GroupRPCRequestServiceImpl.getInstance().markSilent(groupId, isChecked);
	}

	public static GroupModel getGroup(long gid) {
		GroupDao groupDao = DaoManager.getInstance().getGroupDao();
		if (groupDao == null) {
			return null;
		}
		return groupDao.getGroup(gid);
	}

	/**
	 * Gives false both when the group is absent and when no DAO is available.
	 */
	public static boolean isGroupExists(long gid) {
		return getGroup(gid) != null;
	}

	public static void saveGroup(GroupModel group) {
		GroupDao groupDao = DaoManager.getInstance().getGroupDao();
		if (groupDao == null) {
			return;
		}
		groupDao.saveGroup(group);
	}

	public static void deleteGroupLocal(long groupId) {
		GroupDao groupDao = DaoManager.getInstance().getGroupDao();
		if (groupDao == null) {
			return;
		}
		groupDao.deleteGroup(groupId);
	}

	/**
	 * Starts from the stored group when one exists, so fields the server leaves empty keep their
	 * local values. A new model is created only for unknown ids.
	 */
	public static GroupModel convertGroupInfo(GroupInfoPB groupInfoPB) {
		GroupModel groupModel = getGroup(groupInfoPB.gid);
		if (groupModel == null) {
			groupModel = new GroupModel();
		}
		groupModel.setId(groupInfoPB.gid);
		// An empty or null name or avatar does not overwrite the stored one. Description and
		// creator below are copied even when null.
		if (groupInfoPB.name != null && !TextUtils.isEmpty(groupInfoPB.name)) {
			groupModel.setGroupName(groupInfoPB.name);
		}

		if (groupInfoPB.avatar != null && !TextUtils.isEmpty(groupInfoPB.avatar)) {
			groupModel.setGroupAvatar(groupInfoPB.avatar);
		}

		groupModel.setDiscription(groupInfoPB.description);
		groupModel.setCreator(groupInfoPB.creator);
		groupModel.setDisplayName("");
		// The silent flag is written, and SilentHelper told, only when the server sends it and it
		// differs from the stored value.
		if (groupInfoPB.silent != null) {
			if (groupModel.getIsSilent() != groupInfoPB.silent) {
				groupModel.setIsSilent(groupInfoPB.silent ? 1 : 0);
				SilentHelper.setSilent(groupInfoPB.gid, 1,
						groupInfoPB.silent);
			}
		}

		// The user's grouptimeflag only moves forward. With a stored 100, an update of 150 raises
		// it to 150 and persists the user, while 90 leaves it at 100.
		if (groupInfoPB.update != null) {
			groupModel.setGroupUpdateTime(groupInfoPB.update);
			CurrentUser user = CurrentUserManager.getCurrentUser();
			if (user != null && user.getGrouptimeflag() < groupInfoPB.update) {
				user.setGrouptimeflag(groupInfoPB.update);
				CurrentUserManager.setCurrentUser(user);
			}
		}
		return groupModel;

	}

	/**
	 * The LinkedHashSet keeps first-seen order and drops repeats, so uids [5, 3, 5] give {5, 3}.
	 * Null or empty input gives an empty set.
	 */
	public static Set<Long> toMemberIds(List<GroupUserPB> groupUsers) {
		Set<Long> members = new LinkedHashSet<Long>();
		if (groupUsers == null || groupUsers.size() == 0) {
			return members;
		}
		for (GroupUserPB pb : groupUsers) {
			members.add(pb.uid);
		}
		return members;

	}

	public static List<GroupModel> getGroupList() {
		GroupDao groupDao = DaoManager.getInstance().getGroupDao();
		if (groupDao == null) {
			return new ArrayList<>();
		}
		return groupDao.getAllGroups();
	}



	public static void saveGroupUsers(GroupUsersPB groupUsersPB) {
		if (groupUsersPB == null) {
			return;
		}

		GroupInfoPB groupInfoPB = groupUsersPB.group;
		if (groupInfoPB == null) {
			return;
		}

		// Group ids of zero or below are ignored entirely, so nothing is saved or broadcast.
		if (groupInfoPB.gid > 0) {
			GroupModel groupModel = convertGroupInfo(groupInfoPB);
			// Without a users list the stored member string is kept. With one, it is replaced
			// rather than merged.
			if (groupUsersPB.users != null) {
				groupModel.setGroupMembers(groupModel.getSetToString(toMemberIds(groupUsersPB.users)));
				UserManager2.saveGroupUsers(groupUsersPB.users);

			}
			groupModel.setDisplayName("");
			// Saving comes before the broadcast, so anything reacting to it can read the saved
			// group.
			saveGroup(groupModel);
			ChatUiNotifier.ChatBroadcasts
					.broadcastCheckInvalid(groupInfoPB.gid);
			AZusLog.d("GroupHelper------->", "保存group");
		}
	}

}
