/*
 * Keeps the logged-in user in the "CocoApp_Pref" shared preferences as JSON under two keys: the
 * current-user key, which logout removes, and the last-user key, which survives logout.
 * getCurrentUser parses the current key once and caches the result in a static field that
 * setCurrentUser and removeCurrentUser also write. The single-field getters instead parse the
 * last-user key on every call, so they still answer after logout. isLoggedOut combines both keys.
 */
package com.braranor.sollezo.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.UUID;

public class CurrentUserManager {
	/**
	 * Shared by getCurrentUser, setCurrentUser and removeCurrentUser; volatile so the
	 * double-checked read in getCurrentUser sees a fully built user written by another thread.
	 */
	private static volatile CurrentUser cachedUser;
	
	public static CurrentUser getCurrentUser(){
		// Double-checked locking: the preferences are read under the class lock only while nothing
		// is cached, so one thread parses the JSON and the others reuse it.
		if (cachedUser == null) {
			synchronized (CurrentUserManager.class) {
				if (cachedUser == null) {
					SharedPreferences sp = ApplicationHelper.getContext().getSharedPreferences("CocoApp_Pref", Context.MODE_PRIVATE);
					String json = sp.getString("kCocoPre_LoginedUser", "");
					// With no stored JSON nothing is cached, so each later call reads the
					// preferences again until a user is set.
					if (!TextUtils.isEmpty(json)) {
						cachedUser = JSONUtils.fromJson(json, CurrentUser.class);
						
						return cachedUser;
					}else {
						return null;
					}
				}
			}
		}
		
		return cachedUser;
	}
	
	/**
	 * A null user writes nothing. Otherwise the user gets a random session tag if it has none, is
	 * stored under both keys, becomes the cached user, and is committed synchronously.
	 */
	public static void setCurrentUser(CurrentUser user){
		SharedPreferences sp = ApplicationHelper.getContext().getSharedPreferences("CocoApp_Pref",
				0);
		Editor editor = sp.edit();
		if (user != null) {
			if (TextUtils.isEmpty(user.getSessionTag())) {
				user.setSessionTag(UUID.randomUUID().toString());	
			}
			String json = JSONUtils.toJson(user);
			editor.putString("kCocoPre_LastLoginedUser", json);
			editor.putString("kCocoPre_LoginedUser", json);
			
			AZusLog.d("LoginedUserMgr", "setCurrentLoginedUser kCocoPre_LoginedUser");
			
			// The user table is written only when DaoManager has a message DAO; the cast requires
			// each CurrentUser passed here to be a UserModel.
			if (DaoManager.getInstance().getMessageDao() != null) {
				UserManager2.insertUser((UserModel) user);				
			}
			
			cachedUser = user;
			editor.commit();
		}
	
	}
	
	public static void removeCurrentUser(){
		SharedPreferences sp = ApplicationHelper.getContext().getSharedPreferences("CocoApp_Pref",
				0);
		Editor editor = sp.edit();
		editor.remove("kCocoPre_LoginedUser");
		// Saves the cached user as the last user before dropping it; if nothing was cached, the
		// last-user key keeps its old value.
		if (cachedUser != null) {
			editor.putString("kCocoPre_LastLoginedUser", JSONUtils.toJson(cachedUser));
			cachedUser = null;
		}
	
		editor.commit();
		AZusLog.d("LoginedUserMgr", "remove current user!");
	}
	
	/**
	 * Parses the last-user key on each call and never caches it; the key stays set after
	 * removeCurrentUser, so the getters below keep answering after logout.
	 */
	public static CurrentUser getLastLoginedUser(){
		SharedPreferences sp = ApplicationHelper.getContext().getSharedPreferences("CocoApp_Pref",
				0);
		String json = sp.getString("kCocoPre_LastLoginedUser", "");
		if (!TextUtils.isEmpty(json)) {
			return JSONUtils.fromJson(json, CurrentUser.class);
		}else {
			return null;
		}
	}
	
	public static void setLastLoginedUser(CurrentUser user){
		SharedPreferences sp = ApplicationHelper.getContext().getSharedPreferences("CocoApp_Pref",
				0);
		Editor editor = sp.edit();
		if (user != null) {
			String json = JSONUtils.toJson(user);
			editor.putString("kCocoPre_LastLoginedUser", json);
			AZusLog.d("LoginedUserMgr", "setLastLoginedUser kCocoPre_LastLoginedUser");
			editor.commit();
		}
	
	}
	
	public static String getLoginName(){
		CurrentUser user = getLastLoginedUser();
		if (user == null) {
			return null;
		}else {
			// Precedence: phone for phone-auth users, then a non-empty login account, then the
			// coco id.
			if (user.isPhoneAuth()) {
				return user.getPhone();
			}else if(!TextUtils.isEmpty(user.getLoginAccount())){
				return user.getLoginAccount();
			}else {
				return user.getCocoId();
			}

		}
	}
	
	public static String getLoginToken(){
		CurrentUser user = getLastLoginedUser();
		if (user == null) {
			return null;
		}else {
			return user.getLoginTokenMemory();
		}
	}
	
	public static String getAvatarUrl(){
		CurrentUser user = getLastLoginedUser();
		if (user == null) {
			return null;
		}else {
			return user.getAvatarPrevUrl();
		}
	}
	
	public static String getCocoId(){
		CurrentUser user = getLastLoginedUser();
		if (user == null) {
			return null;
		}else {
			return user.getCocoId();
		}
	}
	
	public static String getUserIdString(){
		CurrentUser user = getLastLoginedUser();
		if (user == null) {
			return null;
		}else {
			return String.valueOf(user.getUserId());
		}
	}
	
	/**
	 * True when no user is logged in: before any login, and after removeCurrentUser, which keeps
	 * the last-user key but not the current one.
	 */
	public static boolean isLoggedOut(){
		if (getLastLoginedUser() == null) {
			return true;
		}
		
		// A last user exists, so the answer depends on the current-user key or the cached user.
		if (getCurrentUser() != null) {
			return false;
		}
		
		return true;
	}
}
