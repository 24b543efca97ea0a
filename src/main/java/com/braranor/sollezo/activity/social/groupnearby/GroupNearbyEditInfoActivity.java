/*
 * Edits an existing nearby group's name, description and avatar, then submits the change after a
 * confirmation dialog. Values come from a pending submission saved by GroupNearbyHelper when one
 * exists, otherwise from the group's DAO record, and are snapshotted in originalProfile.
 * refreshView and the Cancel button both use hasChanges, which compares the inherited groupName,
 * groupDesc and groupAvatar fields against that snapshot. submitGroup starts the request through
 * GroupNearbyManager. The outcome arrives as the action_editGroupNearbyProfile_end local
 * broadcast, and a successful edit is then saved as the new pending submission.
 */
package com.braranor.sollezo.activity.social.groupnearby;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.activity.setting.LanguageSettingsActivity;
import com.braranor.sollezo.bizlogicservice.impl.GroupNearbyManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class GroupNearbyEditInfoActivity extends GroupNearbyBaseEditActivity
{
    private static final String logTag = GroupNearbyCreateInfoActivity.class.getSimpleName();

    /**
     * Group id read from the cocoIdIndex extra; -1 when the extra is absent.
     */
    private long groupId = -1;

    /**
     * Used both as the originalProfile snapshot and as the record written and read as JSON through
     * JSONUtils and GroupNearbyHelper.
     */
    class GroupProfile
    {
        public GroupProfile(String avatarUrl,String displayName,String desc)
        {
            this.avatarUrl = avatarUrl;
            this.displayName = displayName;
            this.description = desc;
        }

        public String avatarUrl;
        public String displayName;
        public String description;
    }

    /**
     * Values present when the screen opened; hasChanges compares against it, and nothing here
     * updates it after initViews.
     */
    private GroupProfile originalProfile;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pairs with the push-down animation in finish, so the screen slides up on open and down
        // on close, including when the Cancel dialog calls finish.
        overridePendingTransition(R.anim.push_up_in,R.anim.push_up_behind);
        initViews();
    }

    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.push_down_behind,R.anim.push_down);
    }

    @Override
    protected void refreshView()
    {
        //do not allow to submit if inputs are not changed
        if(!hasChanges())
        {
            // hasChanges is also false when any field is null or blank, so clearing the name keeps
            // wakeUp false.
            wakeUp(false);
        }
        else
        {
            wakeUp(true);
        }

    }

    private void initViews()
    {
        setLeftButton(R.string.Cancel,true,false);

        getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks before discarding only when hasChanges is true. The keep-editing button has
                // no listener, so it only closes the dialog.
                if(hasChanges())
                {
                    new CocoDialog.AlertDialogBuilder(GroupNearbyEditInfoActivity.this)
                            .setTitle(R.string.confirm_tag)
                            .setMessage(R.string.groups_nearby_abandon_changes)
                            .setNegativeButton(R.string.groups_nearby_keep_editing,null)
                            .setPositiveButton(R.string.groups_nearby_abandon, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                }
                            }).show();
                }
                else
                {
                    finish();
                }
            }
        });

        groupId = getIntent().getLongExtra("cocoIdIndex",-1);

        // A pending submission saved after an earlier successful edit takes precedence over the
        // DAO record, so the screen shows what was last submitted.
        String gprofile = GroupNearbyHelper.getSubmittingInfo(groupId);
        if(!TextUtils.isEmpty(gprofile))
        {
            // If parsing yields null, the fields keep whatever values they held before this method
            // ran.
            GroupProfile profile = JSONUtils.fromJson(gprofile,GroupProfile.class);
            if(profile != null)
            {
                groupName = profile.displayName;
                groupDesc = profile.description;
                groupAvatar = profile.avatarUrl;
            }
        }
        else
        {
            GroupNearByModel model = DaoManager.getInstance().getGroupNearByDao().queryById(groupId);
            if(model !=  null)
            {
                groupName = model.getDisplayName();
                groupDesc = model.getDiscription();
                groupAvatar = model.getGroupAvatar();
            }
        }

        // Snapshot taken after loading, so hasChanges reports only edits made on this screen.
        originalProfile = new GroupProfile(groupAvatar,groupName,groupDesc);
        EmojiSpannableFactory.setEmojiText(nameDisplay,groupName);
        EmojiSpannableFactory.setEmojiText(descDisplay,groupDesc);
        if(!TextUtils.isEmpty(groupAvatar))
        {
            photoDisplay.loadImage(groupAvatar,getResources().getDrawable(R.drawable.default_avatar));
        }

        final GroupNearByModel groupNearBy = GroupNearbyHelper.getGroupNearby(groupId);

        // When no model is found, the language name is looked up for an empty code.
        String displayName = LanguageManager.getInstance().getLanguageName(groupNearBy == null ? "" : groupNearBy.getLanguage());
        EmojiSpannableFactory.setEmojiText(languageDisplay,displayName);
        View languageLayout = findViewById(R.id.row_group_nearby_create_group_language_layout);
        // The language layout is set to GONE here. The row's listener still requires a model with
        // isCanChangeLang true before it opens LanguageSettingsActivity with request code 1026.
        languageLayout.setVisibility(View.GONE);
        languageRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(groupNearBy == null || !groupNearBy.isCanChangeLang()){
                    return;
                }

                Intent intent = new Intent(GroupNearbyEditInfoActivity.this, LanguageSettingsActivity.class);
                intent.setAction("action_from_edit_group_language");
                intent.putExtra("cocoIdIndex",groupId);
                startActivityForResult(intent,1026);
            }
        });
    }

    @Override
    protected void submitGroup()
    {
        confirmSubmit();
    }

    /**
     * Returns false when any value or the snapshot is null, or when the name, avatar or
     * description is blank after trim. Otherwise it returns true if any of the three differs from
     * the snapshot. Example: same name and avatar, with the description changed from "Walks" to
     * "Weekend walks", gives true; all three unchanged gives false.
     */
    private boolean hasChanges()
    {
        if(groupName == null)
        {
            return false;
        }
        if(groupAvatar == null)
        {
            return false;
        }
        if(groupDesc == null)
        {
            return false;
        }
        if(originalProfile == null)
        {
            return false;
        }
        if(TextUtils.isEmpty(groupName.trim()) || TextUtils.isEmpty(groupAvatar.trim()) || TextUtils.isEmpty(groupDesc.trim()))
        {
            return false;
        }

        String originalName = originalProfile.displayName;
        String originalDesc = originalProfile.description;
        String originalAvatar = originalProfile.avatarUrl;

        // equals treats a null original as different, so a non-null current value compared with a
        // null snapshot field counts as a change.
        if(!groupName.equals(originalName))
        {
            return true;
        }

        if(!groupDesc.equals(originalDesc))
        {
            return true;
        }

        if(!groupAvatar.equals(originalAvatar))
        {
            return true;
        }

        return false;
    }

    /**
     * OK shows the loading dialog and starts the request, whose result is handled in
     * dealLocalBroadcast. Cancel does nothing beyond closing the dialog.
     */
    private void confirmSubmit()
    {
        new CocoDialog.AlertDialogBuilder(this).setTitle(R.string.confirm_tag)
                                    .setMessage(R.string.groups_nearby_3days)
                                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which)
                                        {
                                        }
                                    }).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which)
                                        {
                                            showLoadingDialog();
                                            GroupNearbyManager manager = new GroupNearbyManager();
                                            manager.editGroupNearbyProfile(groupId,groupName,groupDesc,groupAvatar);
                                        }
                                    }).show();
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter intentFilter)
    {
        super.wrapLocalBroadcastFilter(intentFilter);
        // super runs first so the actions registered by the base class stay in the filter.
        intentFilter.addAction("action_editGroupNearbyProfile_end");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent)
    {
        String action = intent.getAction();
        AZusLog.d(logTag,"dealLocalBroadcast action = " + action);
        // The loading dialog is hidden for every received action, before the action is checked.
        hideLoadingDialog();
        if(action.equals("action_editGroupNearbyProfile_end"))
        {
            // A missing errcode defaults to -1 and takes the error branch; only 641 shows the
            // submitted toast.
            int returnCode = intent.getIntExtra("errcode", -1);
            AZusLog.d(logTag,"dealLocalBroadcast action edit group returnCode = " + returnCode);
            if(returnCode == 641)
            {
                Toast.makeText(GroupNearbyEditInfoActivity.this, getString(R.string.groups_nearby_submitted), Toast.LENGTH_SHORT).show();
                // finish only schedules the close, so the lines after it still run and store the
                // submitted values as JSON for the next time this screen opens.
                finish();
                GroupProfile profile = new GroupProfile(groupAvatar,groupName,groupDesc);
                GroupNearbyHelper.saveSubmittingInfo(groupId,JSONUtils.toJson(profile));
            }
            else
            {
                showError(R.string.network_error);
            }

        }
    }
}
