/*
 * Static helper for account and user data. Many methods forward one call to the AccountUpdater
 * singleton, and the rest read or write users through the DAO returned by DaoManager's
 * getMessageDao. When that DAO is null, the void DAO methods do nothing and the lookups return
 * null. The converters build a fresh UserModel from a protobuf, bean or friend record field by
 * field. applyUserProfile and applyProfile fill a CurrentUser from a server payload, and
 * ProfileStore uses copyBirthAndName and copyAvatar to lay pending local edits over it.
 * handleAvatarChange sends avatar uploads either to AvatarSyncManager or to an AvatarUploader
 * whose callback reports the outcome through local broadcasts.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Intent;

import com.sollezo.javaserver.cocoaccountapp.proto.CocoAccountPB;
import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.sollezo.javaserver.friendship.proto.FriendProfilePB;
import com.sollezo.javaserver.groupchat.proto.GroupUserPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyUserPB;
import com.sollezo.javaserver.peoplenearby.proto.PeoplesNearbyPB;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.bizlogicservice.UserCacheManager;
import com.braranor.sollezo.bizlogicservice.impl.AccountUpdater;
import com.braranor.sollezo.bizlogicservice.http.AvatarUploader;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.UserDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.WinksUserModel;
import com.braranor.sollezo.httpservice.bean.UserBean;
import com.braranor.sollezo.httpservice.bean.UserProfile;
import com.braranor.sollezo.httpservice.bean.UserProfileHttp;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PrefKeys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserManager2 {

	private final static String logTag = "u";

	public static int getSyncInterval() {
		// Falls back to 10 when the preference was never set.
		return CocoApplication.getPreferences().getInt(PrefKeys.SYNC_INTERVAL, 10);
	}

	public static boolean isSystemUserId(long userId) {
		// Both ends are inclusive, which gives eleven ids: 10000 and 10010 return true, and 9999
		// and 10011 return false.
		return (userId >= 10000L) && (userId <= 10010L);
	}

	public static boolean isValidType(int type) {
		return false;
	}

	public static void setSyncInterval(int interval) {
		CocoApplication.getPreferences().putInt(PrefKeys.SYNC_INTERVAL, interval);
	}

	public static void setSyncPaused(boolean paused) {
		AccountUpdater.getInstance().updateVoipVisible(paused);
	}

	public static void syncUserById(long userId) {
		AccountUpdater.getInstance().addGroupToFavorite(userId);
	}

	public static void syncUsers(List<Long> userIds) {
		AccountUpdater.getInstance().removeGroupFromFavorite(userIds);
	}

	public static void updateUserField(String cocoIdOrPhone, String name, final int type) {
		AccountUpdater.getInstance().fetchAccountProfile(cocoIdOrPhone, name, type);
	}

	/**
	 * 刷新用户
	 */
	public static void refreshUser() {
		AccountUpdater.getInstance().fetchAccountConfig();
	}

	public static void requestUserInfo(String name) {

		AccountUpdater.getInstance().updateName(name);
	}

	public static void removeUser(String gender) {
		AccountUpdater.getInstance().updateGender(gender);
	}

	public static void updateAvatarUrls(String oldPassword, String newPassword) {
		AccountUpdater.getInstance().resetPassword(oldPassword, newPassword);
	}

	/**
	 * 是否启动声音通知
	 */
	public static void setSyncEnabled(boolean enabled) {
		AccountUpdater.getInstance().updateNotificationAlert(enabled);
	}

	/**
	 * 震动通知
	 * 
	 */
	public static void setNotifyEnabled(boolean enabled) {
		AccountUpdater.getInstance().updateNotificationVibrate(enabled);
	}

	/**
	 * 消息内容预览
	 * 
	 */
	public static void setFlagEnabled(boolean enabled) {
		AccountUpdater.getInstance().updatePreview(enabled);
	}

	public static void updateUserType(int year, int month, int day) {
		AccountUpdater.getInstance().updateBirthday(year, month, day);
	}

	public static void deleteUserById(String deviceToken) {
		AccountUpdater.getInstance().updateDeviceToken(deviceToken);
	}

	public static void clearUserCache() {
		AccountUpdater.getInstance().logoutCocoAccount();
	}

	public static void fetchUser(String status) {
		AccountUpdater.getInstance().updateStatus(status);
	}

	public static void insertUser(UserModel payload) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		// A null DAO makes this method and the other DAO-backed void methods return silently, so
		// the write is dropped without an error.
		if (dao == null) {
			return;
		}
		dao.saveUser(payload);

	}

	public static void saveGroupUsers(List<GroupUserPB> list) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		dao.saveGroupUsers(list);
	}

	public static void saveNearbyUsers(List<GroupNearbyUserPB> list) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		dao.saveNearbyGroupUsers(list);
	}

	public static void updateUsers(List<UserModel> list) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		dao.saveUsers(list);
	}

	public static void saveUser(UserModel payload) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		// The model goes to the DAO's deleteUser call, not to a save.
		dao.deleteUser(payload);
	}
	
	/**
	 * Returns early for a null model or a missing DAO. Otherwise it copies nine identity and
	 * avatar fields into a new UserModel and passes that to the DAO's deleteUser.
	 */
	public static void saveWinksUser(WinksUserModel process) {
		if (process == null) {
			return;
		}
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		UserModel payload = new UserModel();
		payload.setAvatar(process.getAvatar());
		payload.setAvatarPrevUrl(process.getAvatarPrevUrl());
		payload.setCocoId(process.getCocoId());
		payload.setCocoNumber(process.getCocoNumber());
		payload.setMd5phone(process.getMd5phone());
		payload.setUserId(process.getUserId());
		payload.setNickName(process.getNickName());
		payload.setGender(process.getGender());
		payload.setNote(process.getNote());
		dao.deleteUser(payload);
		
	}

	public static void saveFriends(List<FriendProfilePB> list) {
		// A null or empty list returns before the DAO is fetched. Otherwise each protobuf becomes
		// a FriendModel, and the whole list is saved in one call.
		if ((list == null) || (list.isEmpty())) {
			return;
		}
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		List<FriendModel> payload = new ArrayList<FriendModel>();
		for (FriendProfilePB i : list) {
			payload.add(FriendModel.getFriendModel(i));
		}
		dao.saveFriends(payload);
	}

	public static void updateUser(UserModel user) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		dao.updateUser(user);
	}

	public static void removeUserModel(UserModel payload) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		dao.updateUserStatus(payload);
	}

	public static UserModel getUserById(long userId) {
		// With no logged-in user, this returns null even for other users' ids. The current user's
		// own id returns the CurrentUser object itself, and any other id is served from
		// UserCacheManager's cache.
		CurrentUser cu = CurrentUserManager.getCurrentUser();
		if (cu == null) {
			return null;
		}
		if (userId == cu.getUserId()) {
			return cu;
		}
		return UserCacheManager.getCachedUser(userId);
	}

	public static UserModel convertSimpleAccount(SimpleCocoAccountPB payload) {
		// A null payload still yields a non-null, empty UserModel. The same holds for the other
		// converters here, except convertNearbyUser.
		UserModel x = new UserModel();
		if (payload != null) {
			x.setUserId(payload.uid);
			x.setName(payload.name);
			x.setCocoId(payload.cocoid);
			x.setCocoNumber(payload.coconumber);
			x.setGender(payload.gender);
			x.setAvatarPrevUrl(payload.avatar_thum);
			// The original avatar goes into setAvatarUrl here, whereas convertAccount puts it into
			// setAvatar.
			x.setAvatarUrl(payload.avatar_original);
			x.setNote(payload.status);
			x.setAlias(payload.alias);
			x.setCountry(payload.country_code);
			x.setMd5phone(payload.md5phone);
		}
		return x;
	}

	public static UserModel convertNearbyPeople(PeoplesNearbyPB payload) {
		UserModel x = new UserModel();
		if (payload != null) {
			// Every protobuf field may be null. Ids and gender fall back to the protobuf's
			// defaults, and text fields fall back to "". Gender is stored as its string form, and
			// the protobuf's name field becomes the cocoId.
			x.setUserId(payload.uid != null ? payload.uid : PeoplesNearbyPB.DEFAULT_UID);
			x.setNickName(payload.nickName != null ? payload.nickName : "");
			x.setGender(String.valueOf(payload.gender != null ? payload.gender : PeoplesNearbyPB.DEFAULT_GENDER));
			x.setAvatarPrevUrl(payload.avatarThum != null ? payload.avatarThum : "");
			x.setNote(payload.status != null ? payload.status : "");
			x.setCocoId(payload.name != null ? payload.name : "");
		}
		return x;
	}
	
	public static UserModel convertAccount(CocoAccountPB payload) {
		UserModel x = new UserModel();
		if (payload != null) {
			x.setUserId(payload.uid);
			x.setName(payload.name);
			x.setCocoId(payload.cocoid);
			x.setCocoNumber(payload.coconumber);
			x.setGender(payload.gender);
			x.setAvatarPrevUrl(payload.avatar_thum);
			x.setAvatar(payload.avatar_original);
			x.setPicture(payload.profile_picture_originals);
			x.setPrevPicture(payload.profile_picture_thums);
			x.setNote(payload.status);
			x.setAlias(payload.alias);
			// The wrapper Booleans may be null, and null counts as false for both flags.
			x.setIsBlock((payload.isblock != null) && (payload.isblock));
			x.setCountry(payload.country_code);
			x.setIsFriend((payload.isfriend != null) && (payload.isfriend));
			x.setMd5phone(payload.md5phone);
		}

		return x;
	}

	public static CurrentUser applyUserProfile(CurrentUser user, UserBean payload) {
		// Returns the user unchanged when either argument is null.
		if ((user == null) || (payload == null)) {
			return user;
		}

		// The login id is the numeric uid written as a decimal string, for example 42 becomes
		// "42".
		user.setLoginId(String.valueOf(payload.getUid()));
		user.setLoginToken(payload.getAccessToken());
		user.setUserId(payload.getUid());
		user.setName(payload.getName());
		user.setCocoId(payload.getCocoId());
		user.setGender(payload.getGender());
		user.setCountry(payload.getCountryCode());
		user.setPhone(payload.getPhone());
		user.setPhoneAuth(payload.isPhoneAuth());
		user.setMobile(payload.getMobile());
		user.setAvatarPrevUrl(payload.getAvatarThum());
		user.setAvatar(payload.getAvatarOriginal());
		user.setPicture(payload.getProfilePictureOriginals());
		user.setPrevPicture(payload.getProfilePictureThums());
		user.setNote(payload.getStatus());
		user.setEmail(payload.getEmail());
		user.setEmailAuth(payload.isEmailAuth());
		user.setBirthDay(payload.getBirthDay());
		user.setBirthMonth(payload.getBirthMonth());
		user.setBirthYear(payload.getBirthYear());
		user.setCreated(payload.getCreated());
		user.setUpdateTime(payload.getUpdated());
		user.setPhoneAuth(payload.isPhoneAuth());
		user.setPasswordset(payload.isPasswordSet());
		user.setRegVersion(payload.regVersion);
		// Runs last so that pending local edits override the server values just copied in. It
		// compares them against this user's getUpdated value.
		ProfileStore.mergeUnsyncUser(user);
		return user;
	}

	public static CurrentUser applyProfile(CurrentUser user, UserProfile payload) {
		if ((payload == null) || (user == null)) {
			return user;
		}
		// The string fields are parsed as numbers. A null or non-numeric uid, birth part, created
		// or updated value throws NumberFormatException partway through, leaving the user only
		// partly filled.
		user.setUserId(Long.parseLong(payload.getUid()));
		user.setName(payload.getNickName());
		user.setCocoId(payload.getCocoid());
		user.setGender(payload.getGender());
		user.setCountry(payload.getCountryCode());
		user.setPhone(payload.getPhone());
		user.setPhoneAuth(payload.isPhoneAuth());
		user.setMobile(payload.getMobile());
		user.setAvatarPrevUrl(payload.getAvatarThum());
		user.setAvatar(payload.getAvatarOriginal());
		user.setPicture(payload.getProfilePicsOrig());
		user.setPrevPicture(payload.getProfilePicsThum());
		user.setNote(payload.getStatus());
		user.setEmail(payload.getEmail());
		user.setEmailAuth(payload.isEmailAuth());
		user.setBirthDay(Integer.parseInt(payload.getBirthDay()));
		user.setBirthMonth(Integer.parseInt(payload.getBirthMonth()));
		user.setBirthYear(Integer.parseInt(payload.getBirthYear()));
		user.setCreated(Long.parseLong(payload.getCreated()));
		// The server's single update time is written to both the avatar time and the data time, so
		// the two local timestamps start out equal after this call.
		user.setAvatarUpdated(Long.parseLong(payload.getUpdated()));
		user.setUpdated(Long.parseLong(payload.getUpdated()));
		user.setPasswordset(payload.isPasswordSet());
		return user;
	}

	/**
	 * Copies from the second argument into the first. The source's getAvatarUrl value is stored
	 * through setAvatar on the target.
	 */
	public static void copyAvatar(CurrentUser ret, CurrentUser saved) {
		ret.setAvatarPrevUrl(saved.getAvatarPrevUrl());
		ret.setAvatar(saved.getAvatarUrl());

	}

	/**
	 * Copies birth date, nickname and gender from the second argument into the first, which
	 * matches the fields that ProfileStore's getUpdated timestamp covers.
	 */
	public static void copyBirthAndName(CurrentUser ret, CurrentUser saved) {
		ret.setBirthDay(saved.getBirthDay());
		ret.setBirthMonth(saved.getBirthMonth());
		ret.setBirthYear(saved.getBirthYear());
		ret.setNickName(saved.getNickName());
		ret.setGender(saved.getGender());
	}

	public static UserProfileHttp toUserProfileHttp(CurrentUser user) {
		UserProfileHttp payload = new UserProfileHttp();
		// A null user yields an empty payload rather than null.
		if (user == null) {
			return payload;
		}
		payload.uid = user.getUserId();
		payload.accesstoken = user.getLoginToken();
		payload.name = user.getNickName();
		payload.birthDay = user.getBirthDay();
		payload.birthMonth = user.getBirthMonth();
		payload.birthYear = user.getBirthYear();
		// The avatar URLs are sent only when the avatar value starts with "http". Any other value
		// leaves both avatar fields of the payload unset.
		if (user.getAvatar().startsWith("http")) {
			payload.avatarOriginal = user.getAvatar();
			payload.avatarThum = user.getAvatarPrevUrl();
		}
		payload.gender = user.getGender();
		return payload;
	}

	/**
	 * Returns a fresh copy of the DAO map's keys. A missing DAO, a null map and an empty map all
	 * give null, never an empty set.
	 */
	public static Set<String> getUserIds() {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return null;
		}
		Map<String, UserModel> list = dao.getUserMap();
		if ((list != null) && (!list.isEmpty())) {
			return new HashSet<String>(list.keySet());
		}
		return null;
	}

	public static Map<String, UserModel> getUserMap() {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return null;
		}
		return dao.getUserMap();
	}

	public static UserModel convertFriend(FriendModel payload) {
		UserModel user = new UserModel();
		if (payload != null) {
			user.setAlias(payload.getAlias());
			user.setAvatarPrevUrl(payload.getAvatarPrevUrl());
			user.setCocoId(payload.getCocoId());
			user.setCocoNumber(payload.getCocoNumber());
			user.setMd5phone(payload.getMd5phone());
			user.setSource(payload.getFlag());
			user.setNickName(payload.getNickName());
			user.setNote(payload.getNote());
			user.setUserId(payload.getUserId());
			user.setCountry(payload.getCountrycode());
		}
		return user;
	}

	public static UserModel convertGroupUser(GroupUserPB payload) {
		UserModel user = new UserModel();
		if (payload != null) {
			user.setUserId(payload.uid);
			user.setAvatarPrevUrl(payload.avatar);
			user.setGender(payload.gender);
			user.setNickName(payload.nickName);
		}
		return user;
	}

	public static UserModel convertNearbyUser(GroupNearbyUserPB nu) {
		if (nu == null) {
			return null;
		}
		UserModel user = new UserModel();
		user.setUserId(nu.uid);
		user.setNickName(nu.nickName);
		user.setGender(String.valueOf(nu.gender));
		user.setAvatarPrevUrl(nu.avatar);
		return user;
	}

	public static void saveUserPair(String userId, String alias) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		// The alias is stored as a DAO property under the user id first, and then the friend
		// remark is updated with the same pair.
		dao.putProperty(userId, alias);
		FriendHelper.updateFriendRemark(userId, alias);
	}

	public static void saveNearbyPeople(List<PeoplesNearbyPB> nps) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return;
		}
		dao.saveNearbyPeople(nps);
	}

	public static UserModel findUser(String userIdOrAccount) {
		UserDao dao = DaoManager.getInstance().getMessageDao();
		if (dao == null) {
			return null;
		}
		// An account match wins. If there is none, the text is tried as a numeric id, for example
		// "12345" looks up id 12345, and non-numeric text returns null.
		UserModel u = dao.getUserByAccount(userIdOrAccount);
		if (u != null) {
			return u;
		}
		try {
			return dao.getUserById(Long.parseLong(userIdOrAccount));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static void handleAvatarChange(final int type,String avatarUrl) {
		// Type 0 only broadcasts the change and hands the URL to AvatarSyncManager. Every other
		// type uploads through AvatarUploader with the callback below.
		if(type==0) {
			LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_avatar_change"));
			AvatarSyncManager.getInstance().upload(avatarUrl);
		}else {
			AvatarUploader.UploadCallback callback = new AvatarUploader.UploadCallback() {

				@Override
				public void onProgress(long cur, long total) {

				}

				@Override
				public void onSuccess(boolean isOriginal, String url, String originalAvatarUrl, String thumbAvatarUrl) {
					if(type==0) {
					if (isOriginal) {
						CurrentUser cu = CurrentUserManager.getCurrentUser();
						if (cu == null) {
							return;
						}
						cu.setAvatarPrevUrl(thumbAvatarUrl);
						cu.setAvatar(originalAvatarUrl);
						CurrentUserManager.setCurrentUser(cu);
						LocalBroadcastHelper.sendWithExtra(new Intent(
								"action_updateavatar_end"), "extra_errcode", 165);
					} else {
						AccountUpdater.getInstance().updateAvatar(originalAvatarUrl,thumbAvatarUrl);
					}
					}else {
						// Non-zero types send both uploaded URLs to the account updater as a
						// profile picture, tagged with the type.
						AccountUpdater.getInstance().updateProfilePicture(type,originalAvatarUrl,thumbAvatarUrl);
					}
				}

				@Override
				public void onFailure(int errorCode) {
					// A failure sends the end action that matches the type, with an error code
					// extra.
					LocalBroadcastHelper
							.sendWithExtra(
									new Intent(type==0?"action_updateavatar_end":"action_updateaprofilepicture_end"),
									"extra_errcode", 166);
				}
			};
			new AvatarUploader(1, avatarUrl, callback).upload();
		}

	}

	/**
	 * Clears by sending empty strings for both the original and thumbnail URLs, either to the
	 * avatar update (type 0) or to the profile picture update of that type.
	 */
	public static void resetAvatar(int type) {
		if(type==0){
			AccountUpdater.getInstance().updateAvatar("","");
		}else{
			AccountUpdater.getInstance().updateProfilePicture(type,"","");
		}
	}

	public static void setUserAlias(String alias) {
		AccountUpdater.getInstance().updateEmail(alias);
	}
}
