/*
 * Keeps the current user's profile edits that the server has not yet confirmed, as one JSON entry
 * per user in a private SharedPreferences file keyed by the decimal user id. setUnsyncUser,
 * getUnsyncUser and removeUnsyncUser write, read and delete that entry; the other methods build on
 * them. Two timestamps in the entry drive every decision: getUpdated covers name, birth date and
 * gender, and getAvatarUpdated covers the avatar. mergeUnsyncUser and syncWithProfile compare them
 * with a profile's update time so that newer local values win over server values. The entry is
 * removed once the server side has caught up.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.action.UpdateUserProfileAction;
import com.braranor.sollezo.httpservice.bean.UserProfile;
import com.braranor.sollezo.utils.AppUtils;

import java.util.UUID;

/**
 * 持久化保存用户未同步到服务器的个人信息
 * 
 * 
 */
public class ProfileStore {
	private static final String logTag = "v";

	/**
	 * 获取未同步到服务器的个人信息
	 */
	public static CurrentUser getUnsyncUser(long userId) {
		Context context = ApplicationHelper.getContext();
		SharedPreferences perference = context.getSharedPreferences(
				"Unsync_user_Pref", Context.MODE_PRIVATE);
		// A missing key falls back to "", so an absent entry and an empty one both lead to a null
		// return.
		String json = perference.getString(String.valueOf(userId), "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		CurrentUser cu = JSONUtils.fromJson(json, CurrentUser.class);
		AZusLog.d(logTag, "getUnsyncUser " + cu);
		return cu;
	}

	/**
	 * 标记未同步个人信息
	 */
	public static void setUnsyncUser(CurrentUser user) {
		Context context = ApplicationHelper.getContext();
		SharedPreferences perference = context.getSharedPreferences(
				"Unsync_user_Pref", Context.MODE_PRIVATE);

		Editor edit = perference.edit();
		if (user != null) {
			// The session tag is generated only when empty, so the first save assigns it and later
			// saves of the same object keep it.
			if (TextUtils.isEmpty(user.getSessionTag()))
				user.setSessionTag(UUID.randomUUID().toString());
			String json = JSONUtils.toJson(user);
			edit.putString(String.valueOf(user.getUserId()), json);
			AZusLog.d(logTag, "setUnsyncUser " + json);
			// commit writes synchronously, so a getUnsyncUser that follows immediately sees the
			// new JSON.
			edit.commit();
		}
	}

	/**
	 * 删除未同步个人信息
	 */
	public static void removeUnsyncUser(long userid) {
		Context context = ApplicationHelper.getContext();
		SharedPreferences perference = context.getSharedPreferences(
				"Unsync_user_Pref", Context.MODE_PRIVATE);

		Editor edit = perference.edit();
		edit.remove(String.valueOf(userid));
		edit.commit();
		AZusLog.d(logTag, "remove removeUnsyncUser!");
	}

	/**
	 * 标记自己的个人信息已同步到服务器
	 */
	public static void markSelfUpdated(boolean avatarupdated) {
		// The flag says which half of the edit the server confirmed: true for the avatar, false
		// for the other fields. The entry is deleted only when both halves are confirmed.
		// Otherwise the still-pending half gets a timestamp of server time + 1. For example, a
		// server time of 1000 stores 1001, which still beats a server profile stamped 1000 under
		// the strict > comparisons in syncWithProfile.
		CurrentUser cu = ProfileStore.getUnsyncUser(AppUtils.getCurrentUserId());

		if (cu != null) {
			if (avatarupdated) {
				cu.setAvatarUpdated(true);
				if (cu.isOtherDataUpdated()) {
					ProfileStore.removeUnsyncUser(AppUtils.getCurrentUserId());
				} else {
					long updatedTime = SessionManager.getInstance()
							.getServerTimeSeconds();
					cu.setUpdated(updatedTime + 1);
					ProfileStore.setUnsyncUser(cu);
				}
			} else {
				cu.setOtherDataUpdated(true);
				if (!cu.isAvatarUpdated()) {
					long updatedTime = SessionManager.getInstance()
							.getServerTimeSeconds();
					// This passes a long, so it stores a timestamp, unlike the boolean
					// setAvatarUpdated call above.
					cu.setAvatarUpdated(updatedTime + 1);
					ProfileStore.setUnsyncUser(cu);
				} else {
					ProfileStore.removeUnsyncUser(AppUtils.getCurrentUserId());
				}
			}
		}
	}

	/**
	 * 用未同步的较新数据覆盖传入用户的对应字段
	 */
	public static void mergeUnsyncUser(CurrentUser saved) {
		// Both local timestamps are compared against the passed user's getUpdated value. For
		// example, with a saved value of 500, a local name time of 600 copies the name fields,
		// while a local avatar time of 400 leaves the avatar untouched.
		CurrentUser uncferUser = getUnsyncUser(saved.getUserId());
		if (uncferUser == null) {
			return;
		}
		
		if (uncferUser.getUpdated() > saved.getUpdated()) {
			UserManager2.copyBirthAndName(saved, uncferUser);
		}

		if (uncferUser.getAvatarUpdated() > saved.getUpdated()) {
			UserManager2.copyAvatar(saved, uncferUser);
			
		}
	}

	public static void syncWithProfile(CurrentUser myself, UserProfile user) {
		long userid = myself.getUserId();
		long userProfileUpdateTime = 0l;
		long unSyncUserTime = 0l;
		long unSyncAvatarTime = 0l;
		// Each time below stays 0 when there is no entry or when parsing fails. The exception
		// skips the remaining assignments in the try.
		CurrentUser uncferUser = ProfileStore.getUnsyncUser(userid);
		
		try {
			// A null or non-numeric server update time lands in the catch. All three times then
			// stay 0, the server profile is applied, and the entry is removed because 0 <= 0.
			userProfileUpdateTime = Long.parseLong(user.getUpdated());
			if (uncferUser != null) {
				unSyncUserTime = uncferUser.getUpdated();
				unSyncAvatarTime = uncferUser.getAvatarUpdated();
			}
		} catch (Exception e) {
			AZusLog.e(logTag, e);
		}
		AZusLog.d(logTag, "unSyncUserTime--" + unSyncUserTime
				+ " userProfileUpdateTime--" + userProfileUpdateTime);

		// Local data wins if either local timestamp is strictly newer than the server profile.
		// Each half is then handled separately below.
		if (uncferUser != null
				&& (unSyncUserTime > userProfileUpdateTime || unSyncAvatarTime > userProfileUpdateTime)) {//本地大于服务器，使用本地数据
			if (unSyncUserTime > userProfileUpdateTime) {

				// The merged user is saved before the update action runs, so the action works from
				// the locally restored fields.
				UserManager2.copyBirthAndName(myself, uncferUser);
				CurrentUserManager.setCurrentUser(myself);
				UpdateUserProfileAction action = new UpdateUserProfileAction();
				action.updateUserProfile();


			}

			if (unSyncAvatarTime > userProfileUpdateTime) {
				UserManager2.copyAvatar(myself, uncferUser);
				AvatarSyncManager.getInstance().uploadLocalAvatar();
				CurrentUserManager.setCurrentUser(myself);
			}

		} else {
			UserManager2.applyProfile(myself, user);
			CurrentUserManager.setCurrentUser(myself);
		
		}


		// 更新完成后删除旧数据
		if (unSyncUserTime <= userProfileUpdateTime
				&& unSyncAvatarTime <= userProfileUpdateTime) {
			ProfileStore.removeUnsyncUser(userid);
		}

	}
}
