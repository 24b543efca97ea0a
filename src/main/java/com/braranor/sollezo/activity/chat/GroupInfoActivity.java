package com.braranor.sollezo.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.qrcode.GroupQrCodeActivity;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.UserModel;

/**
 * The info screen of a chat, opened from the chat's title with "cocoIdIndex" and "CHAT_TYPE": for
 * a group its name and members (a tap opens the member's profile), its QR code and leaving the group; for any
 * chat, clearing its history.
 */
public class GroupInfoActivity extends BaseTitleActivity {

    private long cocoId;
    private int chatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when the extra is missing.
        cocoId = getIntent().getLongExtra("cocoIdIndex", -1);
        chatType = getIntent().getIntExtra("CHAT_TYPE", 0);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        // Only chat type 1 is looked up as a group; every other type, nearby groups included, or a
        // group not found, shows as a single user named by cocoId.
        GroupModel group = chatType == 1 ? GroupHelper.getGroup(cocoId) : null;
        if (group != null) {
            setTitle(group.getDisplayName());
            // Final, so each row's click listener keeps its own member.
            for (final Long uid : group.getUserIdSet()) {
                UserModel user = UserManager2.getUserById(uid);
                TextView member = new TextView(this);
                // The raw uid stands in for an unknown user.
                member.setText(user != null ? user.getDisplayName() : String.valueOf(uid));
                member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatNavigator.openFriendInfo(v.getContext(), uid, 0);
                    }
                });
                content.addView(member);
            }
        } else {
            UserModel user = UserManager2.getUserById(cocoId);
            setTitle(user != null ? user.getDisplayName() : String.valueOf(cocoId));
        }

        Button clear = new Button(this);
        clear.setText(R.string.chats_settings_clear_chat_history);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offered for every chat type; the id goes as a string with the chat type.
                ChatMessageSender.clearSessionMessages(String.valueOf(cocoId), chatType);
            }
        });
        content.addView(clear);

        // The QR code and leave buttons exist only for a group that was found.
        if (group != null) {
            Button qrCode = new Button(this);
            qrCode.setText(R.string.chats_groupchat_settings_qrcode);
            qrCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(v.getContext(), GroupQrCodeActivity.class).putExtra("cocoIdIndex", cocoId));
                }
            });
            content.addView(qrCode);
            Button exit = new Button(this);
            exit.setText(R.string.exit_group);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen closes right after this call returns.
                    GroupHelper.removeGroupMember(cocoId, AppUtils.getLoginUserId());
                    finish();
                }
            });
            content.addView(exit);
        }
        addContent(content);
    }
}
