/*
 * Shows a public chat room's users in a grid, first from the locally stored group and then again
 * after the server answers. onCreate finds the group from the launching intent, sends one
 * GetPublicGroupInfo request and fills the grid straight away from the store. The request's
 * callbacks save users and members, then post ReloadMembersTask, which reads the stored group back
 * and rebuilds the list. The adapter field is shared state: it is built once, reused on each
 * reload, and set to null on destroy so that late reloads do nothing.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sollezo.im.GetPublicGroupInfo;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.GroupMember;
import com.braranor.sollezo.component.db.GroupStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.utils.AppUtils;
import com.obrilia.android.util.AZusLog;

import java.util.LinkedList;
import java.util.List;

/**
 * A public chat room's users: the signed-in user first, then the room's members as the server
 * lists them, in a grid titled with their count.
 */
public class ChatRoomsDetailActivity extends BaseTitleActivity {
	private static final String TAG = "ChatRoomsDetailActivity";
	private GroupInfo2 group = null;
	CachedUser selfUser;
	private GridView userGrid;
	IconGridAdapter memberAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftButton(R.string.Back,true,true);
		inflateContent(R.layout.chat_rooms_detail);
		loadGroup();
		// loadGroup has already called finish when the group is missing, so returning here keeps
		// the request and the grid from using a null group.
		if (group == null)
			return;
		// The request is sent before the grid is filled: stored members show first and are
		// replaced when the answer arrives.
		fetchGroupInfo();
		populateMembers(true);
	}
	
	private void loadGroup() {
		Intent intent = getIntent();
		// A missing extra gives -1, which is looked up like any other id; the result is cast to
		// GroupInfo2, so the id must name a group.
		int gid = intent.getIntExtra("cocoIdIndex", -1);
		group = (GroupInfo2) UserManager.findUser(gid);
		selfUser = UserManager.getSelf();
		
		if (group == null) {
			finish();
		} else {
			UserManager.setPublicGroupJoined(gid, true);
			userGrid = (GridView)findViewById(R.id.chatroom_user_icons);
		}
	}
	
	final void reloadMembers() {
		// The request's callbacks call this, and posting the task keeps adapter and title changes
		// on the UI thread.
		runOnUiThread(new ReloadMembersTask(this));
	}

	/**
	 * The current user is always the first item, and group members are appended only when the flag
	 * is true. Each call builds a new list, which either creates the adapter or replaces its
	 * items.
	 */
	private void populateMembers(boolean showSelfFirst) {
		List<ListItem> members = new LinkedList<ListItem>();
		// This local shadows the selfUser field and looks the user up by the current uid.
		CachedUser selfUser = UserManager.getUser(AppUtils.getCurrentUid());
		members.add(new MemberIconItem(selfUser));
		if(showSelfFirst) {
			List<GroupMember> groupMembers = group.getMembers();
			for (GroupMember member : groupMembers) {
				CachedUser user = UserManager.getUser(member.uid);
				members.add(new MemberIconItem(user));
			}
		}
		if (memberAdapter == null) {
			memberAdapter = new IconGridAdapter(userGrid, new int[] {R.layout.list_item_group_user_icon} , members);
		} else {
			memberAdapter.setItems(members);
		}
		// With no name the title string is set unformatted; otherwise it is filled with the
		// adapter's count, taken after the items above were set.
		if (group.getName() == null) {
		setTitle(getString(R.string.plugins_membercount));
		} else {
			String title = String.format(getString(R.string.plugins_membercount),String.valueOf(memberAdapter.getCount()));
			setTitle(title);
		}
	}

	private void fetchGroupInfo() {
		AZusLog.i(TAG, "GetGroupInfo uid="+group.getId());
		GetPublicGroupInfo getPublicGroupInfo = new GetPublicGroupInfo() {

			@Override
			public void ajaxFail() {
				super.ajaxFail();
				removeMissingGroup();
			}

			private void removeMissingGroup() {
				// Codes 15 and 16 empty the stored member list and save it, so the reload shows
				// only the current user; this runs from both ajaxFail and ajaxOut.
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
					// names, avatars, status, genders and userNames are read at the same index as
					// friendIDs, so each must be at least as long.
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
					// An answer for a group not yet in the store still saves it, under this id.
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
					// Code 3 removes the group from the store without a reload, so the grid keeps
					// what it shows.
					AZusLog.w(TAG, "group not exist,uid=" + gid);
					GroupStore.removeGroup(gid);
				}
			}
		};

		// The callbacks read gid back through the request, so it is set before sending.
		getPublicGroupInfo.gid = group.getId();
		RpcClient.send(getPublicGroupInfo);
	}

	@Override
	protected void onCocoDestroy() {
		super.onCocoDestroy();
		// A null adapter is what ReloadMembersTask checks, so a reload posted after destroy does
		// nothing.
		if (memberAdapter != null) {
			memberAdapter.clear();
			memberAdapter = null;
		}
	}

	/** Shows the members again, as the store now has them (the group is read again). */
	static final class ReloadMembersTask implements Runnable {
		private final ChatRoomsDetailActivity activity;

		ReloadMembersTask(ChatRoomsDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.memberAdapter == null)
				return;
			// Reading the store again picks up members the request saved; if the group is gone,
			// the previous object is kept.
			GroupInfo2 stored = GroupStore.getGroup(activity.group.getId());
			if (stored != null)
				activity.group = stored;
			activity.populateMembers(true);
		}
	}

	/** One user's icon and name. */
	static final class MemberIconItem extends ListItem {
		private final CachedUser user;

		MemberIconItem(CachedUser user) {
			this.user = user;
		}

		@Override
		public void bindView(View view) {
			((TextView) view.findViewById(R.id.user_name)).setText(user.getName());
		}
	}
}
