/*
 * Editor for the user's status text, capped at 140 characters and shown with a character count.
 * The existing status is loaded with emoji rendered, and the right button is wired to
 * EmojiToggleListener for the emoji panel. Submitting is handled by SaveStatusClickListener.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiInputHelper;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.emoji.EmojiPanel;

public class UpdateNoteActivity extends BaseActivity {

    EditText contentField;
    TextView countView;
    private Button submitButton;
    EmojiPanel emojiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.update_status);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.btn_emoji_on, false);
        setContentLayout(R.layout.update_note);

        contentField = (EditText) findViewById(R.id.text_status);
        countView = (TextView) findViewById(R.id.text_number);
        submitButton = (Button) findViewById(R.id.update_status_btn);
        // A current user is required here. cur is the raw status length, so a 12-character status
        // starts the counter at 12/140, with the cursor placed at position 12.
        String statusStr = UserManager.getCurrentUser().getStatus();
        int cur = 0;
        if (statusStr != null) {
            contentField.setText(EmojiManager.replaceEmoji(statusStr, contentField));
            cur = statusStr.length();
            contentField.setSelection(cur);
        }
        countView.setText(cur + "/" + 140);
        // LengthFilter stops edits past 140 characters, the same limit shown in the counter.
        contentField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
        contentField.addTextChangedListener(new TextChangeWatcher(this));
        EmojiInputHelper.attach(contentField);
        submitButton.setOnClickListener(new SaveStatusClickListener(this));
        emojiHelper = new EmojiPanel(this, contentField, null, true);
        
        getRightButton().setOnClickListener(new EmojiToggleListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard(contentField);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The panel is nulled after release so a second releaseResources call does not release it
        // again.
        if (emojiHelper != null) {
            emojiHelper.release();
            emojiHelper = null;
        }
    }

}
