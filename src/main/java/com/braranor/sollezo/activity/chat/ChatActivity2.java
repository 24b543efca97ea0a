package com.braranor.sollezo.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.control.ChatControl;
import com.braranor.sollezo.activity.chat.control.ChatControlView;
import com.braranor.sollezo.activity.chat.control.ChatEvent;
import com.braranor.sollezo.activity.chat.control.ChatParams;
import com.braranor.sollezo.activity.chat.control.IChatControl;
import com.braranor.sollezo.activity.chat.mention.GifService;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.chat.playback.FileInfo;
import com.braranor.sollezo.activity.chat.sendPicView.PicFolderListActivity;
import com.braranor.sollezo.activity.friends.NameCardInfo;
import com.braranor.sollezo.activity.friends.SelectOneCocoFriendActivity;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.uiwidget.GridMenu;
import com.braranor.sollezo.utils.emoji.EmojiEditableFactory;
import com.braranor.sollezo.utils.emoji.EmojiPanel;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;
import com.braranor.sollezo.utils.emoji.gif.GifActionListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The chat screen of one session, opened through ChatNavigator with CHAT_SESSIONID and CHAT_TYPE
 * (0 one-to-one, 1 group, 3 nearby group, 4 public account). The messages come from the session's
 * DAO through the ChatControl made for the type, each shown by the bubble of its message type; DAO
 * broadcasts of the session reach the control, so sent and arriving messages show as they are
 * stored. The input bar sends text (with emoji, and @mentions in groups picked with
 * UserPickerActivity), voice (hold to talk), and from the plus menu photos, video, a name card and
 * GIFs; stickers come from the emoji panel.
 */
public class ChatActivity2 extends ChatVoiceActivity implements ChatControlView,
        GridMenu.OnGridMenuItemClickListener, GifActionListener {

    /**
     * Each picker result is matched by these codes in onActivityResult.
     */
    private static final int REQUEST_PHOTOS = 9001;
    private static final int REQUEST_VIDEO = 9002;
    private static final int REQUEST_NAMECARD = 9003;
    private static final int REQUEST_MENTION = 9004;

    /** The chat screen in front, or null; other screens check it before showing tips. */
    public static ChatActivity2 currentActivity;
    /** The message list of the open chat screen, for the picture viewer's zoom origin. */
    public static ListView sharedListView;

    private ChatParams params;
    private IChatControl control;
    private ListView listView;
    private CellListAdapter adapter;
    /**
     * Replaced as a whole by onMessagesUpdated, and the adapter is pointed at the new list.
     */
    private List<ListItem> messageList = new LinkedList<ListItem>();
    private EditText inputText;
    private View voiceLayout;
    private View plusGrid;
    private ChatPlusMenu plusMenu;
    private EmojiPanel emojiPanel;
    private VoiceViewControl voiceControl;
    /**
     * True keeps the list at the newest message after each refresh.
     */
    private boolean autoScroll = true;
    /** Mentions picked for the text being typed: key "@name", timestamp the user id. */
    private final List<ChatMediaRef> mentions = new ArrayList<ChatMediaRef>();

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            doRefreshList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.chat_activity);
        // Without a valid session nothing else is set up, because params and control would be
        // null.
        if (!openSession(getIntent())) {
            finish();
            return;
        }
        listView = (ListView) findViewById(R.id.chat_listview);
        // Set here and on every resume; cleared on destroy only if it still holds this screen's
        // list.
        sharedListView = listView;
        inputText = (EditText) findViewById(R.id.chat_input_text);
        EmojiEditableFactory.bindEditText(inputText);
        inputText.addTextChangedListener(mentionWatcher);
        voiceLayout = findViewById(R.id.chat_voice_layout);
        plusGrid = findViewById(R.id.chat_plus_gridview);
        voiceLayout.setVisibility(View.GONE);
        plusGrid.setVisibility(View.GONE);
        findViewById(R.id.emoji_container).setVisibility(View.GONE);
        voiceControl = new VoiceViewControl();
        voiceControl.bindViews(voiceLayout);
        findViewById(R.id.chat_voice_btn).setOnTouchListener(getTouchListener());
        findViewById(R.id.chat_send_btn).setOnClickListener(clickListener);
        findViewById(R.id.chat_voice_switch).setOnClickListener(clickListener);
        findViewById(R.id.chat_emoji_btn).setOnClickListener(clickListener);
        findViewById(R.id.chat_plus_btn).setOnClickListener(clickListener);
        // The flag is true unless the chat is a group or nearby group.
        plusMenu = new ChatPlusMenu(this, getContentView(), !isGroupChat());
        // the title's settings button opens the chat's info screen (ChatParams picks which one)
        setRightButton(R.drawable.icon_set, false);
        getRightButton().setOnClickListener(clickListener);

        // The mention watcher is already attached, but setText reports the whole text as one
        // change, so it reacts only to a forward of exactly "@" in a group.
        String forwardText = getIntent().getStringExtra("CHAT_TEXT");
        if (forwardText != null) {
            inputText.setText(forwardText);
        }
        // The control starts only after the list it fills is bound.
        control.onCreate();
        control.postEvent(ChatEvent.ofNotice());
    }

    /** Reads the session from the intent and makes its control; false when the intent names none. */
    private boolean openSession(Intent intent) {
        ChatParams newParams = new ChatParams(intent);
        if (!newParams.isValid()) {
            return false;
        }
        params = newParams;
        // Type 3 gets the broadcast control and 4 the secret one; 0 and any other type fall to the
        // one-to-one control.
        switch (params.getChatType()) {
            case 1:
                control = ChatControl.createGroupChatControl(params, this);
                break;
            case 3:
                control = ChatControl.createBroadcastChatControl(params, this);
                break;
            case 4:
                control = ChatControl.createSecretChatControl(params, this);
                break;
            default:
                control = ChatControl.createChatControl(params, this);
                break;
        }
        CharSequence title = params.getTitle(getTitleText());
        // Falls back to the target id when there is no title.
        setTitle(title != null ? title : params.getTargetId());
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent for the same session, or one naming no valid session, leaves this screen as it
        // is.
        if (params != null && params.isTargetChanged(intent) && new ChatParams(intent).isValid()) {
            // another session: this screen is started again for it
            setIntent(intent);
            finish();
            startActivity(intent);
        }
    }

    boolean isGroupChat() {
        // False before a session is open.
        return params != null && (params.isGroup() || params.isNearbyGroup());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (control != null) {
            control.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        currentActivity = this;
        sharedListView = listView;
        if (plusMenu != null) {
            plusMenu.refreshMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared only if this is still the screen in front, so an older screen's pause can't
        // clear a newer one.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (control != null) {
            control.onStop();
        }
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        if (control != null) {
            control.onDestroy();
        }
        if (emojiPanel != null) {
            emojiPanel.release();
        }
        // Same guard as for currentActivity: only clear the list this screen set.
        if (sharedListView == listView) {
            sharedListView = null;
        }
        if (voiceControl != null) {
            voiceControl.releaseRecorder();
        }
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        filter.addAction("kDAOAction_ChatMessageTable");
        filter.addAction("kDAOAction_GroupTable");
        filter.addAction("ACTION_CHAT_REFRESHLIST");
        // the end of a "save to GIFs" from a GIF's menu, which showed the loading dialog
        filter.addAction("ACTION_CHAT_GIF_ADDED");
        // the end of a delete from the GIF tab, which showed it too; the tab then reloads its list
        filter.addAction("ACTION_CHAT_GIF_DELETED");
        // the DAO's broadcasts carry the kind of change as a category, which the filter must hold
        filter.addCategory("kDAOCategory_RowReplace");
        filter.addCategory("kDAOCategory_RowRemove");
        filter.addCategory("kDAOCategory_RowProgress");
        filter.addCategory("kDAOCategory_CleaerSession");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        // This screen's own actions are handled here; the DAO broadcasts go to the control.
        if ("ACTION_CHAT_REFRESHLIST".equals(intent.getAction())) {
            refreshList(false);
        } else if ("ACTION_CHAT_GIF_ADDED".equals(intent.getAction())) {
            hideLoadingDialog();
        } else if ("ACTION_CHAT_GIF_DELETED".equals(intent.getAction())) {
            hideLoadingDialog();
            if (emojiPanel != null) {
                emojiPanel.stopGif();
            }
        } else if (control != null) {
            control.onReceive(context, intent);
        }
    }

    // ---- the input bar ----

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Checked by identity first; the title button is not one of the ids below.
            if (v == getRightButton()) {
                params.openInfo(ChatActivity2.this);
            } else if (id == R.id.chat_send_btn) {
                sendText();
            } else if (id == R.id.chat_voice_switch) {
                // Switches between voice and text input; both panels close either way, and the
                // keyboard hides when voice is shown.
                boolean voice = voiceLayout.getVisibility() != View.VISIBLE;
                voiceLayout.setVisibility(voice ? View.VISIBLE : View.GONE);
                inputText.setVisibility(voice ? View.GONE : View.VISIBLE);
                hidePanels();
                if (voice) {
                    hideIME(inputText);
                }
            } else if (id == R.id.chat_emoji_btn) {
                // The emoji and plus panels are never open together.
                plusGrid.setVisibility(View.GONE);
                getEmojiPanel().toggle(inputText);
            } else if (id == R.id.chat_plus_btn) {
                if (emojiPanel != null) {
                    emojiPanel.hide();
                }
                plusGrid.setVisibility(plusGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                hideIME(inputText);
            }
        }
    };

    /**
     * Made on first use and bound to this session.
     */
    private EmojiPanel getEmojiPanel() {
        if (emojiPanel == null) {
            emojiPanel = new EmojiPanel(this, inputText, false, control, this);
            emojiPanel.setTarget(params.getCocoId(), control.getSessionType());
        }
        return emojiPanel;
    }

    private void hidePanels() {
        plusGrid.setVisibility(View.GONE);
        if (emojiPanel != null) {
            emojiPanel.hide();
        }
    }

    private void sendText() {
        String text = inputText.getText().toString();
        // Whitespace-only text is not sent and stays in the box; other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // A copy is sent, so clearing the list below doesn't change what was sent.
        control.sendTextWithMentions(text, new ArrayList<ChatMediaRef>(mentions));
        mentions.clear();
        inputText.setText("");
        autoScroll = true;
    }

    /** In a group, typing "@" picks a member to mention. */
    private final TextWatcher mentionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count == 1 means one character was inserted; a paste containing "@" or deleting text
            // doesn't open the picker.
            if (isGroupChat() && count == 1 && s.charAt(start) == '@') {
                Intent intent = new Intent(ChatActivity2.this, UserPickerActivity.class);
                intent.putExtra("cocoIdIndex", params.getCocoId());
                intent.putExtra("CHAT_TYPE", params.getChatType());
                startActivityForResult(intent, REQUEST_MENTION);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onItemClick(int id) {
        // The grid closes for every item; ids other than 0, 1, 4 and 6 do nothing else.
        plusGrid.setVisibility(View.GONE);
        Intent intent = new Intent();
        switch (id) {
            case 0:
                intent.setClass(this, PicFolderListActivity.class);
                startActivityForResult(intent, REQUEST_PHOTOS);
                break;
            case 1:
                intent.setClass(this, ChatMediaRecordActivity.class);
                startActivityForResult(intent, REQUEST_VIDEO);
                break;
            case 4:
                intent.setClass(this, SelectOneCocoFriendActivity.class);
                intent.putExtra("KEY_HIDE_ID", (int) params.getCocoId());
                startActivityForResult(intent, REQUEST_NAMECARD);
                break;
            case 6:
                // Opens the emoji panel straight on its GIF tab.
                EmojiPanel panel = getEmojiPanel();
                panel.show(inputText);
                panel.onTabChecked(R.id.emoji_gif);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK test, since the member picker answers with 9020. The uid
        // defaults to 0 when missing.
        if (requestCode == REQUEST_MENTION && resultCode == 9020 && data != null) {
            String name = data.getStringExtra("username");
            ChatMediaRef ref = new ChatMediaRef();
            ref.key = "@" + name;
            ref.timestamp = data.getLongExtra("uid", 0);
            mentions.add(ref);
            // The "@" is already in the box from typing, so only the name and a space are
            // inserted.
            EmojiSpannableFactory.insertText(inputText, name + " ");
            return;
        }
        // A cancelled pick, or one without data, sends nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PHOTOS:
                sendPhotos(data.getStringArrayListExtra("KEY_PHOTO_MULTIPLE_FILES"),
                        data.getBooleanExtra("KEY_ORIGINAL", false));
                break;
            case REQUEST_VIDEO:
                control.sendContent((SimpleVideoInfo) data.getSerializableExtra("KEY_EXTEND_TEXT_RESULT"));
                break;
            case REQUEST_NAMECARD:
                control.sendNameCard((NameCardInfo) data.getSerializableExtra("KEY_EXTEND_TEXT_RESULT"));
                break;
        }
    }

    /** Picked photos are sent one message each; originals are sent at full size. */
    private void sendPhotos(List<String> paths, boolean original) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (original) {
                ChatMessageSender.sendReply(params.getCocoId(), path, control.getSessionType(),
                        MessageProtoConverter.buildRelateMsg(control.takeDraft()));
            } else {
                ChatMessageSender.sendText(params.getCocoId(), path, control.getSessionType(),
                        MessageProtoConverter.buildRelateMsg(control.takeDraft()));
            }
        }
    }

    // ---- voice ----

    @Override
    protected VoiceRecordController getRecordController() {
        return voiceControl;
    }

    @Override
    protected void onRecordPrepare() {
        initProximitySensor();
    }

    @Override
    protected void handleVoice(FileInfo fileInfo, boolean auto) {
        if (fileInfo != null && fileInfo.getFile() != null) {
            control.sendFile(fileInfo.getFile(), fileInfo.getLength());
        }
    }

    // ---- GIFs from the emoji panel ----

    @Override
    public void onGifSelected(GifModel gif) {
        ChatMessageSender.sendGif(params.getCocoId(), gif, control.getSessionType(),
                MessageProtoConverter.buildRelateMsg(control.takeDraft()));
    }

    @Override
    public void onGifDeleteConfirmed(GifModel gif) {
        showLoadingDialog();
        GifService.deleteGif(gif.getGifid());
    }

    @Override
    public void onGifPanelShown(boolean shown) {
    }

    // ---- ChatControlView ----

    @Override
    public void updateTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onMessagesUpdated(final List<ListItem> data, final ChatEvent chatEvent) {
        // The list swap, adapter update and scroll run together in one posted step.
        post(new Runnable() {
            @Override
            public void run() {
                messageList = data;
                // The adapter is made with the first data.
                if (adapter == null) {
                    adapter = new CellListAdapter(listView, new int[]{R.layout.list_item_wrapper}, messageList);
                } else {
                    adapter.setItems(messageList);
                }
                // loading older pages keeps the position; anything else goes to the newest message
                autoScroll = chatEvent == null || chatEvent.getType() != 2;
                doRefreshList();
            }
        });
    }

    private void doRefreshList() {
        // Before the first data there is no adapter, and a refresh does nothing.
        if (adapter == null || listView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (autoScroll) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    public void scrollToPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    @Override
    public void onCountChanged(int position) {
        scrollToPosition(position);
    }

    @Override
    public void onSessionRemoved(long session) {
    }

    @Override
    public void refreshList(boolean autoBottom) {
        // False only leaves the current scrolling as it is; it never turns it off.
        if (autoBottom) {
            autoScroll = true;
        }
        // The refresh always runs later through post, never in the caller.
        post(refreshRunnable);
    }

    @Override
    public void onConnectionChanged(boolean available) {
    }

    @Override
    public void onSyncStart() {
        showLoadingDialog();
    }

    @Override
    public void onSyncEnd() {
        hideLoadingDialog();
    }
}
