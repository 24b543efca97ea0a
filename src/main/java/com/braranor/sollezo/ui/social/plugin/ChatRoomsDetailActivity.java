package com.braranor.sollezo.ui.social.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.sollezo.im.GetPublicGroupInfo;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ContactListener;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.GroupMember;
import com.braranor.sollezo.component.db.GroupStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.util.ChatRoomCache;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class ChatRoomsDetailActivity extends BaseActivity {
	private GroupInfo2 group = null;
	CachedUser selfUser;
	private GridView userGrid;
	IconGridAdapter memberAdapter = null;
	ActionMenu muteMenu;
	CachedUser selectedUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupBackButton(R.string.Back,true,true);
		setContentLayout(R.layout.chat_rooms_detail);
		loadGroup();
		fetchGroupInfo();
		populateMembers(true);
	}
	
	private void loadGroup() {
		Intent intent = getIntent();
		int gid = intent.getIntExtra("cocoIdIndex", -1);
		group = (GroupInfo2) UserManager.findUser(gid);
		selfUser = UserManager.getSelf();
		
		if (group == null) {
			finish();
		} else {
			UserManager.setPublicGroupJoined(gid, true);
			userGrid = (GridView)findViewById(R.id.chatroom_user_icons);
			userGrid.setOnTouchListener(new MemberGridTouchListener(this));
		}
	}
	
	final void reloadMembers() {
		postToUi(new ReloadMembersTask(this));
	}

	private void populateMembers(boolean showSelfFirst) {
		List<ListItem> members = new LinkedList<ListItem>();
		CachedUser selfUser = UserManager.getUser(DisplayUtil.getUserId());
		members.add(new MemberIconItem(this, selfUser));
		if(showSelfFirst) {
			List<GroupMember> groupMembers = group.getMembers();
			for (GroupMember member : groupMembers) {
				CachedUser user = UserManager.getUser(member.uid);
				members.add(new MemberIconItem(this, user));
			}
			ChatRoomsActivity.lastOpenedGroupId = members.size();
		}
		if (memberAdapter == null) {
			memberAdapter = new IconGridAdapter(userGrid, new int[] {R.layout.list_item_group_user_icon} , members);
		} else {
			memberAdapter.setItems(members);
		}
		if (group.getName() == null) {
		setTitle(getString(R.string.plugins_membercount));
		} else {
			String title = String.format(getString(R.string.plugins_membercount),String.valueOf(memberAdapter.getCount()));
			setTitle(title);
		}
	}

	private void fetchGroupInfo() {
		Logger.info(TAG, "GetGroupInfo uid="+group.getId());
		GetPublicGroupInfo getPublicGroupInfo = new GetPublicGroupInfo() {

			@Override
			public void ajaxFail() {
				super.ajaxFail();
				removeMissingGroup();
			}

			private void removeMissingGroup() {
				if (returnCode == 15 || returnCode == 16) {
					GroupInfo2 publicGroup = (GroupInfo2) GroupStore.getGroups().get(gid);
					if (publicGroup != null) {
						publicGroup.clearMembers();
						publicGroup.save();
						reloadMembers();
					}
				}
			}

			@Override
			public void ajaxOut() {
				super.ajaxOut();
				RpcClient.handleReturnCode(returnCode);
				removeMissingGroup();
				if (returnCode == 0 && friendIDs != null) {
					int size = friendIDs.length;
					CachedUser cachedUser = null;
					for (int i = 0;i < size; i++) {
						cachedUser = UserManager.findUser(friendIDs[i]);
						if (cachedUser == null) {
							cachedUser = new CachedUser(friendIDs[i]);
						}
						cachedUser.setName(names[i]);
						cachedUser.setAvatar(avatars[i]);
						cachedUser.setStatus(status[i]);
						cachedUser.setGender(genders[i]);
						cachedUser.setUserName(userNames[i]);
						cachedUser.save();
					}
					GroupInfo2 group = GroupStore.getGroup(gid);
					if (group == null) {
						group = new GroupInfo2(gid);
					}
					group.setName(name);
					
					group.setSilent(silent);
					
					group.setMembers(friendIDs, true);
					group.save();
					reloadMembers();
				} else if (returnCode == 3) {
					Logger.warning(TAG, "group not exist,uid=" + gid);
					GroupStore.removeGroup(gid);
				}
			}
		};

		getPublicGroupInfo.gid = group.getId();
		RpcClient.send(getPublicGroupInfo);
	}

	@Override
	protected void doDestroy() {
		super.doDestroy();
		if (memberAdapter != null) {
			memberAdapter.clear();
			memberAdapter = null;
		}
	}
	
	@Override
	public void onContactChanged(ContactListener change) {
		reloadMembers();
	}
	
	@Override
	public void onUserChanged(CachedUser user) {
	}
	
	private void showUserMenu(CachedUser user) {
		muteMenu = new ActionMenu(this);
		muteMenu.setCancelId(2);
		selectedUser = user;
		int muteText = R.string.mute;
		if(ChatRoomCache.mutedUsers.contains(user.getId() + "")) muteText = R.string.opinion_unmute;
		muteMenu.setTitle(user.getDisplayName());
		muteMenu.addItem(1, getString(muteText), new MuteClickListener(this));
	}
}
