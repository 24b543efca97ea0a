/*
 * Shows one group's members as a grid of user icons, with a button that opens the group chat.
 * onCreate reads the group id from the intent, loads the cached group and closes the screen if
 * either is missing. It then asks for fresh group info and fills the grid from the cached data.
 * When the "action_getgroupinfo_end" local broadcast arrives, code 193 reloads the group and
 * rebuilds the grid, and any other code hides the loading dialog and shows a network error toast.
 */
package com.braranor.sollezo.activity.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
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
public final class GroupViewActivity extends BaseTitleActivity {
	private static final String TAG = GroupViewActivity.class.getSimpleName();

	private GridView userIconsGrid;
	/**
	 * Set to -1 when the intent has no id; kept so the broadcast handler can reload the same
	 * group.
	 */
	long groupId;
	GroupModel groupModel;
	/**
	 * Created on the first refresh only; later refreshes swap its items so the grid keeps one
	 * adapter.
	 */
	private CellListAdapter userIconAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.groupinfoview);
		setTitle(R.string.group_chat);
		setLeftButton(R.string.Back, true, true);
		userIconsGrid = (GridView) findViewById(R.id.user_icons);
		groupId = getIntent().getLongExtra("cocoIdIndex", -1);
		if (groupId == -1) {
			finish();
		} else {
			groupModel = GroupHelper.getGroup(groupId);
			if (groupModel == null) {
				finish();
				// Returning here matters because every later step dereferences groupModel.
				return;
			}
			findViewById(R.id.enter_group_chat).setOnClickListener(
					new EnterGroupChatClickListener(this));
			AZusLog.d(TAG, "groupModel.getCreator() ==" + groupModel.getCreator());
			// A creator of 0 shows the loading dialog, which the broadcast handler hides once the
			// group-info request ends.
			if (groupModel.getCreator() == 0) {
				showLoadingDialog();
			}
			// 在此检测一次群组和成员变动
			GroupHelper.requestGroupInfo(groupModel.getId());

			// Fills the grid from cached data at once; the broadcast handler rebuilds it after the
			// request completes.
			refreshUserIcons();
		}
	}

	private void refreshUserIcons() {
		List<ListItem> itemList = new LinkedList<ListItem>();
		// With creator 0, the current user goes first, followed by the group's other user models.
		if (groupModel.getCreator() == 0) {
			CurrentUser current = CurrentUserManager.getCurrentUser();
			itemList.add(new UserIconItemImpl(this, current));
			for (UserModel model : groupModel.getOtherUserModels()) {
				itemList.add(new UserIconItemImpl(this, model));
			}
		} else {
			// 第一个位置留给创建者
			itemList.add(new UserIconItemImpl(this, UserManager2
					.getUserById(groupModel.getCreator())));

			Set<Long> userSet = groupModel.getUserIdSet();
			// The creator is removed from the set so it is not listed twice, e.g. creator 5 with
			// set {5,7,9} gives 5 first, then 7 and 9 in set order.
			if(userSet.contains(groupModel.getCreator())) {
				userSet.remove(groupModel.getCreator());
			} else {
				// If the creator is not a member, its leading icon is dropped and only set members
				// are shown.
				itemList.clear();
			}
			for (Long uid : userSet) {
				itemList.add(new UserIconItemImpl(this, UserManager2.getUserById(uid)));
			}
		}
		if (userIconAdapter == null) {
			userIconAdapter = new CellListAdapter(userIconsGrid,
					new int[] { R.layout.list_item_opinion_user_icon }, itemList);
		} else {
			userIconAdapter.setItems(itemList);
		}
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		filter.addAction("action_getgroupinfo_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		if ("action_getgroupinfo_end".equals(intent.getAction())) {
			// A missing code yields -1, which falls to the default error branch.
			int errCode = intent.getIntExtra(
					"action_getgroupinfo_errcode", -1);
			switch (errCode) {
			case 193:
				groupModel = GroupHelper.getGroup(groupId);
				// The group may be gone after the refresh, so the dialog is hidden and the screen
				// closed.
				if (groupModel == null) {
					hideLoadingDialog();
					finish();
					break;
				}
				AZusLog.d(TAG, groupModel.toString());
				refreshUserIcons();
				hideLoadingDialog();
				break;
			default:
				showErrorAndRefresh(R.string.network_error);
				break;
			}
		}
	}

	/**
	 * Hides any loading dialog and shows the message; the grid keeps its previous items.
	 */
	private void showErrorAndRefresh(int failResId) {
		hideLoadingDialog();
		toast(failResId);
	}

	View.OnClickListener enterChatClickListener = new EnterGroupChatClickListener(this);

}
