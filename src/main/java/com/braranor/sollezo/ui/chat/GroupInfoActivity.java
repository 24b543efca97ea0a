/*
 * Settings screen for one chat, either a group or a one-to-one conversation, chosen by the
 * "cocoIdIndex" extra. refreshView runs on every resume and from posted runnables. It switches
 * between the group and chat layouts and rebuilds the member icon grid. Row clicks and checkbox
 * changes go to separate listener classes that receive this activity. The nested RPC request
 * classes keep a reference back to those listeners or grid items, so their results can revert a
 * checkbox, report a failure or close the screen through the activity's post. The busy flag and
 * the chat field are shared between the activity and these helpers.
 */
package com.braranor.sollezo.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollezo.events.GroupEvent;
import com.sollezo.im.GetPersonalMarkSilent;
import com.sollezo.im.GroupMarkSilent;
import com.sollezo.im.GroupRemoveUser;
import com.sollezo.im.PersonalMarkSilent;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatDbHelper;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.GroupMember;
import com.braranor.sollezo.component.db.GroupStore;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.db.MuteListStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.ui.basic.view.OnTouchBlankPositionListener;
import com.braranor.sollezo.uiwidget.ScrollableGridView;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.TimeUtil;

import java.util.LinkedList;
import java.util.List;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class GroupInfoActivity extends BaseActivity {
    private TextView groupNameText;
    CachedUser chat = null;
    /**
     * Set outside this file while a member operation runs. rebuildUserIcons and a failed removal
     * reset it to false, and isBusyGroup reports it only for groups.
     */
    boolean busy = false;
    List<ListItem> userItems;
    IconGridAdapter userIconAdapter = null;
    private ScrollableGridView userGrid;
    private TextView groupInfoText;
    private View groupNameView;
    private View settingRow;
    private View backRow;
    private Button exitButton;
    private CachedUser currentUser;
    private CheckBox silentModeCheck;
    private CheckBox topCheck;

    /**
     * Recomputed on every rebuildUserIcons by comparing the group's creator id with the current
     * user's id.
     */
    boolean isOwner = false;
    private final Runnable refreshTask = new GroupInfoRefreshRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        busy = false;
        setLeftButton(R.string.Back, Boolean.valueOf(true), Boolean.valueOf(true));

        setContentLayout(R.layout.groupinfo);

        int cocoId = getIntent().getIntExtra("cocoIdIndex", -1);
        if (cocoId == -1) {
            finish();
            return;
        }
        chat = UserManager.getByIndex(cocoId);
        currentUser = UserManager.getCurrentUser();
        if (chat == null) {
            finish();
            return;
        }

        UserManager.load(cocoId, true);
        userGrid = (ScrollableGridView) findViewById(R.id.user_icons);
        userGrid.setOnTouchBlankPositionListener(touchListener);
        findViewById(R.id.groupNameRow).setOnClickListener(new GroupNameRowClickListener(this));
        findViewById(R.id.groupQrCodeRow).setOnClickListener(new GroupQrCodeRowClickListener(this));
        findViewById(R.id.choose_chat_background).setOnClickListener(new ChatBackgroundRowClickListener(this));
        groupNameView = findViewById(R.id.groupName);
        settingRow = findViewById(R.id.groupSetting);
        backRow = findViewById(R.id.group_back);
        groupNameText = (TextView) findViewById(R.id.group_name);
        groupInfoText = (TextView) findViewById(R.id.group_info_text);
        exitButton = (Button) findViewById(R.id.exit_group_btn);
        silentModeCheck = (CheckBox) findViewById(R.id.slient_mode);
        topCheck = (CheckBox) findViewById(R.id.always_on_top);
        findViewById(R.id.cleanRow).setOnClickListener(new CleanChatRowClickListener(this));
        // The pinned state is read from the chat database before the listener is attached, so this
        // initial setChecked cannot trigger it.
        topCheck.setChecked(ChatDbHelper.isTop(chat.getId()));
        DisplayUtil.setOnCheckedListener(topCheck, new AlwaysOnTopCheckListener(this));
        // Groups and one-to-one chats are muted through different RPC calls, so each gets its own
        // listener.
        if (chat.isGroup()) {
            DisplayUtil.setOnCheckedListener(silentModeCheck, new GroupSilentCheckListener(this));
        } else {
            DisplayUtil.setOnCheckedListener(silentModeCheck, new PersonalSilentCheckListener(this));
        }
        exitButton.setOnClickListener(new ExitGroupClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    public void onChatUpdated(CachedUser updatedChat) {
        // Ignores updates that arrive before chat is set or that belong to other chats. A matching
        // update is handled in a posted runnable rather than inline.
        if (updatedChat == null || chat == null) {
            return;
        }
        if (updatedChat.getId() == chat.getId()) {
            post(new ChatUpdatedRunnable(this));
        }
    }

    @Override
    public void onChatDeleted(int removedCocoID) {
        if (chat == null) {
            return;
        }

        // Closes the screen when the chat it shows is deleted elsewhere.
        if (chat.getId() == removedCocoID) {
            finish();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (userIconAdapter != null) {
            userIconAdapter.release();
            userIconAdapter = null;
        }
    }

    final boolean isGroup() {
        return chat.isGroup();
    }

    final boolean isBusyGroup() {
        return busy && isGroup();
    }

    final boolean hasQuitGroup() {
        // Only a group can have been quit; a one-to-one chat always gives false.
        return chat.isGroup() && ((GroupInfo2) chat).hasQuit();
    }

    final void refreshView() {
        if (chat.isGroup()) {
            showGroupView();
        } else {
            showChatView();
        }
    }

    final void postRefresh() {
        // Posts the same refreshTask instance each time, with a 120 ms delay.
        postDelayed(refreshTask, 120L);
    }

    /**
     * Example: for a group with an id other than 10000, owned by the current user, not quit, and
     * with members A and B, the list is self, A, B, the add placeholder, then a second null item,
     * five entries in all. A one-to-one chat gets the chat itself plus one null item, unless its
     * id is 10000.
     */
    private void rebuildUserIcons() {
        boolean hasQuit = hasQuitGroup();
        // Rebuilding clears busy, so any member operation in progress is treated as finished once
        // the grid is redrawn.
        busy = false;
        userItems = new LinkedList<ListItem>();
        if (chat.isGroup()) {
            if (!hasQuit) {
                userItems.add(new UserInfoItemData(this, UserManager.getUser(DisplayUtil.getMyUid())));
            }
            GroupInfo2 group = (GroupInfo2) chat;
            if (group.getCreatorId() == currentUser.getId()) {
                isOwner = true;
            } else {
                isOwner = false;
            }
            List<GroupMember> members = group.getMembers();
            for (GroupMember member : members) {
                userItems.add(new UserInfoItemData(this, UserManager.getUser(member.uid)));
            }
            // placeholder entry for adding members
            if (!hasQuit && isOwner) {
                userItems.add(new UserInfoItemData(this, null));
            }
        } else {
            userItems.add(new UserInfoItemData(this, chat));
        }
        if (!hasQuit && chat.getId() != 10000) {

            userItems.add(new UserInfoItemData(this, null));
        }
        // The adapter is created once. Later rebuilds only hand it the new list, so it stays bound
        // to userGrid.
        if (userIconAdapter == null) {
            userIconAdapter = new IconGridAdapter(userGrid, new int[] { R.layout.list_item_group_user_icon },
                userItems);
        } else {
            userIconAdapter.setItems(userItems);
        }
    }

    private void showGroupView() {
        setTitle(R.string.group_chat);
        boolean hasQuit = hasQuitGroup();
        groupNameView.setVisibility(View.VISIBLE);
        // After quitting, the settings, exit and back rows are hidden, leaving only the name and
        // the member grid.
        settingRow.setVisibility(hasQuit ? View.GONE : View.VISIBLE);
        exitButton.setVisibility(hasQuit ? View.GONE : View.VISIBLE);
        backRow.setVisibility(hasQuit ? View.GONE : View.VISIBLE);
        groupInfoText.setText(R.string.groupinfo_group_info);
        GroupInfo2 group = (GroupInfo2) chat;
        if (group.getName() == null) {
            // A group without a name shows the empty-name text in parentheses instead.
            groupNameText.setText("(" + getString(R.string.empty_group_name) + ")");
        } else {
            groupNameText.setText(EmojiManager.parse(group.getName(), groupNameText));
        }
        // The checkbox shows muting, which is the inverse of the notify flag.
        silentModeCheck.setChecked(!group.isNotifyEnabled());
        rebuildUserIcons();
    }

    private void showChatView() {
        setTitle(R.string.Settings);
        groupNameView.setVisibility(View.GONE);
        settingRow.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
        groupInfoText.setText(R.string.groupinfo_chat_info);
        CachedUser user = chat;
        silentModeCheck.setChecked(!user.isNotifyEnabled());
        rebuildUserIcons();
    }

    OnTouchBlankPositionListener touchListener = new GroupInfoBlankTouchListener(this);

    /**
     * Sent when the group mute checkbox changes. On transport failure or a non-zero return code it
     * posts GroupSilentRevertRunnable to the activity.
     */
    static class GroupSilentRequest extends GroupMarkSilent {
        final GroupSilentCheckListener parent;

        GroupSilentRequest(GroupSilentCheckListener listener) {
            parent = listener;
            super();
        }

        private void revert() {
            parent.activity.post(new GroupSilentRevertRunnable(this));
        }

        @Override
        public void ajaxFail() {
            revert();
        }

        @Override
        public void ajaxOut() {
            super.ajaxOut();
            RpcClient.checkReturnCode(returnCode);
            if (returnCode != 0) {
                revert();
            }
        }
    }

    /**
     * Personal counterpart of GroupSilentRequest. Failures revert in the same way, but success
     * goes on to fetch the mute list.
     */
    static class PersonalSilentRequest extends PersonalMarkSilent {
        final PersonalSilentCheckListener parent;

        PersonalSilentRequest(PersonalSilentCheckListener listener) {
            parent = listener;
            super();
        }

        private void revert() {
            parent.activity.post(new PersonalSilentRevertRunnable(this));
        }

        @Override
        public void ajaxFail() {
            revert();
        }

        @Override
        public void ajaxOut() {
            super.ajaxOut();
            RpcClient.checkReturnCode(returnCode);
            if (returnCode != 0) {
                revert();
            } else {
                // Passes this request as the parent, so the fetch's failure path can reach the
                // activity through parent.parent.
                RpcClient.send((SimpleRPCRunnable) new PersonalSilentFetchRequest(this));
            }
        }
    }

    static class PersonalSilentFetchRequest extends GetPersonalMarkSilent {
        private void onFetchFailed() {
            parent.parent.activity.post(new PersonalSilentFetchFailedRunnable(this));
        }

        @Override
        public void ajaxFail() {
            onFetchFailed();
        }

        @Override
        public void ajaxOut() {
            super.ajaxOut();
            // Each returned id is logged before the whole array is handed to MuteListStore.save.
            for (int i = 0; i < fids.length; i++) {
                Logger.d(GroupInfoActivity.TAG, (new StringBuilder()).append("fids").append(fids[i]).toString());
            }

            MuteListStore.save(fids);
        }

        final PersonalSilentRequest parent;

        PersonalSilentFetchRequest(PersonalSilentRequest call) {
            parent = call;
            super();
        }
    }

    /**
     * Removes the current user from the group. Failures go to the confirm listener's onExitFailed:
     * network_error for a transport failure and -1 for a non-zero return code.
     */
    static class ExitGroupRequest extends GroupRemoveUser {
        @Override
        public void ajaxFail() {
            super.ajaxFail();
            parent.onExitFailed(R.string.network_error);
        }

        @Override
        public void ajaxOut() {
            super.ajaxOut();
            RpcClient.checkReturnCode(returnCode);
            if (returnCode != 0) {
                parent.onExitFailed(-1);
            } else {
                // Local messages and the stored group are deleted only after the server accepts
                // the exit, so a failed call leaves history intact.
                MessageFactory.deleteByChat(gid);
                GroupStore.delete(gid);
                parent.exitListener.activity.post(new ExitGroupDoneRunnable(this));
            }
        }

        final ExitGroupConfirmListener parent;

        ExitGroupRequest(ExitGroupConfirmListener listener) {
            parent = listener;
            super();
        }
    }

    /**
     * Removes the member shown by one grid item. Both outcomes clear the item's deleting flag, and
     * a failure also clears the activity's busy flag.
     */
    static class RemoveMemberRequest extends GroupRemoveUser {
        final UserInfoItemData parent;

        private void onRemoveFailed() {
            parent.activity.busy = false;
            parent.activity.postRefresh();
            parent.deleting = false;
            int msgId = R.string.network_error;
            parent.activity.hideLoading();
            // Return code 15 selects the group_remove_tips message. Every other failure, including
            // a transport failure where returnCode is whatever the call holds, shows
            // network_error.
            switch (returnCode) {
                case 15:
                    msgId = R.string.group_remove_tips;
                    break;
            }
            parent.activity.post(new RemoveUserFailedRunnable(this, msgId));
        }

        @Override
        public void ajaxFail() {
            super.ajaxFail();
            onRemoveFailed();
        }

        @Override
        public void ajaxOut() {
            super.ajaxOut();
            RpcClient.checkReturnCode(returnCode);
            if (returnCode != 0) {
                onRemoveFailed();
            } else {
                // The member is dropped from the activity's group, the group is saved, and its
                // avatar path is cleared. A type 2 group event naming the removed user is then
                // stored as the last message on the GroupStore record, saved, synced with the chat
                // list and posted on the EventBus.
                GroupInfo2 u = (GroupInfo2) parent.activity.chat;
                u.removeMember(parent.user.getId());
                u.save();
                u.setAvatarPath((String) null);
                GroupEvent event = new GroupEvent();
                event.operatorID = DisplayUtil.getMyUid();
                event.type = 2;
                event.users = new int[1];
                event.users[0] = parent.user.getId();
                long now = TimeUtil.now();
                ChatMessage msg = MessageFactory.createGroupEvent(now, now, event.operatorID, gid, event.serialize());
                GroupInfo2 group = GroupStore.get(gid);
                group.setLastMessage(msg);
                group.save();
                ChatDbHelper.updateChat(group, true);
                EventBus.getInstance().post(msg, null, false);
                parent.activity.post(new RemoveUserDoneRunnable(this));
                parent.deleting = false;
            }
        }

        RemoveMemberRequest(UserInfoItemData item) {
            parent = item;
            super();
        }
    }
}
