/*
 * Screen where the user writes a note of at most 60 characters to send with a friend request or a
 * greeting to another user. The target id, source and say-hi flag are read from intent extras
 * before super.onCreate, and the screen closes at once if no such target user is found. The source
 * picks the send path, SocialGreetingManager for custom plugin sources and FriendHelper otherwise,
 * and also picks the single local broadcast to listen for. dealLocalBroadcast turns the result
 * code into handler message 1 or 2, and processMessage then hides the loading dialog and shows a
 * toast.
 */
package com.braranor.sollezo.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.PluginUtil;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.greet.SocialGreetingManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.utils.emoji.EmojiEditableFactory;
import com.braranor.sollezo.utils.emoji.EmojiPanel;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

/**
 * 添加朋友验证信息输入页面
 *
 *
 */
public class AddFriendNoteActivity extends BaseTitleActivity  {

    /**
     * Defaults to -1 when the intent has no cocoIdIndex extra.
     */
    private long targetCocoId;
    /**
     * Passed to PluginUtil.isCustomPlugin in three places (button text, send path, broadcast
     * filter), so all three always follow the same path.
     */
    private int fromSource;
    private EditText noteEditText;
    private Button sendButton;
    private TextView countText;
    private EmojiPanel emojiHelper;
    /**
     * Changes only the title and the hint; the send path depends on fromSource alone.
     */
    private boolean isSayHi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so fromSource and the other fields are already set while the
        // base class is created.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.add_friend_notes);
        // Views must be found before initUi uses them, and initUi creates emojiHelper, which the
        // listeners added next depend on.
        initViews();
        initUi();
        bindListeners();
    }

    private void initViews() {
        noteEditText = (EditText) findViewById(R.id.add_text);
        countText = (TextView) findViewById(R.id.text_number);
        sendButton = (Button) findViewById(R.id.add_btn);
    }

    private void readIntentExtras() {
        targetCocoId = getIntent().getLongExtra("cocoIdIndex", -1l);
        fromSource = getIntent().getIntExtra("intent_from_source", 0);
        isSayHi = getIntent().getBooleanExtra("intent_is_say_hi", false);
    }

    private void initUi() {
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.add_friend_emoji_selector, false);
        if(isSayHi){
            setTitle(R.string.send_greeting);
            EmojiSpannableFactory.setEmojiHint(noteEditText, getString(R.string.social_letschat));
        }else{
            setTitle(R.string.add_as_contact);
            EmojiSpannableFactory.setEmojiHint(noteEditText, getString(R.string.greetings_im, CurrentUserManager.getCurrentUser().getNickName()));
        }
        // Checked after the title and hint are set; finishing returns early, so the button text,
        // length filter and emoji panel are never set up.
        if(UserManager2.getUserById(targetCocoId) == null){
            finish();
            return;
        }
        if(PluginUtil.isCustomPlugin(fromSource)){
            sendButton.setText(R.string.send_greeting);
        }else{
            sendButton.setText(R.string.add_as_contact);
        }
        // The starting counter and the length filter on the next line share the limit of 60, which
        // the watcher's text repeats, so all three must change together.
        countText.setText("0/60");
        noteEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(60) });
        EmojiEditableFactory.bindEditText(noteEditText);
        emojiHelper = new EmojiPanel(this, noteEditText, true);
    }

    private void bindListeners(){
        noteEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts String length in UTF-16 units: typing "hello" shows 5/60.
                countText.setText(noteEditText.getText().toString().length() + "/60");
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureIntentExtras();
                // The dialog stays up until processMessage receives message 1 or 2.
                showLoadingDialog();
                String noteStr = noteEditText.getText().toString();

                // An empty note is replaced by a default: the lets-chat string for greetings, or
                // the greeting containing the current user's nickname for friend requests.
                if(PluginUtil.isCustomPlugin(fromSource)){
                    SocialGreetingManager.sendGreeting(targetCocoId, fromSource, TextUtils.isEmpty(noteStr) ? getString(R.string.social_letschat) : noteStr);
                }else{
                    FriendHelper.addFriendWithMessage(targetCocoId, fromSource, TextUtils.isEmpty(noteStr)? getString(R.string.greetings_im,CurrentUserManager.getCurrentUser().getNickName()):noteStr);
                }
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiHelper.toggle(noteEditText);
            }
        });

        noteEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field schedules the emoji panel to hide; returning false lets the
                // EditText still handle the touch and place the cursor.
                emojiHelper.hideDelayed();
                return false;
            }
        });
    }

    private void ensureIntentExtras() {
        getIntent().getExtras();
    }

    @Override
    public void processMessage(Message msg) {
        super.processMessage(msg);
        // Message 1 is a failure and keeps the screen open so the user can try again; message 2
        // means the request was already sent and closes the screen.
        switch (msg.what) {
            case 1:
                // request failed
                hideLoadingDialog();
                toast(R.string.network_error);
                break;
            case 2:
                // request already sent
                hideLoadingDialog();
                toast(R.string.requested_friend);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideIME(noteEditText);
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        // Releases the panel once and clears the field, so a second destroy call does nothing.
        if(emojiHelper != null){
            emojiHelper.release();
            emojiHelper = null;
        }
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter intentFilter) {
        // Only the broadcast matching the chosen send path is registered.
        if (PluginUtil.isCustomPlugin(fromSource)) {
            intentFilter.addAction("action_greeting_end");
        }else {
            intentFilter.addAction("action_addfriend_end");
        }
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        super.dealLocalBroadcast(context, intent);
        if (intent.getAction().equals("action_addfriend_end")) {
            // A missing code defaults to 66 and counts as a failure; 65 maps to message 2, and any
            // other code sends no message.
            final int errcode = intent.getIntExtra(
                    "extra_errcode",
                    66);
            switch (errcode) {
                case 65:
                    sendMessage(2);
                    break;
                case 66:
                    sendMessage(1);
                    break;
                default:
                    break;
            }
        } else if (intent.getAction().equals("action_greeting_end")) {
            // The greeting result uses its own extra key; a missing code defaults to 582, a
            // failure, and 581 maps to message 2.
            final int errcode = intent.getIntExtra("action_greeting_errcode", 582);
            switch (errcode) {
                case 581:
                    sendMessage(2);
                    break;
                case 582:
                    sendMessage(1);
                    break;
                default:
                    break;
            }
        }
    }
}
