package com.braranor.sollezo.activity.social.groupnearby;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.social.groupnearby.bean.CheckCreatePermissionBean;
import com.braranor.sollezo.bizlogicservice.impl.GroupNearbyManager;

/**
 * First step of creating a group nearby: shows the rules, and on "create" asks the server whether
 * this user may create one (verified phone, profile photo, invited friends, groups left). When
 * allowed it opens GroupNearbyCreateInfoActivity; otherwise it says why not.
 */
public class GroupNearbyCreateRuleActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.groups_nearby_create);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.string.groups_nearby_create, true);
		TextView rules = new TextView(this);
		// The notice gets the number from GroupNearbyBaseEditActivity.getRandomPercent with "%"
		// appended.
		rules.setText(getString(R.string.groups_nearby_create_notice, GroupNearbyBaseEditActivity.getRandomPercent() + "%"));
		addContent(rules);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				// The loading dialog stays up until the answer comes back as the broadcast added
				// to the filter below.
				GroupNearbyManager.getInstance().checkCreateGroupNearbyPermission();
			}
		});
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		super.wrapLocalBroadcastFilter(filter);
		// Without this action, the permission result never reaches dealLocalBroadcast and the
		// loading dialog is never hidden.
		filter.addAction("action_checkCreateGroupNearbyPermission_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		super.dealLocalBroadcast(context, intent);
		if (!"action_checkCreateGroupNearbyPermission_end".equals(intent.getAction())) {
			return;
		}
		hideLoadingDialog();
		CheckCreatePermissionBean bean = (CheckCreatePermissionBean) intent
				.getSerializableExtra("checkCreateGroupNearbyPermission_bean");
		// An errcode other than 641 (a missing one reads as 642) or a missing bean is a network
		// error, not a denial.
		if (intent.getIntExtra("errcode", 642) != 641 || bean == null) {
			showError(R.string.network_error);
		} else if (canCreate(bean)) {
			startActivity(new Intent(this, GroupNearbyCreateInfoActivity.class));
			// This screen closes, so going back from the info step does not return to the rules.
			finish();
		} else {
			showError(R.string.groups_nearby_denied);
		}
	}

	/**
	 * The phone only has to be verified when the server requires it. The count check is strict: 2
	 * created of 3 allowed passes, 3 of 3 does not.
	 */
	static boolean canCreate(CheckCreatePermissionBean bean) {
		return (!bean.isVerifyPhoneRequired() || bean.isPhoneVerified()) && bean.isProfilePhotoUploaded()
				&& bean.isInviteFriendsSatisfied() && bean.getCreateNumber() < bean.getMaxCreateAllowNumber();
	}
}
