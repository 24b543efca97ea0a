/*
 * Static helpers over the app's preference store. needsConvert and markConverted keep a per-user
 * flag: 0 means the old-version database still needs converting and 1 means it is done.
 * needsConvert writes 0 once it finds the old database file, and markConverted writes 1 after
 * conversion. The other methods read or remove the last login's token, coco id, user name and
 * salt.
 */
package com.braranor.sollezo.oldversion.db;

import android.text.TextUtils;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.utils.PreferenceStore;

import java.io.File;

/**
 * 保存历史用户使用的Token以及CocoId
 */
public final class LoginSession {
	
	public static boolean needsConvert(long cocoId){
		PreferenceStore preferenceStore = CocoApplication.getPreferences();
		// The default of -1 means no flag has been stored for this user yet.
		int convertFlag = preferenceStore.getInt(convertFlagKey(cocoId), -1);
		if (1 == convertFlag)
			return false;
		else if (0 == convertFlag)
			return true;
		/**
		 * 如果到这一步，说明客户端之前没有标识过转化与否。
		 * 地址中如果有DB文件，就进行转化。
		 */
		String oldDbPath = DbPaths.getDbPath(DbConfig.dbName, cocoId);
		if (null == oldDbPath)
			return false;
		File oldDbFile = new File(oldDbPath);
		// Storing 0 lets later calls answer true without touching the disk until markConverted
		// stores 1, while an absent file stores nothing, so each later call checks again.
		if (oldDbFile.exists()) {
			preferenceStore.putInt(convertFlagKey(cocoId), 0);
			return true;
		} else {
			return false;
		}
	}
	
	public static void markConverted(long cocoId)
	{
		PreferenceStore preferenceStore = CocoApplication.getPreferences();
		if (null != preferenceStore)
			preferenceStore.putInt(convertFlagKey(cocoId), 1);
	}
	
	private static String convertFlagKey(long cocoId)
	{
		// For example, coco id 42 gives the key "convert_flag_42".
		return "convert_flag_" + cocoId;
	}
	
	public static void clearLoginToken()
	{
		PreferenceStore preferenceStore = CocoApplication.getPreferences();
		if (null != preferenceStore)
		{
			// Only the token and coco id are removed, while the user name and the memory token
			// stay until clearLoginMemory.
			preferenceStore.remove("prefence_last_login_user_token");
			preferenceStore.remove("prefence_last_login_user_coco_id");
		}
	}
	
	
	public static void clearLoginMemory() {
		PreferenceStore preferenceStore = CocoApplication.getPreferences();
		if (null != preferenceStore) {
			preferenceStore.remove("prefence_last_login_user_token_momory");
			preferenceStore.remove("prefence_last_login_user");
		}
	}
	/**
	 * This returns -1 when the store is unavailable or no id has been saved.
	 */
	public static int getLastLoginCocoId()
	{
		PreferenceStore preferenceStore = CocoApplication.getPreferences();
		if (null != preferenceStore)
			return preferenceStore.getInt("prefence_last_login_user_coco_id", -1);
		return -1;
	}
	
	public static LoginUser getLastLoginUser() {
		LoginUser loginUser = null;
		PreferenceStore preferenceStore = CocoApplication.getPreferences();
		if (null != preferenceStore)
		{
			String token = preferenceStore.getString("prefence_last_login_user_token", "");
			int cocoID = preferenceStore.getInt("prefence_last_login_user_coco_id", -1);
			String userName = preferenceStore.getString("prefence_last_login_user","");
			// A user is returned only with a non-empty token and a positive id; otherwise the
			// result is null.
			if (!TextUtils.isEmpty(token) && cocoID > 0)
			{
				loginUser = new LoginUser();
				loginUser.cocoId = cocoID;
				loginUser.token = token;
				loginUser.userName = userName;
			}
		}
		return loginUser;
	}
	
	public static LoginUser getLastLoginUserMemory() {
		LoginUser loginUser = null;
		PreferenceStore preferenceStore = CocoApplication.getPreferences();
		if (null != preferenceStore)
		{
			int cocoID = preferenceStore.getInt("prefence_last_login_user_coco_id", -1);
			String token = preferenceStore.getString("prefence_last_login_user_token_momory", "");
			String userName = preferenceStore.getString("prefence_last_login_user","");
			// Unlike getLastLoginUser, only a positive id is required, so the returned token may
			// be "".
			if (cocoID > 0)
			{
				loginUser = new LoginUser();
				loginUser.cocoId = cocoID;
				loginUser.token = token;
				loginUser.userName = userName;
			}
		}
		return loginUser;
	}
	
	public static String getLastLoginSalt() {
		PreferenceStore preferenceStore = CocoApplication.getPreferences();
		if (null != preferenceStore)
		{
			// The memory salt is used only when the main salt is empty, and "" comes back if both
			// are empty, with null only when the store is missing.
			String token = preferenceStore.getString("prefence_last_login_user_token_salt", "");
			if (TextUtils.isEmpty(token)) {
				token = preferenceStore.getString("prefence_last_login_user_token_salt_momory", "");
			}
			return token;
		}
		return null;
	}

}
