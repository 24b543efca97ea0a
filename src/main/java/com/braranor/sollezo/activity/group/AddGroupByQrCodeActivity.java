/*
 * Shows a group handed over in the launching intent as an avatar and name. When the join button is
 * pressed, it asks GroupHelper to join using the QR code URL from the intent, then waits for the
 * local broadcast that reports the result. onCreate reads the intent before building the views, so
 * the fields are set before initViews reads them. dealLocalBroadcast keeps the loading dialog up
 * until a result code arrives; on success it stores the group locally and opens its chat.
 */
package com.braranor.sollezo.activity.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class AddGroupByQrCodeActivity extends BaseTitleActivity {
    private RoundedImageView avatarView;
    private TextView groupNameView;
    private Button joinButton;
    /**
     * Group taken from the "group_obj" extra; it is set to null in onCocoDestroy, and initViews
     * skips the avatar and name when it is null.
     */
    private GroupModel group;
    private long groupId;
    private String qrCodeUrl;
    private long qrCodeUriId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.addgroup_byqrcode_activity);
        // Must run before initViews, which reads group; finish() here only schedules closing, so
        // onCreate still continues, and initViews copes with a null group.
        loadGroupFromIntent();
        initViews();
    }

    private void loadGroupFromIntent() {
        group = (GroupModel) getIntent().getSerializableExtra("group_obj");
        if (group == null) {
            finish();
            return;
        }

        AZusLog.d("AddGroupByQrCodeActivity----->", group.toString());

        groupId = group.getId();

        qrCodeUrl = getIntent().getStringExtra("group_qrCodeUrl");
        qrCodeUriId = getIntent().getLongExtra("qrcode_uri_id", -1);
        // A group id of -1 closes the activity, since groupId is the id the success path uses to
        // open the chat.
        if (groupId == -1) {
            finish();
            return;
        }
    }

    private void initViews() {
        avatarView = (RoundedImageView) findViewById(R.id.add_group_avatar);
        avatarView.setOval(false);
        groupNameView = (TextView) findViewById(R.id.add_groupName);
        joinButton = (Button) findViewById(R.id.add_groupbtn);
        setLeftButton(R.string.Back, true, true);

        if (group != null) {
            avatarView.loadImage(group.getGroupAvatar(), getContext().getResources().getDrawable(R.drawable.default_groupavatar));
            // Falls back to the display name when the group name is null or empty, so a group
            // named "" shows getDisplayName().
            if (!TextUtils.isEmpty(group.getGroupName())) {
                EmojiSpannableFactory.setEmojiText(groupNameView, group.getGroupName());
            } else {
                EmojiSpannableFactory.setEmojiText(groupNameView, group.getDisplayName());
            }
        }

        joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog stays up until dealLocalBroadcast receives the result broadcast, and
                // every branch there hides it.
                showLoadingDialog();
                joinGroupByQrCode();
            }
        });
    }

    /**
     * 过虑广播
     */
    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        // Only the join-result action is registered, so dealLocalBroadcast sees nothing else
        // through this filter.
        filter.addAction("action_adduser_byqrcode_end");
    }

    /**
     * 广播处理
     */
    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals("action_adduser_byqrcode_end")) {
            // A broadcast without an error code defaults to -1, which only hides the loading
            // dialog and shows no message.
            int code = intent.getIntExtra("action_adduser_byqrcode_errcode", -1);
            if (code != -1) {
                switch (code) {
                    case 203:
                        // Code 203 is the only success path: the group is saved locally first,
                        // then the chat for groupId is opened using the id as a string.
                        saveGroupLocally();
                        hideLoadingDialog();
                        ChatNavigator.openGroupChat(getContext(), String.valueOf(groupId));
                        break;
                    case 204:
                        hideLoadingDialog();
                        showError(R.string.network_error);
                        break;
                    case 3007:
                        hideLoadingDialog();
                        showError(R.string.group_add_too_many_user);
                        break;
                    // Code 204 and any unlisted code show the network error string; only 3007 gets
                    // the too-many-members message.
                    default:
                        hideLoadingDialog();
                        showError(R.string.network_error);
                        break;
                }
            } else {
                hideLoadingDialog();
            }
        }
    }


    private void joinGroupByQrCode() {

        // Sends only the QR code URL; the outcome comes back asynchronously through the broadcast
        // handled above.
        GroupHelper.joinGroupByCode(qrCodeUrl);

    }

    private void saveGroupLocally() {
        GroupHelper.saveGroup(group);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        group = null;
    }
}
