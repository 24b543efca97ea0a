package com.braranor.sollezo.activity.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.manager.AvatarManager;
import com.braranor.sollezo.activity.manager.GroupManager;
import com.braranor.sollezo.activity.item.UserIconItem;
import com.braranor.sollezo.adapter.UserIconAdapter;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 群组的显示页面
 */
public final class GroupViewActivity extends BaseActivity {
	private static final String TAG = GroupViewActivity.class.getSimpleName();

	private GridView userIconsGrid;
	long groupId;
	GroupModel groupModel;
	private UserIconAdapter userIconAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.groupinfoview);
		setTitle(R.string.group_chat);
		setLeftButton(R.string.Back, Boolean.valueOf(true), Boolean.valueOf(true));
		userIconsGrid = (GridView) findViewById(R.id.user_icons);
		// -1 marks a missing group id, and the activity closes at once.
		groupId = getIntent().getLongExtra("cocoIdIndex", -1);
		if (groupId == -1) {
			finish();
		} else {
			groupModel = GroupManager.getGroup(groupId);
			// An unknown group id also closes the page; return skips all setup below.
			if (groupModel == null) {
				finish();
				return;
			}
			findViewById(R.id.enter_group_chat).setOnClickListener(
					new EnterGroupChatClickListener(this));
			AZusLog.d(TAG, "groupModel.getCreator() ==" + groupModel.getCreator());
			// A creator of 0 means group info is not loaded yet; the spinner stays until
			// action_getgroupinfo_end arrives.
			if (groupModel.getCreator() == 0) {
				showLoading();
			}
			// 在此检测一次群组和成员变动
			GroupManager.checkGroupChanges(groupModel.getId());

			refreshUserIcons();
		}
	}

	/**
	 * Builds the icon list from the current groupModel; it must be non-null.
	 */
	private void refreshUserIcons() {
		List<UserIconItem> itemList = new LinkedList<UserIconItem>();
		// With no creator known, the current user is listed first, followed by the other members.
		if (groupModel.getCreator() == 0) {
			CurrentUser current = CurrentUserManager.getCurrentUser();
			itemList.add(new UserIconItemImpl(this, current));
			for (UserModel model : groupModel.getOtherUserModels()) {
				itemList.add(new UserIconItemImpl(this, model));
			}
		} else {
			// 第一个位置留给创建者
			itemList.add(new UserIconItemImpl(this, AvatarManager
					.getUserModel(groupModel.getCreator())));

			// The creator is removed from the set so it is not listed twice.
			Set<Long> userSet = groupModel.getUserIdSet();
			if(userSet.contains(groupModel.getCreator())) {
				userSet.remove(groupModel.getCreator());
			} else {
				// If the creator is not a member, its icon is dropped and only the set members are
				// shown.
				itemList.clear();
			}
			for (Long uid : userSet) {
				itemList.add(new UserIconItemImpl(this, AvatarManager.getUserModel(uid)));
			}
		}
		// The adapter is made once; later refreshes only swap in the items.
		if (userIconAdapter == null) {
			userIconAdapter = new UserIconAdapter(userIconsGrid,
					new int[] { R.layout.list_item_opinion_user_icon }, itemList);
		} else {
			userIconAdapter.setItems(itemList);
		}
	}

	@Override
	protected void addReceiverActions(IntentFilter filter) {
		filter.addAction("action_getgroupinfo_end");
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		if ("action_getgroupinfo_end".equals(intent.getAction())) {
			int errCode = intent.getIntExtra(
					"action_getgroupinfo_errcode", -1);
			switch (errCode) {
			// 193 is the code handled as a successful fetch; every other code shows a network
			// error.
			case 193:
				// The group is reloaded before refreshing, so icons reflect the fetched data.
				groupModel = GroupManager.getGroup(groupId);
				AZusLog.d(TAG, groupModel.toString());
				refreshUserIcons();
				hideLoading();
				break;
			default:
				showErrorAndRefresh(R.string.network_error);
				break;
			}
		}
	}

	private void showErrorAndRefresh(int failResId) {
		hideLoading();
		showToast(failResId);
	}

	View.OnClickListener enterChatClickListener = new GroupViewClickListener(this);

}
