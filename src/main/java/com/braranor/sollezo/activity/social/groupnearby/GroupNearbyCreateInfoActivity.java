package com.braranor.sollezo.activity.social.groupnearby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.social.groupnearby.bean.CreateGroupNearbyBean;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.bizlogicservice.impl.GroupNearbyManager;
import com.braranor.sollezo.utils.LocationTracker;

/**
 * Second step of creating a group nearby: the photo, name and description rows of the edit
 * screen; submit sends them with the last known location and the app's language, and the screen
 * closes once the server has created the group.
 */
public class GroupNearbyCreateInfoActivity extends GroupNearbyBaseEditActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.groups_nearby_create);
		setLeftButton(R.string.Cancel, true, false);
		// The group's language is taken once, when the screen opens.
		groupLanguage = LanguageManager.getInstance().getLanguage();
	}

	@Override
	protected void refreshView() {
		nameDisplay.setText(groupName);
		descDisplay.setText(groupDesc);
		// wakeUp gets true only when the name, the description and the photo are all non-empty.
		wakeUp(!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(groupDesc) && !TextUtils.isEmpty(groupAvatar));
	}

	@Override
	protected void submitGroup() {
		// Without a saved location, 0 is sent for both longitude and latitude.
		GeoLocation location = LocationTracker.getSavedLocation();
		showLoadingDialog();
		GroupNearbyManager.getInstance().createGroupNearby(groupName, groupDesc, groupAvatar,
				location == null ? 0 : location.getLongitude(), location == null ? 0 : location.getLatitude(), groupLanguage);
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		super.dealLocalBroadcast(context, intent);
		if ("action_createGroupNearby_end".equals(intent.getAction())) {
			hideLoadingDialog();
			CreateGroupNearbyBean bean = (CreateGroupNearbyBean) intent.getSerializableExtra("createGroupNearby_bean");
			// Success needs errcode 641 and a bean with ret 0. A missing errcode reads as 642 and
			// counts as failure. Any other outcome shows the network error and keeps the screen
			// open.
			if (intent.getIntExtra("errcode", 642) == 641 && bean != null && bean.getRet() == 0) {
				toast(R.string.groups_nearby_submitted);
				finish();
			} else {
				showError(R.string.network_error);
			}
		}
	}
}
