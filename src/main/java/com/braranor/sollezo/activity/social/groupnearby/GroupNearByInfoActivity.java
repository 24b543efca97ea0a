/*
 * Shows the detail and settings screen for one nearby group, whose model arrives in the intent
 * extras and is checked before any view is bound. When the intent action is
 * "action_from_groupnearbylist", or the user is no longer a member, the screen shows a join button
 * instead of the settings block. bindInfo fills the header, settings and buttons, then asks
 * MemberListLoader to rebuild the members list, which loadData posts back into a CellListAdapter
 * of MemberIconItem cells. Taps, long presses and button clicks call GroupNearbyHelper, and the
 * local broadcasts in dealLocalBroadcast carry the results back. The fields editingMembers,
 * pendingRemove, skipNextRefresh, pendingIndex and pendingUserId are shared between these handlers
 * and onResume.
 */
package com.braranor.sollezo.activity.social.groupnearby;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.chat.WallPaperChooseActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.group.SelectGroupMemberActivity;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.activity.setting.LanguageSettingsActivity;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.Condition;
import com.braranor.sollezo.uiwidget.ImageDeleteCallback;
import com.braranor.sollezo.uiwidget.ImageWithDelete;
import com.braranor.sollezo.uiwidget.PullScrollView;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ScrollableGridView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Screen state is held in fields that several callbacks read and write, so a change to one handler
 * can affect how the member grid and the buttons look elsewhere.
 */
public class GroupNearByInfoActivity extends BaseTitleActivity {
    private static final String TAG = "GroupNearByInfoActivity";
    /**
     * Comes from the intent, may be swapped for the locally stored copy in onCreate and
     * reloadInfo2, and is set to null in onCocoDestroy.
     */
    private GroupNearByModel groupModel = null;
    /**
     * Edit mode for the member grid: while it is true and isGroupReady holds, member cells show
     * delete buttons and the add/remove placeholders are hidden. loadData, blank touches and
     * handleNetworkError set it back to false.
     */
    private boolean editingMembers = false;
    /**
     * Allows only one member removal request at a time; removeMember sets it and the remove result
     * broadcast clears it.
     */
    private boolean pendingRemove = false;
    private CellListAdapter memberAdapter = null;
    /**
     * Set only inside MemberListLoader.loadData, so it is false until the first load has finished.
     */
    private boolean isOwner = false;
    final int defaultFlag = 1;
    private UserModel currentUser;
    /**
     * Read through ChatNavigator from the intent; the code only treats chatType 3 specially.
     */
    private int chatType;
    long groupId;
    String groupDisplayName;
    private LinearLayout settingLayout;
    private RelativeLayout creatorRow, languageRow, backgroundRow, clearDataRow, reportRow;
    private LinearLayout reportCornerLayout;
    private ImageView ownerNextIcon;
    private TextView creatorText, groupNameText, groupIdText, languageText, descriptionText, memberCountText;
    private Button exitGroupButton, joinGroupButton;
    private CheckBox silentModeCheckBox;
    private ScrollableGridView userIconsGrid;
    private LinearLayout frankLayout;
    private RoundedImageView groupAvatarImage;
    private PullScrollView scrollView;
    private ImageView  languageNextIcon;
    private String sourceAction;  // 从 nearbylist 过来时为 action_from_groupnearbylist
    /**
     * Compared with DEFAULT_BACK_TO_LIST when leaving after a leave, dismiss or wallpaper result.
     */
    private int  backToGroupNearby;
    /**
     * A caller must put 1 in "action_back_to_groupnearby" to match this; a missing extra reads as
     * 0, which takes the main-tab and finish paths instead.
     */
    public static   int DEFAULT_BACK_TO_LIST =1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AZusLog.d(TAG, "oncreate");
        editingMembers = false;
        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.group_nearby_info_activity);
        sourceAction = getIntent().getAction();
        groupModel = (GroupNearByModel) getIntent().getExtras().get("group_obj");
        // Bundle.getInt returns 0 when the key is absent, so only an explicit 1 keeps the screen
        // from going to the main tab after leaving.
        backToGroupNearby = getIntent().getExtras().getInt("action_back_to_groupnearby");
        AZusLog.d(TAG, "onCreate-->" + groupModel);
        chatType = ChatNavigator.getChatTypeFromIntent(getIntent());
        // A null model or an id of -1 or 0 closes the screen before any view is looked up, so
        // later code can rely on a usable groupId.
        if (groupModel == null) {
            finish();
            return;
        } else {
            groupId = groupModel.getId();
            if(groupId== -1 || groupId == 0) {
                finish();
                return;
            }
        }
        // Needed because bindInfo and the click handlers compare the current user's id with the
        // group creator.
        currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            finish();
            return;
        }
        // When the screen is opened from the nearby list, the locally stored copy of the group is
        // preferred; the intent model is kept only if no stored row exists.
        if(!TextUtils.isEmpty(sourceAction)&& "action_from_groupnearbylist".equals(sourceAction)) {
            GroupNearByModel mode = GroupNearbyHelper.getGroupNearby(groupId);
            if (mode != null)
                groupModel = mode;
        }

        groupDisplayName = groupModel.getDisplayName();
        // Only chatType 3 asks the server for fresh group info. The reply arrives as
        // "action_getgroupnearbyinfo_end", and changed rows arrive as
        // "kDAOAction_GroupNearbyTable" broadcasts.
        if (chatType == 3) {
            GroupNearbyHelper.requestGroupInfo(groupId);
        }
        userIconsGrid = findViewById(R.id.user_icons);
        // Touching an empty grid area leaves member edit mode through blankTouchListener.
        userIconsGrid.setOnTouchBlankPositionListener(blankTouchListener);
        creatorText = findViewById(R.id.groupnearby_creator);
        groupNameText = findViewById(R.id.groupnearby_name);
        groupIdText = findViewById(R.id.groupnearby_id);
        languageText = findViewById(R.id.groupnearby_language);
        descriptionText = findViewById(R.id.groupnearby_descript);
        memberCountText = findViewById(R.id.group_nearby_member);
        exitGroupButton = findViewById(R.id.groupnearby_exit_group_btn);
        joinGroupButton = findViewById(R.id.groupnearby_join_group_btn);
        silentModeCheckBox = findViewById(R.id.slient_mode);
        settingLayout = findViewById(R.id.groupnearby_settingLayout);
        creatorRow = findViewById(R.id.groupNearByCreatorRow);
        languageRow = findViewById(R.id.groupNearByLanguageRow);
        backgroundRow = findViewById(R.id.groupnearbyBackgroundRow);
        clearDataRow = findViewById(R.id.groupnearbyCleardataRow);
        reportCornerLayout  = findViewById(R.id.groupnearbyReportCornerLayout);
        reportRow = findViewById(R.id.groupnearbyReportRow);
        ownerNextIcon = findViewById(R.id.groupnearby_icon_owner_next);
        groupAvatarImage = findViewById(R.id.groupnearby_img);
        scrollView = findViewById(R.id.scroll_view);
        languageNextIcon = findViewById(R.id.groupnearby_icon_language_next);



        scrollView.setHeader(groupAvatarImage);
        frankLayout = findViewById(R.id.groupnearby_frank_layout);
        // All rows and both buttons share iconClickListener, which dispatches on the view id.
        creatorRow.setOnClickListener(iconClickListener);
        backgroundRow.setOnClickListener(iconClickListener);
        clearDataRow.setOnClickListener(iconClickListener);
        reportRow.setOnClickListener(iconClickListener);

        exitGroupButton.setOnClickListener(iconClickListener);
        joinGroupButton.setOnClickListener(iconClickListener);

        languageRow.setOnClickListener(iconClickListener);

        // Checked means "not silent", mirroring bindInfo, which sets it to !isSilent. The helper
        // therefore receives the inverse of the box: unchecking passes true.
        AppUtils.setOnCheckedChangeListener(silentModeCheckBox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                GroupNearbyHelper.updateSilentStatus(groupId, !isChecked);
            }
        });

        // Opens the edit screen keyed by groupId; bindInfo shows this button only to the creator
        // and hides it for everyone else.
        getRightButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GroupNearByInfoActivity.this, GroupNearbyEditInfoActivity.class);
                        intent.putExtra("cocoIdIndex", groupId);
                        startActivity(intent);
                    }
                });

        // First bind of the header and settings; it also starts the first member load through
        // cancelLoader.
        refreshInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        AZusLog.d(TAG, "onreusme");
        // Refreshes the member whose profile screen was opened from this one, if any.
        updatePendingMember();

    }

    /**
     * Set when a member or creator profile is opened; -1 in either field means nothing is pending.
     * updatePendingMember consumes the value once.
     */
    private int pendingIndex = -1;
    private long pendingUserId = -1;

    private void updatePendingMember() {
        // Nothing to do when no profile visit is pending or the stored index is past the current
        // list.
        if (pendingIndex == -1 || pendingUserId == -1 || pendingIndex >= members.size()) {
            return;
        }

        // Reads the grid child at the stored position; if there is no such child or it carries no
        // ViewHolder tag, the pending state is dropped.
        View view = userIconsGrid.getChildAt(pendingIndex);

        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            pendingIndex = -1;
            pendingUserId = -1;
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        TextView tv = (TextView) holder.getView2(R.id.user_name);
        ImageWithDelete imageWithDelete = (ImageWithDelete) holder.getView2(R.id.user_avatar);

        // Re-reads the user so a display name or avatar changed on the profile screen shows up
        // without a full reload.
        UserModel model = UserManager2.getUserById(pendingUserId);
        if (model != null) {
            EmojiSpannableFactory.setEmojiText(tv, model.getDisplayName());
            tv.setVisibility(View.VISIBLE);

            imageWithDelete.getImageView().loadImage(model.getAvatarPrevUrl(), getContext().getResources().getDrawable(R.drawable.default_avatar));
            imageWithDelete.setVisibility(View.VISIBLE);

            //更新members集合
            members.set(pendingIndex, new MemberIconItem(model));
            // The creator line is refreshed as well, because the creator is the item at index 0
            // and may be the user who was opened.
            UserModel u = UserManager2.getUserById(groupModel.getCreator());
            if (u != null) {
                EmojiSpannableFactory.setEmojiText(creatorText, u.getDisplayName());
            }
            AZusLog.d(TAG,"-------点击了个人头像，可能修改了别名，刷新");
        } else {
            AZusLog.d(TAG,"-------点击了个人头像，model == null");
        }

        // Cleared on both branches so that each profile visit causes at most one refresh.
        pendingIndex = -1;
        pendingUserId = -1;
    }

    /**
     * Yes shows the loading dialog, then dismisses the group when the current user is the creator
     * and leaves it otherwise. The outcome comes back as a leave or dismiss broadcast, and Cancel
     * does nothing.
     */
    private void showConfirmDialog(int msgID) {
        CocoDialog.AlertDialogBuilder dialog = new CocoDialog.AlertDialogBuilder(this);
        dialog.setTitle(R.string.confirm_tag).setMessage(msgID)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showLoadingDialog();
                        if(currentUser.getUserId()==groupModel.getCreator()){
                            GroupNearbyHelper.dismissGroup(groupId);
                        }else {
                            GroupNearbyHelper.leaveGroup(groupId);
                        }
                    }
                }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }
    /**
     * Plain notice with a single OK button that only closes it.
     */
    private void showOlderVersionDialog(){
        CocoDialog.AlertDialogBuilder dialog = new CocoDialog.AlertDialogBuilder(this);
        dialog.setTitle(R.string.popup_tip).setMessage(R.string.groups_nearby_older_version)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }
    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        if (memberAdapter != null) {
            memberAdapter.release();
            memberAdapter = null;
        }
        if (memberLoader != null) {
            memberLoader.destroy();
            memberLoader = null;
        }
        if (groupAvatarImage != null) {
            groupAvatarImage.setImageBitmap(null);
            groupAvatarImage = null;
        }
        currentUser = null;
        groupModel =null;
        settingLayout =null;
        creatorRow = null;
        backgroundRow = null;
        clearDataRow = null;
        reportCornerLayout =null;
        reportRow = null;
        exitGroupButton = null;
        joinGroupButton = null;
        silentModeCheckBox = null;
        userIconsGrid = null;
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_removegroupnearbyuser_end");
        filter.addAction("action_updateGroupNearbySilentStatus_end");
        filter.addAction("action_leaveGroupNearby_end");
        filter.addAction("action_dismissGroupNearby_end");
        filter.addAction("action_getgroupnearbyinfo_end");
        filter.addAction("action_applyJoinGroupNearby_end");
        filter.addAction("kDAOAction_GroupNearbyTable");
        filter.addAction("action_addgroupnearbyuser_end");
        filter.addAction("ACTION_CHAT_CHECKINVALID");
        filter.addCategory("kDAOCategory_RowReplace");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        AZusLog.d(TAG, "action==" + intent.getAction());
        if ("action_removegroupnearbyuser_end".equals(intent.getAction())) {
            // 删除人
            int errcode = intent.getIntExtra("errcode", -1);
            switch (errcode) {
                // On 641 it only clears pendingRemove and hides the loading dialog; no toast is
                // shown.
                case 641: {
                    pendingRemove = false;
                    hideLoadingDialog();
                }
                break;
                // Every other code goes through handleNetworkError, which leaves edit mode and
                // re-renders the grid. 14002 uses its own message; all the rest show the network
                // error.
                case 642:
                    handleNetworkError(R.string.network_error);
                    break;
                case 14002:
                    handleNetworkError(R.string.group_remove_tips);
                    break;
                default:
                    handleNetworkError(R.string.network_error);
                    break;
            }
        } else if ("action_updateGroupNearbySilentStatus_end".equals(intent.getAction())) {
            //开关免扰模式
            int errcode = intent.getIntExtra("errcode", -1);
            // Any code other than 641 shows a toast and resets the checkbox from the stored silent
            // state, so the box goes back to what is saved.
            if (errcode != 641) {
                toast(R.string.network_error);
                if(groupModel!=null) {
                    silentModeCheckBox.setChecked(!SilentHelper.isSilent(groupModel.getId(),3));
                }
            }
        } else if ("action_leaveGroupNearby_end".equals(intent.getAction()) ||
                "action_dismissGroupNearby_end".equals(intent.getAction())) {
            // 离开或者删除同伴扭蛋群
            int errcode = intent.getIntExtra("errcode", -1);
            switch (errcode) {
                case 641:
                case 14003: {
                    // The session id comes from the broadcast rather than from groupId. The local
                    // group row and the chat session are removed, and unless backToGroupNearby is
                    // 1 the app goes to main tab 0 before finish.
                    long sessionId = intent.getLongExtra("cocoIdIndex", -1);
                    GroupNearbyHelper.deleteGroupNearbyModel(sessionId);
                    MessageHelper2.removeSession(String.valueOf(sessionId), 3);
                    hideLoadingDialog();
                    if(backToGroupNearby != DEFAULT_BACK_TO_LIST) {
                        AppUtils.goToMainTab(this, 0);
                    }

                    finish();
                }
                break;
                case 642:
                    hideLoadingDialog();
                    toast(R.string.network_error);
                    break;
                default:
                    hideLoadingDialog();
                    toast(R.string.network_error);
                    break;
            }
        } else if ("action_applyJoinGroupNearby_end".equals(intent.getAction())) {
            //申请加入同伴扭蛋群
            int errcode = intent.getIntExtra("errcode", -1);
            switch (errcode) {
                case 641: {
                    hideLoadingDialog();
                    // Join status 1 and the server time as apply time make bindInfo keep the
                    // button in the sent, disabled state for 259200000 ms after the request.
                    groupModel.setJoinStatus(1);
                    groupModel.setApplyJoinTime(SessionManager.getInstance().getServerTime());
                    GroupNearbyHelper.saveGroupNearby(groupModel);
                }
                break;
                case 642:
                    showJoinError(getString(R.string.network_error));
                    break;
                case 14007:
                    // The limit from the extra is put into the message; if the extra is missing,
                    // -1 is shown.
                    int nearbyMaxCount = intent.getIntExtra("max_grpnearby_count", -1);
                    showJoinError(getString(R.string.groups_nearby_max, nearbyMaxCount));
                    break;
                // 14003 does nothing here, so the button keeps the sent, disabled state it got
                // when it was clicked.
                case 14003:
                    break;
                default:
                    showJoinError(getString(R.string.network_error));
                    break;
            }
        } else if("ACTION_CHAT_CHECKINVALID".equals(intent.getAction())){
            // Closes the screen only when the broadcast names this nearby group and the stored row
            // is gone or no longer lists the current user.
            long sessionId = intent.getLongExtra("KEY_SESSIONID",-1);

            if(chatType==3&& groupId ==sessionId) {
                GroupNearByModel groupModel = GroupNearbyHelper.getGroupNearby(sessionId);
                if (groupModel == null || (groupModel != null  && !groupModel.isMeInGroup())) {
                    finish();
                }
            }
        } else if ("kDAOAction_GroupNearbyTable".equals(intent.getAction())) {
            // Any group-table broadcast hides the loading dialog, even one without categories.
            hideLoadingDialog();
            Set<String> cates = intent.getCategories();
            if (cates == null) {
                return;
            }
            if (cates.contains("kDAOCategory_RowReplace")) {
                GroupNearByModel g = (GroupNearByModel) intent.getExtras().get("group");
                // Only a replaced row for this group causes a rebind. One such broadcast is
                // swallowed after the exit button is pressed, and the flag is cleared so the next
                // one rebinds.
                if (g != null && g.getId() == groupId) {
                    if (skipNextRefresh) {
                        skipNextRefresh = false;
                        return;
                    }
                    // Membership picks the mode: a member sees the settings block; a non-member is
                    // switched to the join view by reusing the nearby-list action.
                    if(g.isMeInGroup()){
                        sourceAction = "";

                    }else {
                        sourceAction = "action_from_groupnearbylist";
                    }

                    reloadInfo2();
                    AZusLog.d(TAG,"只有当前group发生改变，才重新刷新");
                }
            }
        }else if ("action_addgroupnearbyuser_end".equals(intent.getAction())) {
            int errcode = intent.getIntExtra("errcode", -1);
            AZusLog.d(TAG, "addgroup nearby user code==" + errcode);
            // The older-version notice appears only when the add succeeded with 641 and the
            // "group_old_versionlist" extra is true.
            if(errcode==641 &&  intent.getBooleanExtra("group_old_versionlist",false)){
                showOlderVersionDialog();
            }
        }else if(("action_getgroupnearbyinfo_end".equals(intent.getAction()))) {
            // The loading dialog is hidden 3000 after the info reply instead of at once.
            hideLoadingDialogDelay(3000);
        }
    }

    /**
     * Puts the join button back to its joinable label and enabled state after a failed join
     * request.
     */
    private void showJoinError(String errString) {
        hideLoadingDialog();
        toast(errString);
        joinGroupButton.setText(R.string.groups_nearby_join);
        joinGroupButton.setEnabled(true);
    }

    /**
     * Leaves edit mode and schedules a grid re-render so delete buttons disappear, then clears
     * pendingRemove and reports the message.
     */
    private void handleNetworkError(int msgId) {
        editingMembers = false;
        scheduleRefresh();
        pendingRemove = false;
        hideLoadingDialog();
        toast(msgId);
    }

    /**
     * Edit mode and long-press editing require chatType 3 and a loaded model.
     */
    private boolean isGroupReady() {
        return chatType == 3 && groupModel != null;
    }

    private boolean isEditingMembers() {
        return editingMembers && isGroupReady();
    }

    

    /**
     * For chatType 3 the model is read again from the local store. If that lookup returns null,
     * groupModel becomes null and no rebind happens.
     */
    private void reloadInfo2() {
        if (chatType == 3) {
            groupModel = GroupNearbyHelper.getGroupNearby(groupId);
        }
        if (groupModel != null) {
            AZusLog.d(TAG, "reloadInfo()-->" + groupModel.toString());
            refreshInfo();
        }
    }
    /**
     * Posts refreshRunnable after 120 ms; the runnable only calls notifyDataSetChanged, which
     * rebinds every cell so delete buttons and placeholder labels follow editingMembers.
     */
    private void scheduleRefresh() {
        postDelayedOnce(refreshRunnable, 120);
    }
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Created with the activity and destroyed in onCocoDestroy.
     */
    private MemberListLoader memberLoader = new MemberListLoader();
    private void refreshInfo() {
        bindInfo();
    }
    /**
     * Asks the loader to refresh, which leads to loadData rebuilding the members list; bindInfo
     * calls this at its end.
     */
    private void cancelLoader() {
        if (memberLoader != null) {
            memberLoader.refresh();
        }
    }
    /**
     * The list shown by the adapter, replaced by a new list on each load. Entries whose member is
     * null are the add/remove placeholders.
     */
    List<ListItem> members;
    private class MemberListLoader extends UiRefreshThread {
        @Override
        protected void loadData() {
            // A reload always leaves edit mode.
            editingMembers = false;
            members = new LinkedList<ListItem>();

            // With no locally known member ids the list stays empty, and bindInfo has already
            // swapped the grid for frankLayout.
            if (groupModel.getUserIdSet().size() != 0) {
                if (groupModel != null) {
                    // The creator is always first, which is why the creator row records
                    // pendingIndex 0.
                    members.add(new MemberIconItem(UserManager2.getUserById(groupModel.getCreator())));
                    if (groupModel.getCreator() == currentUser.getUserId()) {
                        isOwner = true;
                    } else {
                        isOwner = false;
                    }
                    Set<Long> userIdList = groupModel.getUserIdSet();
                    // The creator is taken out of the id set so it is not listed twice.
                    if (userIdList.contains(groupModel.getCreator())) {
                        userIdList.remove(groupModel.getCreator());
                    }
                    for (Long id : userIdList) {
                        UserModel user = UserManager2.getUserById(id);
                        members.add(new MemberIconItem(user));
                    }
                    // Example for an owner with maxCount 10. Creator plus 3 others gives size 4,
                    // so one null is added here and another below: two placeholders, add then
                    // remove. Owner alone gives size 1, so only the null below is added and it
                    // becomes an add button. Creator plus 9 gives size 10, not below 10, so one
                    // null becomes a remove button.
                    if (isOwner && members.size() > 1 && members.size() < groupModel.getMaxCount()) {
                        members.add(new MemberIconItem(null));
                    }

                }
                if (isOwner) {
                    members.add(new MemberIconItem(null));
                }
            }

            // View and adapter updates are posted back to the activity rather than done inside
            // loadData.
            GroupNearByInfoActivity.this.post(new Runnable() {
                @Override
                public void run() {
                    // Fewer locally known ids than the group's member count means the list is
                    // partial, so a loading dialog is shown until later data arrives.
                    if(groupModel.getUserIdSet().size()< groupModel.getMemberCount()){
                        showLoadingDialog();
                    }
                    // The adapter is created on the first load and later only given the new list.
                    if (memberAdapter == null) {
                        memberAdapter = new CellListAdapter(userIconsGrid, new int[]{R.layout.list_item_group_user_icon}, members);
                    } else {
                        memberAdapter.setItems(members);
                    }
                    // An empty list leaves the grid state that bindInfo chose unchanged.
                    if (members.size() != 0) {
                        userIconsGrid.setVisibility(View.VISIBLE);
                        frankLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Set by the exit button so the next row-replace broadcast for this group is ignored once.
     */
    private boolean skipNextRefresh = false;
    private void bindInfo() {
        // The title shows the server member count, for example "(12)", not the size of the local
        // id set.
        setTitle(getString(R.string.groups_nearby_group)+" (" + groupModel.getMemberCount() + ")");
        groupAvatarImage.loadImage(groupModel.getAvatrWithSpecifySize(ScreenUtil.getScreenWidth(),0));
        AZusLog.d(TAG, "url====" + groupModel.getAvatrWithSpecifySize(ScreenUtil.getScreenWidth(),0));
        if (!TextUtils.isEmpty(sourceAction)&&"action_from_groupnearbylist".equals(sourceAction)){
            settingLayout.setVisibility(View.GONE);
            joinGroupButton.setVisibility(View.VISIBLE);
            // Milliseconds since the join request. Applied 2 days earlier gives 172800000, which
            // is below 259200000, so the button stays "sent" and disabled; after 4 days the user
            // may apply again.
            long applyTime = SessionManager.getInstance().getServerTime() - groupModel.getApplyJoinTime();
            if (groupModel.getJoinStatus() == 1 && applyTime < 259200000){// 3天
                joinGroupButton.setText(R.string.groups_nearby_request_sent);
                joinGroupButton.setEnabled(false);
            }else{
                joinGroupButton.setText(R.string.groups_nearby_join);
                joinGroupButton.setEnabled(true);
            }
            ownerNextIcon.setVisibility(View.INVISIBLE);
        }else {
            settingLayout.setVisibility(View.VISIBLE);
            joinGroupButton.setVisibility(View.GONE);
            ownerNextIcon.setVisibility(View.VISIBLE);
        }
        // The language arrow follows the same rule as the language row click: creator only, and
        // only when isCanChangeLang is true.
        if(currentUser.getUserId()==groupModel.getCreator()&&groupModel.isCanChangeLang()){
            languageNextIcon.setVisibility(View.VISIBLE);
        }else {
            languageNextIcon.setVisibility(View.INVISIBLE);
        }

        // The creator gets the edit button, the delete-group label and no report corner; other
        // members get the exit label and the report corner.
        if(groupModel.getCreator()==currentUser.getUserId()){

            setRightButton(R.string.opinion_edit, true);
            reportCornerLayout.setVisibility(View.GONE);
            exitGroupButton.setText(R.string.group_chat_delete_button);

        }else {
            reportCornerLayout.setVisibility(View.VISIBLE);
            hideRightButton();
            exitGroupButton.setText(R.string.exit_group);
        }
        UserModel model = UserManager2.getUserById(groupModel.getCreator());
        if(model!=null)
            EmojiSpannableFactory.setEmojiText( creatorText, model.getDisplayName() );

        // Both a null and an empty name fall back to the placeholder string.
        if (groupModel.getGroupName() == null || TextUtils.isEmpty(groupModel.getGroupName())) {
            EmojiSpannableFactory.setEmojiText(groupNameText, getString(R.string.empty_group_name));
        } else {
            EmojiSpannableFactory.setEmojiText(groupNameText, groupModel.getGroupName());
        }
        groupIdText.setText(groupModel.getId()+"");
        languageText.setText(LanguageManager.getInstance().getLanguageName(groupModel.getLanguage()));
        descriptionText.setText(groupModel.getDiscription());
        // Shown as count over limit, for example "8/20".
        memberCountText.setText(groupModel.getMemberCount()+""+"/"+groupModel.getMaxCount());
        silentModeCheckBox.setChecked(!SilentHelper.isSilent(groupModel.getId(),3));
        // A full group disables joining, but only when the sent-state check above left the button
        // enabled.
        if(joinGroupButton.isEnabled() && (groupModel.getMemberCount()>=groupModel.getMaxCount())){
            joinGroupButton.setEnabled(false);
        }
        // With no local member ids, frankLayout replaces the grid; loadData shows the grid again
        // once it produces items.
        if(groupModel.getUserIdSet().size()==0){
            userIconsGrid.setVisibility(View.GONE);
            frankLayout.setVisibility(View.VISIBLE);
        }
        // Starts the member rebuild after the header is bound, so loadData reads the current
        // groupModel.
        cancelLoader();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode != RESULT_OK){
            return;
        }
        switch(requestCode){
            case 1:
                if(backToGroupNearby != DEFAULT_BACK_TO_LIST) {
                    finish();
                }
                break;
            case 1026:
                String lang = data.getExtras().getString("extra_intent_group_nearby_language");
                EmojiSpannableFactory.setEmojiText(languageText, LanguageManager.getInstance().getLanguageName(lang));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Leaves edit mode on a blank touch and always returns false.
     */
    Condition blankTouchListener = new Condition() {
        @Override
        public boolean check() {

            if (editingMembers) {
                AZusLog.d(TAG, "点击空白处 ");
                editingMembers = false;
                scheduleRefresh();
                return false;
            }
            return false;
        }
    };

    /**
     * Uses one shared Intent per click; each case fills in its own target and extras.
     */
    View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.groupNearByCreatorRow:
                    // In join mode the creator profile cannot be opened.
                    if(!TextUtils.isEmpty(sourceAction)&&"action_from_groupnearbylist".equals(sourceAction)){
                        return;
                    }

                    intent.putExtra("cocoIdIndex", groupModel.getCreator());
                    intent.setClass(view.getContext(),FriendInfoActivity.class);
                    intent.putExtra("intent_from_source",EPLUGINID.EPLUGINID_GROUP_NEARBY.getValue());
                    startActivity(intent);
                    // Index 0 matches the creator's fixed first position in members, so onResume
                    // can refresh that cell.
                    pendingIndex = 0;
                    pendingUserId = groupModel.getCreator();
                    break;
                case R.id.groupnearby_join_group_btn:
                    // A full group is refused locally. Otherwise the button switches to the sent
                    // state before the reply, and showJoinError undoes this on failure.
                    if(groupModel.getMemberCount()>= groupModel.getMaxCount()){
                        toast(R.string.group_chat_full_tips);
                        return;
                    }
                    showLoadingDialog();
                    GroupNearbyHelper.applyJoinGroup(groupId);
                    joinGroupButton.setText(R.string.groups_nearby_request_sent);
                    joinGroupButton.setEnabled(false);
                    break;
                case R.id.groupNearByLanguageRow:
                    // Same creator and isCanChangeLang rule as the arrow visibility in bindInfo.
                    if(currentUser.getUserId()!=groupModel.getCreator()||!groupModel.isCanChangeLang())
                        return;
                    intent.setClass(GroupNearByInfoActivity.this, LanguageSettingsActivity.class);
                    intent.setAction("action_from_edit_group_language");
                    intent.putExtra("cocoIdIndex", groupModel.getId());
                    startActivityForResult(intent, 1026);
                    break;
                case R.id.groupnearby_exit_group_btn:
                    if(currentUser.getUserId() == groupModel.getCreator()){
                        showConfirmDialog(R.string.groups_nearby_delete_group);
                    }else {
                        showConfirmDialog(R.string.exit_group_confirm);
                    }
                    // Set as soon as the dialog opens, before the user chooses Yes or Cancel.
                    skipNextRefresh = true;
                    break;
                case R.id.groupnearbyBackgroundRow:
                    intent.setClass(GroupNearByInfoActivity.this, WallPaperChooseActivity.class);
                    intent.putExtra("cocoIdIndex", groupId);
                    intent.putExtra("CHAT_TYPE",chatType);
                    // Request code 1 is the one onActivityResult checks for the wallpaper result.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.groupnearbyCleardataRow:
                    CocoDialog.AlertDialogBuilder dialog = new CocoDialog.AlertDialogBuilder(GroupNearByInfoActivity.this);
                    dialog.setTitle(R.string.confirm_tag).setMessage(R.string.remove_msg_confirm)
                            .setPositiveButton(R.string.Clear, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Clearing cancels the chat notification, clears the stored
                                    // messages and deletes the session for this group id and chat
                                    // type.
                                    MessageNotifier.getInstance().cancelChatNotification(groupModel.getId(), chatType);
                                    ChatMessageSender.clearSessionMessages( String.valueOf( groupId ),chatType );
                                    ChatMessageHelper.deleteSession(String.valueOf(groupId),chatType);
                                }
                            }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    }).show();
                    break;
                case R.id.groupnearbyReportRow:
                    intent.setClass(GroupNearByInfoActivity.this, GroupNearbyReportActivity.class);
                    intent.putExtra("cocoIdIndex", groupId);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One grid cell: either a real member or, when member is null, an owner-only add or remove
     * placeholder whose behaviour depends on the item flag set in bindAdView.
     */
    private class MemberIconItem extends BaseListItem {

        public MemberIconItem(UserModel member) {
            this.member = member;
        }

        private UserModel member;

        /**
         * Sends at most one removal at a time; the result comes back as
         * "action_removegroupnearbyuser_end".
         */
        private void removeMember(final ImageWithDelete item) {

            if (pendingRemove) {
                return;
            }
            pendingRemove = true;
            showLoadingDialog();
            GroupNearbyHelper.removeGroupUser(groupId,member.getUserId());
        }

        /**
         * Flag 1 (remove) enters edit mode only when members holds more than 3 items. With
         * maxCount 2 and a full group, creator, member and one remove placeholder give 3 items, so
         * the tap does nothing. Flag 2 (add) opens member selection.
         */
        private void openMemberProfile(final ImageWithDelete item,int positon) {
            Intent intent = new Intent();
            if (member == null) {
                switch (item.getItemFlag()) {
                    case 1: {
                        if(members.size()<=3){
                            return;
                        }
                        editingMembers = true;
                        scheduleRefresh();
                        return;
                    }

                    case 2: {

                        intent.putExtra("cocoIdIndex",groupId);
                        intent.setAction("action_from_groupinfo");
                        intent.setClass( item.getContext(), SelectGroupMemberActivity.class );
                        startActivity(intent);
                        return;
                    }

                    default:
                        break;

                }
            }

            // In edit mode, tapping another member removes them and tapping your own icon does
            // nothing. Otherwise the profile opens, except in join mode, and the position is
            // stored for onResume.
            if (editingMembers) {
                if(isCurrentUser()){
                    return;
                }
                removeMember(item);
            } else  {
                if(!TextUtils.isEmpty(sourceAction)&&"action_from_groupnearbylist".equals(sourceAction)){
                    return;
                }
                intent.putExtra("cocoIdIndex", member.getUserId());
                intent.setClass( item.getContext(), FriendInfoActivity.class );
                intent.putExtra("intent_from_source",EPLUGINID.EPLUGINID_GROUP_NEARBY.getValue());
                startActivity(intent);
                pendingIndex = positon;
                pendingUserId = member.getUserId();

            }
        }

        /**
         * A long press enters edit mode only for the owner, on a real member other than
         * themselves, with the group loaded.
         */
        private void enterEditMode(ImageWithDelete item) {
            if (member == null) {
                return;
            }
            if (!isGroupReady()) {
                return;
            }
            if(isCurrentUser()){
                return;
            }
            if (!isOwner) {
                return;
            }

            editingMembers = true;
            scheduleRefresh();
        }


        /**
         * Compares against AppUtils.getCurrentUserId rather than the currentUser field.
         */
        private boolean isCurrentUser() {
            return member.getUserId() == AppUtils.getCurrentUserId();
        }

        /**
         * Holds the position captured at bind time and finds the cell's item through the tag that
         * bindAdView set on the view.
         */
        private class MemberIconCallback implements ImageDeleteCallback {

            int position = -1;

            private MemberIconCallback(int tempPosition) {
                position = tempPosition;
            }

            @Override
            public void onItemDeleteClick(ImageWithDelete item) {
                MemberIconItem tag = (MemberIconItem) item.getTag();
                tag.removeMember(item);
            }

            @Override
            public void onItemTap(ImageWithDelete item) {

                MemberIconItem icon = (MemberIconItem) item.getTag();

                icon.openMemberProfile(item,position);
            }

            @Override
            public void onItemLongPress(ImageWithDelete item) {
                MemberIconItem tag = (MemberIconItem) item.getTag();
                tag.enterEditMode(item);
            }
        }

        @Override
        public void bindAdView(ViewHolder vHolder, int position, View view, ViewGroup listViewGroup) {
            ImageWithDelete imageWithDelete = (ImageWithDelete) vHolder.getView2(R.id.user_avatar);
            TextView tv = (TextView) vHolder.getView2(R.id.user_name);
            imageWithDelete.setTag(this);
            imageWithDelete.setCallback(new MemberIconCallback(position));

            if (member == null) {
                if (isOwner) {
                   int s = groupModel.getMemberCount();
                   if (s == groupModel.getMaxCount()) {
                        //群成员达到最大数量，只有移除按钮
                        if (memberAdapter.getCount() == position + 1) {
                            showRemoveButton(imageWithDelete, tv);
                        }
                    } else if (s == 1) {
                        //只有群主自己，有加号
                        if (memberAdapter.getCount() == position + 1) {
                            showAddButton(imageWithDelete, tv);
                        }
                    } else {
                        //群主和成员都有，有移除和添加
                        if (memberAdapter.getCount() == position + 2) {
                            showAddButton(imageWithDelete, tv);
                        } else if (memberAdapter.getCount() == position + 1) {
                            showRemoveButton(imageWithDelete, tv);
                        }
                    }
                }

                return;
            }

            EmojiSpannableFactory.setEmojiText(tv, member.getDisplayName());
            tv.setVisibility(View.VISIBLE);
            // Deletion is allowed on every member cell, but the delete button is shown only in
            // edit mode and never on your own icon.
            imageWithDelete.setCanDelete(true);

            if (isEditingMembers() && !isCurrentUser()) {
                imageWithDelete.showDeleteButton();
            } else {
                imageWithDelete.hideDeleteButton();
            }

            // The avatar is loaded only when position equals the parent's current child count; in
            // other cases the image view keeps its current picture.
            if (position == listViewGroup.getChildCount()) {
                imageWithDelete.getImageView().loadImage(member.getAvatarPrevUrl(), GroupNearByInfoActivity.this.getContext().getResources().getDrawable(R.drawable.default_avatar));
            }
            imageWithDelete.setVisibility(View.VISIBLE);
        }

        /**
         * The remove placeholder is hidden while editing and tagged with flag 1, which
         * openMemberProfile reads.
         */
        private void showRemoveButton(ImageWithDelete imageWithDelete, TextView tv) {
            imageWithDelete.hideDeleteButton();
            imageWithDelete.setCanDelete(false);
            imageWithDelete.setImage(R.drawable.group_button_minus_selector);
            if (isEditingMembers()) {
                tv.setText("");
                imageWithDelete.setVisibility(View.GONE);
            } else {
                tv.setText(R.string.Remove);
                imageWithDelete.setVisibility(View.VISIBLE);
            }
            imageWithDelete.setItemFlag(1);
        }

        /**
         * The add placeholder behaves the same way but is tagged with flag 2, which opens member
         * selection.
         */
        private void showAddButton(ImageWithDelete imageWithDelete, TextView tv) {
            imageWithDelete.hideDeleteButton();
            imageWithDelete.setCanDelete(false);
            imageWithDelete.setImage(R.drawable.group_button_add_selector);
            if (isEditingMembers()) {
                tv.setText("");
                imageWithDelete.setVisibility(View.GONE);
            } else {
                tv.setText(R.string.Add);
                imageWithDelete.setVisibility(View.VISIBLE);
            }
            imageWithDelete.setItemFlag(2);
        }

        @Override
        public View createView(Context context, ViewHolder vHolder,
                               int position, ViewGroup parent) {
            // The two views are cached here so bindAdView and updatePendingMember can fetch them
            // through getView2.
            View view = super.createView(context, vHolder, position, parent);
            vHolder.cacheView(view, R.id.user_avatar);
            vHolder.cacheView(view, R.id.user_name);

            return view;
        }

        @Override
        public int getLayoutId() {
            // Must match the layout id given to CellListAdapter when it is created in loadData.
            return R.layout.list_item_group_user_icon;
        }
    };
}
