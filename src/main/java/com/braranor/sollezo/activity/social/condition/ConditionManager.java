/*
 * Decides which setup screen, if any, a user must pass before opening one of the social features,
 * and moves the host activity through those screens. The static startSocialActivity either
 * launches the feature directly or opens ConditionActivity with the feature type. An instance is
 * tied to one host Activity and FragmentSwitcher; it registers a local broadcast receiver and
 * swaps fragments in answer to the action strings below. Each NEXT-style broadcast calls
 * showCondition again, which re-reads the current user and picks the next unmet requirement; when
 * none is left, the listener is told. Call setListener before the checks can finish, and call
 * destroy when the host goes away.
 */
package com.braranor.sollezo.activity.social.condition;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.braranor.sollezo.activity.base.FragmentSwitcher;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.peoplesnearby.PeoplesNearbyActivity;
import com.braranor.sollezo.activity.social.SocialGroupFragmentActivity;
import com.braranor.sollezo.activity.social.WinkActivity;
import com.braranor.sollezo.activity.social.friendcircle.MomentsActivity;
import com.braranor.sollezo.activity.social.groupnearby.GroupNearbyListActivity;
import com.braranor.sollezo.activity.social.manager.PluginUtil;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PageTracker;

import java.util.HashMap;

public class ConditionManager {
	public static final String CONDITIONMANAGER_TYPE = "conditionmanager_type";
	/**
	 * Screen chosen by showCondition; NONE means every checked requirement is met and the flow
	 * ends.
	 */
	public static final int CONDITION_NONE = 0;
	public static final int CONDITION_GUIDE = 1;
	public static final int CONDITION_ABOUTME = 2;
	public static final int CONDITION_BIRTHDAY = 3;
	public static final int CONDITION_PICTURE = 4;
	
	
	/**
	 * Feature identifiers: the same value keys the guide setting, the tracking name, the
	 * PluginUtil flag and the activity that startSocial launches.
	 */
	public static final int TYPE_GROUPNEARBY = 1;
	public static final int TYPE_PEOPLESNEARBY = 2;
	public static final int TYPE_WINK = 3;
	public static final int TYPE_SHAKE = 4;
	public static final int TYPE_SNS = 5;
	
	public static final String CONDITIONMANAGER_KEY_TYPE = "conditionmanager_key_type";
	/**
	 * Bundle keys for the step fragments: ISLAST tells whether this is the final required step,
	 * and CANBACK is set to true in both places a bundle is built here.
	 */
	public static final String CONDITIONMANAGER_ISLAST = "contionmanager_islast";
	public static final String CONDITIONMANAGER_CANBACK = "contionmanager_canback";
	
	/**
	 * Local broadcast actions sent by the step screens. NEXT, ABOUTME_DOWN and ABOUTME_NEXT all
	 * lead to the same re-check, ABOUTME opens the about-me editor, and BACK goes one level back.
	 */
	public static final String CONDITIONMANAGER_ACTION_NEXT = "contionmanager_action_next";
	public static final String CONDITIONMANAGER_ACTION_BACK = "contionmanager_action_back";
	public static final String CONDITIONMANAGER_ACTION_ABOUTME_DOWN = "conditionmanager_action_aboutme_down";
	public static final String CONDITIONMANAGER_ACTION_ABOUTME_NEXT = "conditionmanager_action_aboutme_next";
	public static final String CONDITIONMANAGER_ACTION_ABOUTME = "conditionmanager_action_aboutme";
	
	
	private FragmentSwitcher fragmentHelper;
	private ContionListener listener;
	private Activity activity;
	/**
	 * Routes the actions registered in the constructor; any other action is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(CONDITIONMANAGER_ACTION_BACK.equals(intent.getAction())){
				goBack();
			} else if(CONDITIONMANAGER_ACTION_ABOUTME.equals(intent.getAction())) {
				showAboutMe();
			} else if(CONDITIONMANAGER_ACTION_NEXT.equals(intent.getAction())) {
				showCondition();
			} else if(CONDITIONMANAGER_ACTION_ABOUTME_DOWN.equals(intent.getAction())) {
				showCondition();
			} else if(CONDITIONMANAGER_ACTION_ABOUTME_NEXT.equals(intent.getAction())) {
				showCondition();
			}
		}
	};
	private int type;
	/**
	 * Registers the receiver at once, so every instance must be paired with a destroy call or the
	 * receiver stays registered.
	 */
	public ConditionManager(Activity act, FragmentSwitcher helper, int type) {
		this.fragmentHelper = helper;
		this.activity = act;
		this.type = type;
		LocalBroadcastHelper.registerActions(
				receiver,
				CONDITIONMANAGER_ACTION_BACK,
				CONDITIONMANAGER_ACTION_NEXT,
				CONDITIONMANAGER_ACTION_ABOUTME,
				CONDITIONMANAGER_ACTION_ABOUTME_DOWN,
				CONDITIONMANAGER_ACTION_ABOUTME_NEXT);
	}
	
	/**
	 * Checks requirements in a fixed priority (guide, then note, then birthday and age, then
	 * avatar) and shows the first unmet one. stack_count counts the unmet profile steps so the
	 * fragment knows whether it is the last. Nothing happens when there is no current user.
	 */
	public void showCondition() {
		//首先判断条件
		int stack_count = 0;
		int condition = CONDITION_NONE;
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if(currentUser == null) {
			return;
		}
		//isGuideDue 优先级最高
		// the guide page is not counted in stack_count
		if(SettingsHelper.isGuideDue(type)) {
			condition = CONDITION_GUIDE;
		} 
		
		// TYPE_SNS skips only the note, as hasCondition does (its profile step hides the status).
		if(TextUtils.isEmpty(currentUser.getNote()) && type != TYPE_SNS) {
			stack_count ++;
			if(condition == CONDITION_NONE) {
				condition = CONDITION_ABOUTME;
			}
		} 
		
		// A set birthday still counts as unmet when the age is below 18, so such a user gets the
		// birthday step again.
		if(TextUtils.isEmpty(currentUser.getBirthday()) || currentUser.getAge() < 18) {
			stack_count ++;
			if(condition == CONDITION_NONE) {
				condition = CONDITION_BIRTHDAY;
			}
		} 
		
		if(TextUtils.isEmpty(currentUser.getAvatarPrevUrl())) {
			stack_count ++;
			if(condition == CONDITION_NONE) {
				condition = CONDITION_PICTURE;
			}
		} 
		
		if(condition != CONDITION_NONE) {
			Bundle bundle = new Bundle();
			// Example: note empty, birthday set with age 25, avatar empty gives condition ABOUTME
			// and stack_count 2, so ISLAST is false; if a later pass finds only the avatar
			// missing, stack_count is 1 and that step gets ISLAST true.
			bundle.putBoolean(CONDITIONMANAGER_ISLAST,stack_count == 1);
			bundle.putInt(CONDITIONMANAGER_TYPE, type);
			bundle.putBoolean(CONDITIONMANAGER_CANBACK, true);
			HashMap<String,String> param = new HashMap<String, String>();
			// The guide uses SocialGuideFragment; every profile step uses ConditionFragment with
			// the same bundle keys. kPluginRealEnter is 0 or 1 here and 2 for a direct launch in
			// startSocial; an event is sent only in the profile-step branch, and only when the
			// type has a tracking key.
			if(condition == CONDITION_GUIDE) {
				fragmentHelper.switchTo(SocialGuideFragment.class, bundle, false);
				param.put("kPluginRealEnter", "0");

			} else {
				fragmentHelper.switchTo(ConditionFragment.class, bundle, false);
				param.put("kPluginRealEnter", "1");
				String key = getTrackString(type);
				if(key != null) {
					PageTracker.trackEvent(key, param);
				}
			}
		} else {
			//直接跳入被结束~啦啦啦
			if(listener != null) {
				listener.contionSetEnd();
			}
		}
	}
	
	/**
	 * Undoes the registration made in the constructor; call it once the host no longer shows these
	 * screens.
	 */
	public void destroy() {
		LocalBroadcastHelper.unregisterReceiver(receiver);
	}
	
	public void setListener(ContionListener listener) {
		this.listener = listener;
	}
	
	
	
	/**
	 * Opens the about-me editor in answer to its broadcast. isLast is false whenever a later step
	 * (birthday and age, or avatar) is still unmet. The note is not checked because this is the
	 * screen that edits it. Returns without switching when there is no current user.
	 */
	private void showAboutMe() {
		boolean isLast = true;
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if(currentUser == null) {
			return;
		}
		if(TextUtils.isEmpty(currentUser.getBirthday())  || currentUser.getAge() < 18) {
			isLast = false;
		} 
		else if(TextUtils.isEmpty(currentUser.getAvatarPrevUrl())) {
			isLast = false;
		}
		
		Bundle bundle = new Bundle();
		bundle.putBoolean(CONDITIONMANAGER_ISLAST,isLast );
		bundle.putInt(CONDITIONMANAGER_TYPE, type);
		bundle.putBoolean(CONDITIONMANAGER_CANBACK, true);
		fragmentHelper.switchTo(AboutMeFragment.class, bundle, false);
	}
	
	
	/**
	 * Entry point for every social feature. A feature whose PluginUtil check flag is false opens
	 * straight away with no requirement checks. An unknown type keeps isCheck true and goes
	 * through the checks.
	 */
	public static void startSocialActivity(Context context,int type) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if(currentUser == null) {
			return;
		}
		
		boolean isCheck = true;
		switch(type){
		case TYPE_GROUPNEARBY:
			isCheck = PluginUtil.groupsNearbyCheck;
			break;
		case TYPE_PEOPLESNEARBY:
			isCheck = PluginUtil.lookAroundCheck;
			break;
		case TYPE_WINK:
			isCheck = PluginUtil.winksCheck;
			break;
		case TYPE_SHAKE:
			isCheck = PluginUtil.shakeCheck;
			break;
		case TYPE_SNS:
			isCheck = PluginUtil.momentsCheck;
			break;
		}
		
		if(!isCheck) {
			startSocial(type,context);
			return;
		}
		
		// Keep this in step with the checks in showCondition. When all of them pass, the feature
		// opens directly instead of through ConditionActivity; Moments (TYPE_SNS) always does.
		if(!SettingsHelper.isGuideDue(type) && (!TextUtils.isEmpty(currentUser.getNote())  || type == TYPE_SNS)
				&& ( !TextUtils.isEmpty(currentUser.getBirthday())  && currentUser.getAge() >= 18 || type == TYPE_SNS)
				&&( !TextUtils.isEmpty(currentUser.getAvatarPrevUrl())  || type == TYPE_SNS) ) {
			startSocial(type,context);
		} else {
			// Any unmet requirement sends the user to ConditionActivity, which receives the
			// feature type under CONDITIONMANAGER_TYPE.
			Intent intent = new Intent(context,ConditionActivity.class);
			intent.putExtra(CONDITIONMANAGER_TYPE, type);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Launches the feature's activity and records a tracking event with kPluginRealEnter set to 2.
	 * An unknown type launches nothing and has no tracking key, so no event is sent.
	 */
	private static void startSocial(int type, Context context) {
		switch(type){
		case TYPE_GROUPNEARBY:
			context.startActivity(new Intent(context, GroupNearbyListActivity.class));
			break;
		case TYPE_PEOPLESNEARBY:
			context.startActivity(new Intent(context,PeoplesNearbyActivity.class));
			break;
		case TYPE_WINK:
			context.startActivity(new Intent(context,WinkActivity.class));
			break;
		case TYPE_SHAKE:
			context.startActivity(new Intent(context, SocialGroupFragmentActivity.class));
			break;
		case TYPE_SNS:
			context.startActivity(new Intent(context, MomentsActivity.class));
			// Entering Moments also clears the stored drafts through the draft service, right
			// after the start request.
			ServiceRegistry.getSnsDraftService().clearDrafts();
			break;
		}
		
		String key = getTrackString(type);
		if(key != null) {
			HashMap<String,String> param = new HashMap<String, String>();
			param.put("kPluginRealEnter", "2");
			PageTracker.trackEvent(key, param);
		}
	}
	
	/**
	 * Returns true when any requirement is open: guide due, empty birthday, empty note for types
	 * other than Moments, or empty avatar. With no current user it returns false.
	 */
	public static boolean hasCondition(int type) {
		boolean isGuide = SettingsHelper.isGuideDue(type);
		UserModel currentUser = CurrentUserManager.getCurrentUser();
		if(currentUser == null) {
			return false;
		}
		
		return (isGuide ||TextUtils.isEmpty(currentUser.getBirthday())
				|| (TextUtils.isEmpty(currentUser.getNote()) && type != ConditionManager.TYPE_SNS)
				|| TextUtils.isEmpty(currentUser.getAvatarPrevUrl()));
	}
	
	public interface ContionListener {
		void contionSetEnd();
	}

	/**
	 * Maps a feature type to its tracking event name; returns null for any other value, and
	 * callers then skip tracking.
	 */
	public static String getTrackString(int type) {
		String key = null;
		switch(type){
		case TYPE_GROUPNEARBY:
			key = "kCocoPluginGroupNearby";
			break;
		case TYPE_PEOPLESNEARBY:
			key = "kCocoPluginPeopleNearby";
			break;
		case TYPE_WINK:
			key = "kCocoPluginWink";
			break;
		case TYPE_SHAKE:
			key = "kCocoPluginShake";
			break;
		case TYPE_SNS:
			key = "kCocoPluginSns";
			break;
		}
		
		return key;
	}

	/**
	 * From the about-me editor, back returns to the requirement flow by re-running showCondition.
	 * From any other screen, or without a FragmentSwitcher, it finishes the host activity.
	 */
	public void goBack() {
		if(fragmentHelper != null && fragmentHelper.getCurrentFragment() instanceof AboutMeFragment) {
			showCondition();
		} else {
			activity.finish();
		}
	}
}
