/*
 * Lets the user edit a group's name, loading the group by the id in the "cocoIdIndex" extra and
 * closing at once if the id or the group is missing. The update button and the keyboard's action
 * key both go through submitGroupName, which validates the text, shows a loading dialog and asks
 * GroupHelper to rename the group. The result arrives as a local broadcast. Success code 207 is
 * forwarded as message 1 to processMessage, which hides the dialog and keyboard, shows a toast and
 * finishes; any other code shows a network error. The title bar's right button toggles an emoji
 * panel bound to the same input.
 */
package com.braranor.sollezo.activity.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.utils.emoji.EmojiEditableFactory;
import com.braranor.sollezo.utils.emoji.EmojiPanel;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class EditGroupNameActivity extends BaseTitleActivity {
    private EmojiPanel emojiEditHelper;
    private EditText nameInput;

    private Button updateButton;
    private GroupModel group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.group_name);
        setLeftButton(R.string.Back, true, true);

        inflateContent(R.layout.edit_group_name);

        // -1 means the extra is absent; returning right after finish() keeps the rest of setup
        // from running without a group.
        long cocoId = getIntent().getLongExtra("cocoIdIndex", -1);
        if (cocoId == -1) {
            finish();
            return;
        }

        group = GroupHelper.getGroup(cocoId);
        if (group == null) {
            finish();
            return;
        }

        nameInput = (EditText) findViewById(R.id.profile_name);

        String name = group.getGroupName();
        if (name != null) {
            nameInput.setText(EmojiSpannableFactory.buildEmojiSpannable(name, nameInput));

            try {
                // Puts the cursor at the end of the text but no further than 63, the same limit
                // isValidGroupName enforces; a 70-character stored name puts it at 63.
                nameInput.setSelection(name.length() < 63 ? name.length() : 63);
            } catch (IndexOutOfBoundsException e) {
                // not happen
            }
        }

        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Key events other than ACTION_DOWN are consumed without submitting, so one
                // physical press (down then up) submits only once; a null event goes straight to
                // submit.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if (event != null && event.isShiftPressed()) {
                    // the user is selecting text, allow the keyboard to do so
                    return true;
                }

                submitGroupName();
                // the user is done typing
                return true;
            }
        });

        updateButton = (Button) findViewById(R.id.update_name);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitGroupName();
            }
        });

        EmojiEditableFactory.bindEditText(nameInput);
        // The panel writes into nameInput and must be released; onCocoDestroy does that and nulls
        // the field.
        emojiEditHelper = new EmojiPanel(this, nameInput, true);
        emojiEditHelper.hideExtraTabs();

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                emojiEditHelper.toggle(nameInput);
            }
        });
    }

    private boolean isValidGroupName(String name) {
        // Rejects null, empty and whitespace-only names; for example "   " trims to "" and shows
        // the edit tip.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            showError(R.string.edit_group_name_tip);
            return false;
        }

        // The length check counts the untrimmed text, so 64 characters fail even when some of them
        // are trailing spaces.
        if (name.length() > 63) {
            showError(R.string.name_too_long);
            return false;
        }
        return true;
    }




    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_grouprename_end");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        if (("action_grouprename_end").equals(intent.getAction())) {
            int code = intent.getIntExtra("action_grouprename_errcode", -1);
            AZusLog.d("EditGroupNameActivity", "code==" + code);
            // A broadcast without an error code is treated as a network failure.
            if (code == -1) {
                showToastAndHideLoading(R.string.network_error);
                return;
            }
            switch (code) {
                case 207:
                    // rename succeeded
                    sendMessage(1);
                    break;
                default:
                    showToastAndHideLoading(R.string.network_error);
            }
        }
    }

    /**
     * 显示Toast Message并隐藏加载对话框
     *
     * @param resId R.string里面Toast的ID
     */
    private void showToastAndHideLoading(int resId) {
        hideLoadingDialog();
        toast(resId);
    }

    private void submitGroupName() {
        String name = nameInput.getText().toString();
        if (!isValidGroupName(name)) {
            return;
        }
        // Shown only after validation passes; the broadcast handler or processMessage hides it.
        showLoadingDialog();

        // Sends the untrimmed text, so leading and trailing spaces stay in the new name.
        GroupHelper.renameGroup(group.getId(), name);
    }

    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);
        switch (msg.what) {
            // Reached from the 207 case in dealLocalBroadcast; the keyboard is hidden before the
            // activity finishes.
            case 1:
                hideLoadingDialog();
                hideIME(nameInput);
                toast(R.string.Updated);
                finish();
                break;
            case 2:
                hideLoadingDialog();
                break;
            case 3:
                toast(R.string.network_error);
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity leaves the foreground.
        hideIME(nameInput);
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();

        // Null-checked because onCreate can finish and return before the panel is created.
        if (emojiEditHelper != null) {
            emojiEditHelper.release();
            emojiEditHelper = null;
        }
    }
}
