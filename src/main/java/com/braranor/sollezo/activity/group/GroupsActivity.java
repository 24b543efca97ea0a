/*
 * Hosts a GroupListAdapter fragment that lists groups and reacts to its taps. A tap opens
 * GroupViewActivity for that group; a long press asks for confirmation and then requests that the
 * current user be removed from the group. The removal result and group table changes come back as
 * local broadcasts. The long-pressed group's id is kept in selectedGroupId so that, when the
 * removal result names the current user, the group and its chat session are deleted locally. Table
 * or sync broadcasts simply refresh the list and hide the loading dialog, and the title bar's
 * right button opens SelectGroupMemberActivity.
 */
package com.braranor.sollezo.activity.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;

/**
 * 群组的Activity，该Activity带有刷新广播，收到广播时更新群组列表
 *
 * @see BaseTitleActivity
 */
public final class GroupsActivity extends BaseTitleActivity implements GroupListAdapter.GroupListener {

    /**
     * Id of the group last long-pressed; a single field holds it, so a second long press before
     * the first result arrives replaces it.
     */
    long selectedGroupId;

    private static final String TAG = "GroupsActivity";
    private GroupListAdapter groupFragment;

    /**
     * Opens member selection with no extras.
     */
    private final View.OnClickListener addMemberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(v.getContext(), SelectGroupMemberActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    /**
     * 设置UI
     */
    private void setupViews() {
        /**
         * 导入群组主框架
         */
        inflateContent(R.layout.group_main);

        // The activity receives the fragment's click callbacks, and dealLocalBroadcast later calls
        // refreshList on this same instance.
        groupFragment = new GroupListAdapter();
        groupFragment.setListener(this);

        /**
         * 加载群组列表
         */
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.group_fragment, groupFragment);
        // The fragment goes into the group_fragment container of group_main, so inflateContent
        // must run before this transaction.
        transaction.commit();

        /**
         * "群组"标题
         */
        setTitle(R.string.contacts_groups_title);

        setLeftButton(R.string.Back, true, true);

        /**
         * "添加"按钮
         */
        setRightButton(R.drawable.add_selector, false);
        getRightButton().setOnClickListener(addMemberClickListener);

    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
    }

    /**
     * 群组监听器
     *
     * @param group
     * @see GroupListAdapter.GroupListener
     */
    @Override
    public void onGroupClick(final GroupModel group) {
        Intent intent = new Intent(this, GroupViewActivity.class);
        // Passes the id under "cocoIdIndex", the same extra key EditGroupNameActivity reads.
        intent.putExtra("cocoIdIndex", group.getId());
        startActivity(intent);
    }


    /**
     * 群组监听器 长按会调用这里，确认后退出该群组
     *
     * @param group
     * @see GroupListAdapter.GroupListener
     * @see GroupsActivity#dealLocalBroadcast(Context, Intent)
     */
    @Override
    public void onGroupLongClick(final GroupModel group) {

        // Returns silently, with no dialog, when the group or the current user is missing.
        if (group == null) return;
        final CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) return;

        // Stored before the dialog because the result broadcast carries only the removed user's
        // id, which is compared against the current user, not the group.
        selectedGroupId = group.getId();

        CocoDialog.AlertDialogBuilder builder = new CocoDialog.AlertDialogBuilder(this);
        builder.setTitle(R.string.confirm_tag)
                .setMessage(R.string.exit_group_confirm).setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog();
                // Removes the current user from the group; the loading dialog stays up until
                // dealLocalBroadcast handles action_removeuser_end.
                GroupHelper.removeGroupMember(group.getId(), currentUser.getUserId());
            }
        }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();

    }

    /**
     * 过虑广播
     */
    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        filter.addAction("kDAOAction_GroupTable");
        filter.addAction("kDAOAction_SyncGroups");
        filter.addAction("action_removeuser_end");

        // Under IntentFilter matching, every category a broadcast carries must be one of these
        // three, while broadcasts with no category still match on action alone.
        filter.addCategory("kDAOCategory_RowInsert");
        filter.addCategory("kDAOCategory_RowRemove");
        filter.addCategory("kDAOCategory_RowReplace");
    }

    /**
     * 刷新群组列表
     */
    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        // 监听群组变化
        if (intent.getAction().equals("kDAOAction_GroupTable") ||
                intent.getAction().equals("kDAOAction_SyncGroups")) {
            AZusLog.d(TAG, "更新groups");
            // Any matching group-table change or sync reloads the list, and the loading dialog is
            // hidden here as well.
            groupFragment.refreshList();
            hideLoadingDialog();
        }
        // 监听群组人数变化
        else if (intent.getAction().equals("action_removeuser_end")) {
            int code = intent.getIntExtra("action_removeuser_errcode",
                    -1);
            if (code != -1) {
                switch (code) {
                    case 3004:
                        // Here "cocoIdIndex" holds the removed user's id; if it is not the current
                        // user, the else branch shows the removal tip and deletes nothing.
                        long cocoId = intent.getLongExtra("cocoIdIndex", -1);
                        CurrentUser mCurrentUser = CurrentUserManager.getCurrentUser();
                        if (mCurrentUser == null) {
                            hideLoadingDialog();
                            return;
                        }
                        if (cocoId == mCurrentUser.getUserId()) {
                            // Deletes the group row, then removes and updates the session of type
                            // 1 keyed by the group id string; for group 42 both session calls use
                            // "42".
                            GroupHelper.deleteGroupLocal(selectedGroupId);
                            MessageHelper2.removeSession(String.valueOf(selectedGroupId), 1);
                            MessageHelper2.updateSession(String.valueOf(selectedGroupId), 1);
                            hideLoadingDialog();
                        } else {
                            showToastAndHideLoading(R.string.group_remove_tips);
                        }
                        break;
                    // 205 only clears the dialog; 206 and any unknown code show the network error
                    // toast.
                    case 205:
                        hideLoadingDialog();
                        break;
                    case 206:
                    default:
                        showToastAndHideLoading(R.string.network_error);
                        break;
                }
            } else {
                // A result without an error code is reported as a network error.
                showToastAndHideLoading(R.string.network_error);
            }
        }
    }

    /**
     * 更新完群组人数之后，显示toast和隐藏加载框
     *
     * @param message toast信息ID
     */
    private void showToastAndHideLoading(int message) {
        hideLoadingDialog();
        toast(message);
    }
}
