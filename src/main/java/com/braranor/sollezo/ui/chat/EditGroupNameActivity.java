/*
 * Renames a group chat. The group is looked up from the "cocoIdIndex" extra and its current name
 * is shown with emoji in an editable field. The update button or the editor action calls
 * renameGroup, which validates the text, checks the RPC connection and sends a GroupRename call.
 * The call's callbacks report back through handleMessage with code 1 for success, 2 for failure
 * and 3 for no connection. On success the local group record takes the new name, and a group event
 * message is posted so the rename appears in the chat.
 */
package com.braranor.sollezo.ui.chat;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.sollezo.events.GroupEvent;
import com.sollezo.im.GroupRename;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiInputFilter;
import com.braranor.sollezo.ui.basic.emoji.EmojiInputHelper;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.TimeUtil;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class EditGroupNameActivity extends BaseActivity {

    EditText nameInput;
    GroupInfo2 group;
    EmojiInputHelper emojiInputHelper;
    private Button updateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.group_name);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.btn_emoji_on, false);
        setContentLayout(R.layout.edit_group_name);

        int index = getIntent().getIntExtra("cocoIdIndex", -1);
        // -1 means the extra is missing; with no group to edit, the screen closes at once.
        if (index == -1) {
            finish();
            return;
        }
        CachedUser user = UserManager.getByIndex(index);

        // Only group entries can be cast to GroupInfo2 below, so a one-to-one chat also closes the
        // screen.
        if (user == null || !user.isGroup()) {
            finish();
            return;
        }
        group = (GroupInfo2) user;
        nameInput = (EditText) findViewById(R.id.profile_name);
        String name = group.getName();
        if (name != null) {
            nameInput.setText(EmojiManager.parse(name, nameInput));
            // Puts the cursor after the existing name so typing appends to it.
            nameInput.setSelection(name.length());

        }
        nameInput.setOnEditorActionListener(new GroupNameEditorActionListener(this));
        updateButton = (Button) findViewById(R.id.update_name);
        updateButton.setOnClickListener(new UpdateGroupNameClickListener(this));
        EmojiInputFilter.apply(nameInput);
        emojiInputHelper = new EmojiInputHelper(this, nameInput, null, true);
        emojiInputHelper.init();
        
        getRightButton().setOnClickListener(new EmojiButtonClickListener(this));
    }

    private boolean isValidName(String name) {
        // Rejects names made only of whitespace, so "   " shows the same tip as an empty field.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            showTip(R.string.edit_group_name_tip);
            return false;
        }
        return true;
    }

    final void renameGroup() {
        final String newName = nameInput.getText().toString();
        if (!isValidName(newName)) {
            return;
        }

        // This check runs before showLoading, so the no-network case never leaves a loading
        // indicator to hide.
        if (!RpcClient.isConnected()) {
            sendEmptyMessage(3);
            return;
        }
        showLoading();
        GroupRename call = new GroupRename() {
            @Override
            public void ajaxFail() {
                super.ajaxFail();
                sendEmptyMessage(2);
            }

            @Override
            public void ajaxOut() {
                super.ajaxOut();
                RpcClient.checkReturnCode(returnCode);

                // Any non-zero return code counts as failure and leaves the local name unchanged.
                if (returnCode != 0) {
                    sendEmptyMessage(2);
                } else {
                    // The record is saved before the event is posted, so listeners that read the
                    // group see the new name. gid is the call's own field, set from group.getId()
                    // before sending.
                    group.setName(newName);
                    group.save();
                    GroupEvent event = new GroupEvent();
                    event.operatorID = DisplayUtil.getMyUid();
                    // This code uses type 3 for a rename. The serialized event becomes the body of
                    // a chat message in this group.
                    event.type = 3;
                    event.name = newName;
                    long now = TimeUtil.now();
                    ChatMessage msg = MessageFactory.createGroupEvent(now, now, event.operatorID, gid, event
                        .serialize());
                    EventBus.getInstance().post(msg, null, false);
                    sendEmptyMessage(1);
                }
            }

        };
        call.name = newName;
        call.gid = group.getId();
        RpcClient.send((SimpleRPCRunnable) call);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: // SUCCESS
                hideLoading();
                hideSoftInput(nameInput);
                showToast(R.string.Updated);
                finish();
                break;
            case 2: // FAILED
                // A failure only hides the loading indicator. The screen and the typed name stay
                // in place for another attempt.
                hideLoading();

                break;
            case 3: // no network
                showToast(R.string.network_error);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, not only after a
        // successful rename.
        hideSoftInput(nameInput);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (emojiInputHelper != null) {
            emojiInputHelper.release();
            // Set to null after release so a second releaseResources call skips it.
            emojiInputHelper = null;
        }
    }

}
