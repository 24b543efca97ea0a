/*
 * Shows a group reached through a scanned QR code and lets the user join it. The static
 * currentGroup and memberIds are not filled in this class; currentGroup is only read here and
 * cleared on destroy. onCreate reads the intent extras, then initViews shows the group's avatar
 * and either its own name or its member names, and attaches a JoinGroupClickListener to the
 * button. joinGroup sends a QrCodeJoinRequest through RpcClient. When the request's reply has
 * return code 0, the request calls sendJoinEvent, which writes a join event into the cached group
 * and dispatches it, and then opens ChatActivity.
 */
package com.braranor.sollezo.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.sollezo.events.GroupEvent;
import com.sollezo.im.GroupQRCodeAddUser;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.ChatDbHelper;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.GroupMember;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.contacts.AvatarLoader;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.TimeUtil;
import com.makeramen.rounded.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AddGroupByQrCodeActivity extends BaseActivity {
    private RoundedImageView avatarView;
    private TextView nameView;
    /**
     * Static, so it outlives this activity instance. initViews, buildMemberNames and sendJoinEvent
     * read it. When it is null, the avatar and name keep their layout defaults and no local group
     * update happens on join.
     */
    public static GroupInfo2 currentGroup = null;
    /**
     * These ids go to currentGroup.addMembers after a successful join; this class never assigns
     * the field.
     */
    public static int[] memberIds = null;
    private Button btn = null;
    private AvatarLoader loader = null;
    /**
     * Group id from the "cocoIdIndex" extra. -1 means the extra is absent, and loadIntentExtras
     * then finishes the screen. On join it is the target id of the event message.
     */
    private int cocoId = -1;
    private String qrCodeUrl = null;
    /**
     * Taken from the "qrcode_uri_id" extra and used as the join event's operatorID; it stays -1
     * when the extra is missing.
     */
    private int qrcodeUriId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.addgroup_byqrcode_activity);
        loadIntentExtras();
        // Without a group id loadIntentExtras has finished the screen, and no loader was made.
        if (isFinishing()) {
            return;
        }
        initViews();
    }

    private void loadIntentExtras() {
        cocoId = getIntent().getIntExtra("cocoIdIndex", -1);
        qrCodeUrl = getIntent().getStringExtra("group_qrCodeUrl");
        qrcodeUriId = getIntent().getIntExtra("qrcode_uri_id", -1);
        if (cocoId == -1) {
            finish();
            return;
        }
        // The loader is created only after the id check passes, so initViews, which runs only for
        // a screen that is not finishing, can use it without a null check.
        loader = new AvatarLoader(this);
    }

    private void initViews() {
        avatarView = (RoundedImageView) findViewById(R.id.add_group_avatar);
        nameView = (TextView) findViewById(R.id.add_groupName);
        btn = (Button) findViewById(R.id.add_groupbtn);
        setLeftButton(R.string.Back, true, true);
        String groupName = null;
        if (currentGroup != null) {

            loader.loadAvatar(avatarView, currentGroup);
            if (!TextUtils.isEmpty(currentGroup.getGroupName())) {
                EmojiManager.setText(nameView, currentGroup.getGroupName());
            } else {
                // Falls back to member names when the group has no name of its own; for example,
                // three members give "n1, n2, n3".
                groupName = buildMemberNames();
                EmojiManager.setText(nameView, groupName);
            }
        }
        btn.setOnClickListener(new JoinGroupClickListener(this));
    }

    final void joinGroup() {
        // Reply handling, including sendJoinEvent and opening the chat, lives in
        // QrCodeJoinRequest.
        GroupQRCodeAddUser task = new QrCodeJoinRequest(this);
        // Only the QR code URL is put on the request; cocoId is not sent.
        task.qrcode = qrCodeUrl;
        Logger.d("AddGroupByQrCodeActivity----->", "qrcode=" + qrCodeUrl);
        RpcClient.send(task);
    }

    private String buildMemberNames() {
        if (AddGroupByQrCodeActivity.currentGroup != null) {
            List<CachedUser> users = new ArrayList<CachedUser>();
            // One UserManager lookup per member, in getMembers order, which sets the order of the
            // names.
            for (GroupMember member : AddGroupByQrCodeActivity.currentGroup
                    .getMembers()) {
                CachedUser user = UserManager
                        .getUser(member.userId);
                users.add(user);
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < users.size(); i++) {
                sb.append(users.get(i).getName());
                // The separator goes only between names, so there is no trailing ", ". An empty
                // member list yields "".
                if (i != users.size() - 1) {
                    sb.append(", ");
                }
            }
            return sb.toString();
        }
        return "";
    }

    final void sendJoinEvent() {
        GroupEvent event = new GroupEvent();
        // operatorID is the QR code uri id, and users holds just the current user's id.
        event.operatorID = qrcodeUriId;
        event.type = 1;
        event.source = 1;
        event.users = new int[]{DisplayUtil.getMyUserId()};
        long time = TimeUtil.now();
        // The same now() value fills both time arguments, and the serialized event becomes the
        // message payload.
        ChatMessage msg = MessageFactory.createEventMessage(time, time,
                event.operatorID, cocoId,
                event.serialize());
        // The cached group is updated only when it exists: new members are added, the event
        // becomes its last message, and it is saved both on itself and through ChatDbHelper. The
        // message is dispatched on the EventBus in either case.
        if (currentGroup != null) {
            currentGroup
                    .addMembers(AddGroupByQrCodeActivity.memberIds, true);
            currentGroup.setLastMessage(msg);
            currentGroup.save();
            ChatDbHelper
                    .saveGroup(currentGroup, true);
        }
        EventBus.getInstance().dispatchMessage(msg, null, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityDestroy() {
        super.onActivityDestroy();
        // Clears the static group so that a later screen does not show this one.
        currentGroup = null;
    }

    /**
     * A static nested request that keeps an explicit reference to the activity, whose methods it
     * calls when the reply arrives.
     */
    static class QrCodeJoinRequest extends GroupQRCodeAddUser
    {
        final AddGroupByQrCodeActivity activity;

        QrCodeJoinRequest(AddGroupByQrCodeActivity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        public void ajaxOut()
        {
            super.ajaxOut();
            // The loading dialog is hidden on every reply, successful or not.
            this.activity.hideLoadingDialog();
            Logger.d("AddGroupByQrCodeActivity----->", "this.returnCode = " + this.returnCode);
            // Only return code 0 counts as success. Any other code closes the dialog without a
            // message and stays on this screen.
            if (this.returnCode == 0)
            {
                this.activity.sendJoinEvent();
                Intent intent = new Intent();
                // The chat opens with the gid field of the request rather than with cocoId.
                intent.putExtra("cocoIdIndex", this.gid);
                intent.setClass(this.activity, ChatActivity.class);
                this.activity.startActivity(intent);
            }
        }

        @Override
        public void ajaxFail()
        {
            super.ajaxFail();
            this.activity.hideLoadingDialog();
            // A failed request shows the network error toast.
            this.activity.showToast(R.string.network_error);
        }
    }
}
