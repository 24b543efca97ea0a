/*
 * Drives one opinion topic's screen, where members record voice replies on a blue or red side,
 * browse them in a paged list and play them back in turn. Records come from OpinionMessageDB,
 * which reports back through onOpinionEvent; that rebuilds the list from stored rows, caches row
 * objects in messagesById, and appends any not-yet-confirmed outgoing replies kept in
 * pendingMessages. Sending runs on its own thread, which polls until the recording is ready, waits
 * on each RPC, and then either confirms the row or drops it from the pending set. Downloads go
 * through requestVoice, which writes the voice to a file, decodes it when needed and starts
 * playback, while checkAutoPlay and preloadNextRow move playback and prefetching along the list.
 * Menu and dialog actions send RPCs whose callbacks post runnables back to the UI thread.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollezo.im.OpinionClose;
import com.sollezo.im.OpinionFollow;
import com.sollezo.im.OpinionGetMessage;
import com.sollezo.im.OpinionReport;
import com.sollezo.im.OpinionSendMessage;
import com.sollezo.im.ReplyRemove;
import com.sollezo.im.ReplyReport;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.storage.StickerValidator;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.braranor.sollezo.component.db.OpinionDao;
import com.braranor.sollezo.component.db.OpinionEvent;
import com.braranor.sollezo.component.db.OpinionInfo;
import com.braranor.sollezo.component.db.OpinionMembers;
import com.braranor.sollezo.component.db.OpinionMessageDB;
import com.braranor.sollezo.component.db.OpinionRecord;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.db.VoiceLimit;
import com.braranor.sollezo.logic.core.LogicManager;
import com.braranor.sollezo.logic.media.MediaChecker;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.uiwidget.ResizeLinearLayout;
import com.braranor.sollezo.ui.basic.view.SizeChangedListener;
import com.braranor.sollezo.ui.chat.ChatBaseActivity;
import com.braranor.sollezo.util.AppState;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.NetworkUtil;
import com.braranor.sollezo.util.PlaybackController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public final class OpinionActivity extends ChatBaseActivity implements
        SizeChangedListener {
    /**
     * Lowest record row in the list built by the last event; it starts at 1 and decides whether a
     * later load changed the top and needs the list anchored.
     */
    private int firstRow = 1;
    /**
     * Highest record row in the loaded window; pending replies are shown after the list item for
     * this row, and 0 means nothing is loaded yet.
     */
    private int lastRow = 0;
    /**
     * Caches list rows by record row number, so a reload reuses the same row object and keeps its
     * playing or loading state.
     */
    private final Map<Long, OpinionRow> messagesById = new ConcurrentHashMap<Long, OpinionRow>();
    /**
     * Holds outgoing replies the server has not yet confirmed, keyed by record time; wrapRecord
     * sets that time from the message's record id, so lookups by either match.
     */
    private final Map<Long, OpinionRow> pendingMessages = new ConcurrentHashMap<Long, OpinionRow>();
    /**
     * Row number of the last reply the server accepted; onRelease stores it for the topic only
     * when it is above zero.
     */
    int sentRow = -1;
    /**
     * Record row to scroll to once it appears in a loaded page; it is reset to -1 after its
     * position is found.
     */
    private int targetRow = -1;
    OpinionInfo topic;

    long lastVoiceTime = 0;

    int playingAnimRes = R.anim.voice_playing;
    private boolean autoPlayNext = true;

    /**
     * Read once when the activity is created, with true as the default; isAutoPlayEnabled returns
     * it.
     */
    private boolean opinionSettingMode = SettingStore.getBoolean("opinionsetting_mode", true);
    // Voice limit.
    private VoiceLimit voiceLimit;

    private boolean isOwner;

    /**
     * 最近一次发消息的时间
     */
    protected long lastSendTime;

    /**
     * 冷却时间
     */
    long cooldownSeconds = 0;

    /**
     * Touch targets for recording on each side; wrapRecord gives a reply color 2 when the
     * long-clicked view was the blue one and 1 otherwise.
     */
    private View blueRecordView;
    TextView blueTextView;
    private View redRecordView;
    TextView redTextView;
    private TextView titleView;
    /**
     * Id of the view that last started a long click, kept so wrapRecord can choose the reply's
     * side.
     */
    int lastClickedId;

    final Runnable hideTipRunnable = new HideTipRunnable(this);


    final Runnable refreshRunnable = new RefreshRunnable(this);
    CachedUser conversation;

    ActionMenu inviteMenu, moreMenu;

    View.OnLongClickListener longClickListener = new LongClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated and its list views bound before setupTopicViews runs,
        // because it looks up the title, avatar and record views.
        super.onCreate(savedInstanceState);
        ResizeLinearLayout rootLayout = (ResizeLinearLayout) inflateLayout(R.layout.opinion);
        rootLayout.setCallback(this);
        ListView listView = (ListView) findViewById(R.id.msgListView);
        View emptyView = findViewById(R.id.empty_message);
        setupListViews(listView, emptyView);
        setRefreshing(false);
        conversation = UserManager.getCurrentUser();
        // The topic id comes from the launching intent; when no stored topic has it,
        // setupTopicViews finishes the activity.
        int topicId = EventBus.getTopicId(getIntent());
        Logger.info("OpinionActivity", "topic id:" + topicId);
        topic = OpinionDao.findById(topicId);
        if (null == topic) {
            Logger.info("OpinionActivity", "topic is null");
        }
        setupTopicViews();
        // The empty hint is shown only to the owner of a topic with a total count of zero.
        if (isOwner && topic != null && topic.getTotalCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
        PlaybackController.getInstance().setPaused(false);
    }

    @Override
    protected void updateEmptyView() {
        // Applies the same owner and zero-count rule as onCreate, and also requires the list
        // itself to be empty.
        if (emptyView != null) {
            if (listData.isEmpty() && isOwner && topic != null
                    && topic.getTotalCount() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        }
    }

    private void setupTopicViews() {
        if (null == topic) {
            // Without a topic none of the views below can be filled, so the screen closes at once.
            finish();
            return;
        }

        // Check opinion owner status.
        isOwner = DisplayUtil.getCurrentUserId() == topic.getOwner().getId();
        // Set indicator.
        targetRow = topic.getTargetRow();
        // Setup basic properties

        setTitle(EventBus.getTitle(topic));
        // Below, the title is styled, the back and more buttons are wired, the owner's avatar
        // opens the avatar listener, and both record views share the base class touch listener.
        getTitleTextView().getPaint().setFakeBoldText(true);
        getTitleTextView().setTextSize(18.0f);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.btn_layer_threedots, false);
        getBackButton().setOnClickListener(new BackClickListener(this));
        ImageView rightButton = (ImageView) findViewById(R.id.contact_avatar);
        setAvatar(rightButton, topic.getOwner());
        rightButton.setOnClickListener(new AvatarClickListener(this));

        // Set top record views and initialize.
        titleView = (TextView) findViewById(R.id.opinion_title);
        blueRecordView = findViewById(R.id.opinion_blue_record);
        blueRecordView.setOnTouchListener(getTouchListener());
        blueTextView = (TextView) findViewById(R.id.opinion_blue_text);
        redRecordView = findViewById(R.id.opinion_red_record);
        redRecordView.setOnTouchListener(getTouchListener());
        redTextView = (TextView) findViewById(R.id.opinion_red_text);
        // refreshTopic re-reads the topic and may finish the activity when it is gone; the closed
        // check and loading follow.
        refreshTopic();
        disableIfClosed();
        refreshButtons();

        // load messages
        OpinionMessageDB.loadMessages(topic.getId(), -1, false);
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return opinionSettingMode;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code with the 0x20 bit set reloads the marks and refreshes the view; other
        // results are left to the base class.
        if ((resultCode & 0x20) > 0) {
            reloadTopic();
            refreshView(false);
        }
    }

    /**
     * Releases every row in the map and then empties it; a null map is ignored.
     */
    private static void releaseMessages(Map<Long, OpinionRow> messages) {
        if (messages != null) {
            for (Long key : messages.keySet()) {
                OpinionRow item = messages.get(key);
                if (item != null) {
                    item.release();
                }
            }
            messages.clear();
        }
    }

    @Override
    protected void onStateChanged(boolean active) {
        super.onStateChanged(active);
        LogicManager.getInstance().refresh();
    }

    @Override
    protected void onRelease() {
        // Removing every posted callback first keeps cooldown, refresh and list runnables from
        // running after the rows are released.
        getHandler().removeCallbacksAndMessages(null);
        releaseMessages(messagesById);
        releaseMessages(pendingMessages);

        // The last accepted row is saved only when a reply was sent during this session and the
        // topic is known.
        if (sentRow > 0 && topic != null) {
            OpinionDao.updateSentRow(topic.getId(), sentRow);
        }
        LogicManager.getInstance().refresh();
        super.onRelease();
        PlaybackController.getInstance().setPaused(true);
    }

    private void disableRecordButtons() {
        blueRecordView.setEnabled(false);
        redRecordView.setEnabled(false);

        // Clearing the click listeners as well as disabling keeps a closed topic from taking new
        // recordings.
        blueRecordView.setOnClickListener(null);
        redRecordView.setOnClickListener(null);
    }

    final boolean isMarked(int row) {
        // Marks are kept as strings of row numbers, so the row is converted before the lookup.
        return topic.isMarked(String.valueOf(row));
    }

    final void toggleMark(int row) {
        if (isMarked(row))
            OpinionDao.removeMark(topic.getId(), row);
        else
            OpinionDao.addMark(topic.getId(), row);
        // Marks are reloaded from the DAO after each change so the next isMarked call sees the new
        // state.
        reloadTopic();
    }

    private void reloadTopic() {
        topic.setMarks(OpinionDao.loadMarks(topic.getId()));
    }

    private void refreshTopic() {
        // Re-reads the topic from storage so title, side texts and counts are current; a topic no
        // longer stored closes the screen.
        topic = OpinionDao.findById(topic.getId());
        if (null == topic) {
            finish();
            return;
        }

        EmojiManager.setText(titleView, topic.getTitle());
        // Sizes are computed from the new texts before the texts are set.
        updateBlueTextSize(false);
        updateRedTextSize(false);

        EmojiManager.setText(blueTextView, topic.getBlueText());
        EmojiManager.setText(redTextView, topic.getRedText());
    }

    private void updateBlueTextSize(boolean big) {
        // The big form always uses 16; otherwise the size shrinks with the text's length.
        if (big)
            blueTextView.setTextSize(16.0f);
        else
            blueTextView.setTextSize(computeTextSize(topic.getBlueText()));
    }

    private void updateRedTextSize(boolean big) {
        if (big)
            redTextView.setTextSize(16.0f);
        else
            redTextView.setTextSize(computeTextSize(topic.getRedText()));
    }

    /**
     * Starts at 16 and removes one size step for every two characters over 15, using integer
     * division, with a floor of 12; the text must be non-null. Examples: 16 characters gives 16,
     * 21 gives 16 - 3 = 13, and 25 would give 11 but is raised to 12.
     */
    private float computeTextSize(String text) {
        float size = 16.0f;
        float MIN_SIZE = 12.0f;
        int count = text.length();
        int base = 15;
        if (count > base) {
            size -= (count - base) / 2;
        }

        if (size < MIN_SIZE)
            size = MIN_SIZE;
        return size;
    }

    @Override
    protected boolean onItemLongClick(View view) {
        super.onItemLongClick(view);
        // The clicked view id is kept for wrapRecord, which picks the reply's color from it.
        lastClickedId = view.getId();
        boolean process = checkRecordAllowed();
        if (process) {
            // Counts are refreshed only when recording is allowed.
            OpinionMessageDB.refreshCounts(topic.getId(), -1, false);
        }
        return process;
    }

    /**
     * Returns true when a new recording may start. An active cooldown always blocks; otherwise a
     * cached limit with replies remaining allows it, and an exhausted cached limit is fetched
     * again. If the fresh limit is blocked, the wait becomes whole seconds (for example 4500 ms
     * gives 4) and a cooldown starts.
     */
    private boolean checkRecordAllowed() {
        // The limit is fetched lazily on first use and then kept; sendPendingVoice lowers its
        // remaining count after each send.
        if (voiceLimit == null)
            voiceLimit = OpinionMessageDB.getVoiceLimit(topic.getId());
        boolean allowed = false;
        if (cooldownSeconds > 0)
            showTooFastTip();
        else if (voiceLimit.remaining > 0)
            allowed = true;
        else {
            voiceLimit = OpinionMessageDB.getVoiceLimit(topic.getId());
            if (voiceLimit.blocked) {
                showTooFastTip();
                cooldownSeconds = voiceLimit.waitMillis / 1000;
                startCooldown();
            } else
                allowed = true;
        }
        return allowed;
    }

    final void startCooldown() {
        Runnable runnable = new CooldownRunnable(this);
        // Schedules CooldownRunnable one second later.
        postDelayed(runnable, 1000);
    }

    private void showTooFastTip() {
        showHint(R.string.opinion_toofast);
        // After the hint, ClearCooldownRunnable is scheduled one second later.
        postDelayed(new ClearCooldownRunnable(this), 1000);
    }

    /**
     * 检查主题是否已关闭
     */
    private boolean isTopicClosed() {
        // Reads the stored topic instead of the cached field, so a close made elsewhere is seen;
        // state 1 counts as closed.
        OpinionInfo topic = OpinionDao.findById(this.topic.getId());
        return (1 == topic.getState());
    }

    final void disableIfClosed() {
        if (null != topic) {
            // 主题已被关闭
            if (isTopicClosed())
                disableRecordButtons();
        }
    }

    @Override
    protected CachedUser getUserFor(ChatMessage message) {
        // A null message has no user; otherwise the sender is looked up by id.
        return message == null ? null : UserManager.getUser(message
                .getSenderId());
    }

    @Override
    protected int getMessageType() {
        // Message type 0 is also passed to setUserLimit when a send returns code 15.
        return 0;
    }

    @Override
    protected void addMessage(ChatMessage message, boolean outgoing,
                              boolean reload) {
        // wrapRecord returns the pending row for this message when there is one, so repeated calls
        // update a single row.
        OpinionRow row = wrapRecord(message);
        updateListWithRow(row, outgoing, reload);
    }

    /**
     * Puts a reply row into the list. An outgoing row already pending only replaces its entry, and
     * an incoming row that was never pending only triggers a refresh. The other cases rebuild the
     * list: the loaded part up to the item for lastRow is kept, the row is added to or removed
     * from the pending set, and the pending items are appended.
     */
    private void updateListWithRow(OpinionRow row, boolean outgoing,
                                   boolean reload) {
        if (null != row) {
            long time = row.getTime();
            if (outgoing && pendingMessages.containsKey(time)) {
                // Replacing the entry under the same time swaps in the updated row without
                // changing its place.
                pendingMessages.put(time, row);
                refreshView(false);
            } else if (!outgoing && !pendingMessages.containsKey(time)) {
                refreshView(false);
            } else {
                List<ListItem> listItems = new LinkedList<ListItem>();
                long lastTime = 0;
                // Loaded items are kept through the one whose row equals lastRow, and that row's
                // time becomes the base for time separators; with no topic count or no loaded
                // rows, only pending items remain.
                if (topic.getTotalCount() > 0 && lastRow > 0) {
                    synchronized (listData) {
                        for (ListItem item : listData) {
                            if (item instanceof OpinionRow) {
                                OpinionRow opinionRow = (OpinionRow) item;
                                if (opinionRow.getRow() == lastRow) {
                                    lastTime = opinionRow.getTime();
                                    listItems.add(item);
                                    break;
                                }
                            }
                            listItems.add(item);
                        }
                    }
                }

                // An outgoing row joins the pending set; an incoming call for a pending row, as
                // after a failed send, removes it.
                if (outgoing) {
                    pendingMessages.put(row.getTime(), row);
                } else {
                    pendingMessages.remove(row.getTime());
                }

                // Passing false lets buildListItems add its waiting load-more row when more loaded
                // rows exist.
                List<ListItem> pendingMessageListItems = buildListItems(
                        lastTime, false);
                listItems.addAll(pendingMessageListItems);

                // listData is replaced under its lock because checkAutoPlay and preloadNextRow
                // iterate it from other threads.
                synchronized (listData) {
                    listData.clear();
                    listData.addAll(listItems);
                }
                postToUi(new ListUpdateRunnable(this, reload));
            }
        }
    }

    /**
     * Builds the tail of the list from pending replies sorted by time. When checkMore is false and
     * the topic has rows beyond lastRow, a waiting load-more row goes first. A time separator
     * precedes each reply more than 180000 after the previous one; starting from lastTime 0, the
     * first reply usually gets one. Example: times 1000 and 200000 differ by 199000, so a
     * separator is placed before the second.
     */
    private List<ListItem> buildListItems(long lastTime,
                                          boolean checkMore) {
        List<ListItem> pendingMessageListItems = new LinkedList<ListItem>();
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            if (!checkMore && topic.getTotalCount() > 0 && lastRow < topic.getTotalCount()) {
                pendingMessageListItems.add(new LoadMoreRow(this, PullState.WAITING));
            }

            List<Long> rows = new LinkedList<Long>(pendingMessages.keySet());
            Collections.sort(rows);
            for (Long item : rows) {
                OpinionRow opinionRowItem = pendingMessages.get(item);
                if (opinionRowItem != null) {
                    if (opinionRowItem.getTime() - lastTime > 180000L) {
                        pendingMessageListItems.add(new TimeRow(this,
                                opinionRowItem.getTime()));
                    }
                    lastTime = opinionRowItem.getTime();
                    pendingMessageListItems.add(opinionRowItem);
                }
            }
            return pendingMessageListItems;
        }
        return pendingMessageListItems;
    }

    @Override
    protected boolean sendPendingMessage(ChatMessage message) {
        OpinionRow row = wrapRecord(message);
        // The message becomes a row before sending so the list can show it as sending.
        return startSendingVoice(row, message);
    }

    private boolean startSendingVoice(OpinionRow row, ChatMessage message) {
        // Set opinion row sending.
        boolean success = true;
        if (null == row)
            success = false;
        else {
            // The row is marked sending and placed in the pending list before the send thread
            // starts, so the user sees it at once.
            row.setSending(true);
            updateListWithRow(row, true, true);
            new SendVoiceThread(row, message).start();
        }
        return success;
    }

    /**
     * Runs on SendVoiceThread. It checks up to five times, sleeping 10000 ms after each attempt
     * that does not succeed, whether the recording is ready, and once ready tries to send it.
     * Example: a recording that never becomes ready takes five checks and about 50 seconds, and
     * then addMessage as incoming removes the row from the pending list.
     */
    private void sendPendingVoice(OpinionRow row, ChatMessage message) {
        boolean voiceReady = false;
        boolean success = false;
        int retry = 0;
        OpinionSendMessage result = null;
        try {
            while (retry < 5) {
                // Once ready, the media check is skipped on later attempts.
                if (!voiceReady) {
                    // Not converted.
                    if (MediaChecker.isReady(message))
                        voiceReady = true;
                }
                if (voiceReady) {
                    result = sendVoiceMessage(message, row.getRecord()
                            .getColor());
                    if (result != null) {
                        // Only a reply from the server ends the loop; a send that times out or
                        // fails sleeps and tries again.
                        row.setSending(false);
                        // Decrease remaining limit.
                        if (null != voiceLimit)
                            voiceLimit.remaining--;
                        break;
                    }
                }
                Thread.sleep(10000);
                retry++;
            }
        } catch (Exception e) {
        }

        if (!voiceReady)
            addMessage(message, false, false);
        else {
            // Return code 15 marks the user as limited for this message type.
            if (result != null && 15 == result.returnCode) {
                UserManager.setUserLimit(getMessageType(), true);
            }

            // Only return code 0 counts as accepted; any other code, or no reply, drops the row
            // from the list through addMessage.
            success = result != null && result.returnCode == 0;
            if (success) {
                // On success the pending entry is removed, the sent record saved, the topic
                // reloaded, the accepted row kept for onRelease and the counts refreshed.
                pendingMessages.remove(message.getRecordId());
                OpinionDao.saveSent(result);
                topic = OpinionDao.findById(result.oid);
                sentRow = result.row;
                OpinionMessageDB.refreshCounts(result.oid, -1, false);
            } else {
                addMessage(message, false, false);
            }

            // The local voice file is deleted only after a successful send, so a failed one keeps
            // its recording.
            if (success && message.isVoice() && message.getLocalPath() != null) {
                new File(message.getLocalPath()).delete();
            }

            refreshView(false);
        }
    }

    /**
     * Sends one recording and blocks until the RPC callback or a 50000 ms timeout. Returns the
     * request object only when ajaxOut ran; an empty or unreadable file or a refused send returns
     * null.
     */
    private OpinionSendMessage sendVoiceMessage(ChatMessage message,
                                                int color) {
        OpinionSendMessage result = null;
        byte[] voice = StickerValidator
                .readBytes(message.getLocalPath());
        if (voice == null || voice.length < 1) {
            Logger.warn("OpinionActivity", "addVoiceMsg opinion voice convert failed:"
                    + message.getLocalPath());
        } else {
            // The one-byte array is both the monitor and the success flag shared with the
            // callbacks: ajaxOut sets it to 1 before notifying, and ajaxFail notifies without
            // setting it.
            final byte[] access = new byte[1];
            OpinionSendMessage r = new OpinionSendMessage() {
                @Override
                public void ajaxFail() {
                    Logger.info("OpinionActivity", "Failed to send opinion voice message");
                    synchronized (access) {
                        access.notify();
                    }
                }

                @Override
                public void ajaxOut() {
                    super.ajaxOut();
                    Logger.info("OpinionActivity", "Message voice sent");
                    RpcClient.notifyResult(returnCode);
                    if (returnCode == 0) {
                        long timeSince = System.currentTimeMillis()
                                - lastSendTime;
                    }
                    access[0] = 1;
                    synchronized (access) {
                        access.notify();
                    }
                }
            };
            r.recorded = message.getRecordId();
            r.duration = (int) message.getDuration();
            r.data = voice;
            r.oid = topic.getId();
            r.color = color;
            Logger.info("OpinionActivity", "addVoiceMsg voice len=" + voice.length + ",time="
                    + message.getRecordId() + ",ms=" + message.getDuration());
            // lastSendTime is set only when the RPC was handed off.
            if (RpcClient.send((SimpleRPCRunnable) r)) {
                lastSendTime = System.currentTimeMillis();
                try {
                    synchronized (access) {
                        access.wait(50000);
                    }
                    // A timeout or a failure leaves the flag at 0, so null is returned.
                    if (access[0] == 1) {
                        result = r;
                    }
                } catch (Exception e) {
                    Logger.error("OpinionActivity", e);
                }
            }
        }
        return result;
    }

    private OpinionRow wrapRecord(ChatMessage message) {
        // Pending rows are looked up by record id, which wrapRecord also uses as the record time,
        // so a message keeps one row across sends.
        OpinionRow row = pendingMessages.get(message.getRecordId());
        if (null == row) {
            CachedUser user = getUserFor(message);
            long time = message.getRecordId();
            int duration = (int) message.getDuration();
            // A new row takes its side from the last long-clicked record view, with a row of -1
            // until the server assigns one.
            int color = R.id.opinion_blue_record == lastClickedId ? 2 : 1;
            String url = message.getRemotePath();
            OpinionRecord record = new OpinionRecord(-1, user, time, time,
                    duration, color, 0, -1, -1, url);
            row = new OpinionRow(this, record);
        }
        return row;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public void onOpinionEvent(OpinionEvent event) {
        dismissProgress();
        int result = event.result;
        // Failed events only dismiss the progress hint; only event type 5 rebuilds the list.
        if (result != 0)
            return;

        int eventId = event.type;
        if (eventId == 5) {
            // A reload runnable is posted before the new list is built from the stored records for
            // this topic.
            reloadList();
            LinkedList<OpinionRecord> records = OpinionMessageDB.getMessages(topic
                    .getId());
            if (records != null) {
                List<ListItem> newListData = new LinkedList<ListItem>();
                int firstRecordRow = -1;
                int lastRecordRow = 0;
                int targetPos = -1;
                long lastTime = 0;
                int length = records.size();
                for (int i = 0; i < length; i++) {
                    OpinionRecord record = records.get(i);
                    // The first record sets the page's top row. A pull-down load-more row is put
                    // first when earlier rows exist, unless the event's direction is 7 and the top
                    // has not moved above firstRow. Example: rows 11 to 30 with firstRow 21 give
                    // 11 < 21, so the row is added.
                    if (firstRecordRow == -1) {
                        firstRecordRow = record.getRow();
                        if (topic.getTotalCount() > 0 && firstRecordRow > 1) {
                            if (7 != event.direction
                                    || firstRecordRow < firstRow) {
                                newListData.add(0, new LoadMoreRow(this,
                                        PullState.PullDown));
                            }
                        }
                    }

                    lastRecordRow = record.getRow();
                    // The same 180000 gap rule as buildListItems places time separators between
                    // records.
                    if (record.getTime() - lastTime > 180000L) {
                        newListData.add(new TimeRow(this, record.getTime()));
                    }
                    lastTime = record.getTime();

                    // Rows are reused by row number, so a reload does not lose a row's play or
                    // download state.
                    OpinionRow row = messagesById.get((long) record.getRow());
                    if (row == null) {
                        row = new OpinionRow(this, record);
                        messagesById.put((long) record.getRow(), row);
                    }
                    OpinionRow.setPosition(row, newListData.size());
                    // The target row's list position is found once and the target is then cleared
                    // so later loads do not scroll again.
                    if (targetRow > 0 && (targetRow == record.getRow())) {
                        targetPos = newListData.size();
                        targetRow = -1;
                    }
                    newListData.add(row);
                }

                boolean shouldAppend = false;
                // A push-up load-more row is added at the end when later rows exist, unless the
                // direction is 8 and the bottom has not moved past lastRow; shouldAppend then
                // stops buildListItems from adding a second load-more row.
                if (topic.getTotalCount() > 0
                        && lastRecordRow < topic.getTotalCount()) {
                    if (8 != event.direction
                            || lastRecordRow > lastRow) {
                        newListData.add(new LoadMoreRow(this, PullState.PushUp));
                        shouldAppend = true;
                    }
                }

                // The list is anchored only when the top row changed, which keeps the visible rows
                // still after older rows are loaded above.
                boolean anchor = (firstRow != firstRecordRow);
                firstRow = firstRecordRow;
                lastRow = lastRecordRow;
                List<ListItem> pendingMessageListItems = buildListItems(
                        lastTime, shouldAppend);
                newListData.addAll(pendingMessageListItems);

                // A found target wins, then a requested reload scrolls up, otherwise the anchor
                // choice applies.
                if (targetPos > 0) {
                    postListUpdate(newListData, false, false, targetPos);
                } else if (event.reload) {
                    postListUpdate(newListData, false, true, 0);
                } else {
                    postListUpdate(newListData, anchor, false, 0);
                }
            }

        }
    }

    private void reloadList() {
        postToUi(new ReloadListRunnable(this));
    }

    private void postListUpdate(List<ListItem> newListData, boolean anchor,
                                boolean scrollUp, int targetPos) {
        Runnable runnable = new SetListRunnable(this, anchor, newListData,
                scrollUp, targetPos);
        postToUi(runnable);
    }

    final void scrollToRow(int row) {
        Runnable runnable = new ScrollRunnable(this, row);
        // Posts to uiHandler directly instead of through postToUi.
        uiHandler.post(runnable);
    }

    private void playRow(OpinionRow row, boolean preload) {
        LogicManager.getInstance().refresh();
        // currentRow is set before download or playback starts.
        currentRow = row.getRow();

        // Preloaded playback scrolls the list to the row's position.
        if (preload)
            scrollToRow(row.getPosition());

        // A row without a local file is downloaded unless it is already marked downloaded, in
        // which case only the view is refreshed.
        if (row.getRecord().getPath() == null) {
            // No local voice file yet.
            if (row.isDownloaded()) {
                // Update display.
                refreshView(true);
            } else
                requestVoice(row, preload);
        } else
            row.play(preload);
    }

    @Override
    public void onPlayComplete(long localId, Object handle, int usec) {
        stopPlayback();
        // Only handles that are list rows are told playback ended.
        if (null != handle && handle instanceof OpinionRow) {
            OpinionRow row = (OpinionRow) handle;
            row.onPlayFinished();
        }

        LogicManager.getInstance().refresh();

        // Auto play then looks for the next row before the view refreshes.
        checkAutoPlay();
        refreshView(false);
    }

    @Override
    protected void checkAutoPlay() {
        Logger.info("OpinionActivity", "check auto play,m_autoPlayingRow=" + autoPlayingRow);
        // Auto play runs only outside a call while playback is not paused, and either the setting
        // is on or the screen is active on Wi-Fi.
        boolean canPlay = !AppState.inCall.get()
                && !PlaybackController.getInstance().isPaused()
                && (isAutoPlayEnabled() || (isActive() && NetworkUtil
                .isWifi()));
        if (!canPlay) {
            Logger.info("OpinionActivity",
                    "is playing or not active, checkAutoPlay return");
            return;
        }
        // autoPlayingRow is locked before listData, the same order every time both are held here.
        synchronized (autoPlayingRow) {
            // Long.MAX_VALUE means auto play has run out of rows and stops until the value is
            // reset.
            if (autoPlayingRow.get() == Long.MAX_VALUE) {
                Logger.info("OpinionActivity", "m_autoPlayingRow == Long.MAX_VALUE");
                return;
            }

            synchronized (listData) {
                Logger.info("OpinionActivity", "m_listData size=" + listData.size());
                // Finds the first row that is not playing, sending, loading or in error and comes
                // after the last auto-played row.
                for (ListItem item : listData) {
                    if (item instanceof OpinionRow) {
                        OpinionRow row = (OpinionRow) item;
                        if (!row.isPlaying() && !row.isSending()
                                && !row.isLoading() && !row.isError()) {
                            long msgRow = row.getRow();
                            Logger.info("OpinionActivity", "check msgRow=" + msgRow);
                            if (msgRow > autoPlayingRow.get()) {
                                // Playback alternates between playFirstVoice and playing the found
                                // row, flipping the flag on each run.
                                if (autoPlayNext) {
                                    playFirstVoice();
                                } else {
                                    playRow(row, true);
                                }

                                autoPlayNext = !autoPlayNext;
                                return;
                            }
                        }
                    }
                }
            }
            // When no row qualifies, the sentinel stops further auto play.
            autoPlayingRow.set(Long.MAX_VALUE);
        }
    }

    /**
     * Prefetches the first row after the given one that is not playing, sending or loading. The
     * scan stops at that row whether or not it needed a download, so at most one request is made.
     */
    final void preloadNextRow(int row) {
        synchronized (listData) {
            Logger.info("OpinionActivity", "m_listData size=" + listData.size());
            for (ListItem item : listData) {
                if (!(item instanceof OpinionRow))
                    continue;

                OpinionRow nextRow = (OpinionRow) item;
                if (nextRow.getRow() <= row)
                    continue;

                if (!nextRow.isPlaying() && !nextRow.isSending()
                        && !nextRow.isLoading()) {
                    if (!nextRow.isDownloaded()) {
                        requestVoice(nextRow, true);
                    }
                    Logger.info("OpinionActivity", "preloadNextQueued row="
                            + nextRow.getRow());
                    break;
                }
            }
        }
    }

    /**
     * Downloads one row's voice and starts playback when it arrives. canRequest gates the call,
     * and the row is marked loading until a callback ends the request. Each failure path, whether
     * an error code, empty data, no file or a failed decode, clears the loading state.
     */
    public static void requestVoice(final OpinionRow row, final boolean play) {
        if (row.canRequest()) {
            // Set loading state.
            OpinionRow.setLoading(row, true);

            // Send request.
            final WeakReference<OpinionRow> reference = new WeakReference<OpinionRow>(
                    row);
            // The callbacks hold the row only through a weak reference, so a row dropped from the
            // list can be collected while the request is in flight, and its result is then
            // ignored.
            OpinionGetMessage request = new OpinionGetMessage() {

                @Override
                public void ajaxOut() {
                    super.ajaxOut();
                    OpinionRow r = reference.get();
                    if (null != r) {
                        if (returnCode != 0)
                            OpinionRow.setLoading(r, false);
                        else if (null == data || data.length < 1) {
                            Logger.info("OpinionActivity", "get empty voice message");
                            // Set loading to false.
                            OpinionRow.setLoading(r, false);
                        } else {
                            // The temporary name combines the current time and the callback
                            // thread's id so that concurrent downloads get distinct files.
                            long id = Thread.currentThread().getId();
                            File infile = StickerValidator.createFile(
                                    "tmp/" + System.currentTimeMillis() + "_"
                                            + id + ".caac", true);
                            if (infile == null) {
                                Logger.warn("OpinionActivity", "GetMessage no sdcard");
                                OpinionRow.setLoading(r, false);
                            } else {
                                StickerValidator.writeFile(infile,
                                        data);
                                File outputFile = null;
                                boolean truncated = false;
                                // Where isAmrSupported is false, the data is decoded into a
                                // separate file in the voice folder; otherwise the downloaded file
                                // is played as it is.
                                if (!DisplayUtil.isAmrSupported()) {
                                    outputFile = StickerValidator
                                            .createFile(
                                                    EventBus.VOICE_DIR
                                                            + System.currentTimeMillis()
                                                            + "_" + id
                                                            + ".rmac", true);
                                    if (outputFile == null) {
                                        Logger.warn("OpinionActivity", "aac2amr no sdcard");
                                        OpinionRow.setLoading(r, false);
                                        return;
                                    }
                                    // decodeVoice returns true on success; false leaves the row
                                    // not loading and stops.
                                    truncated = DisplayUtil.decodeVoice(
                                            infile.getPath(),
                                            outputFile.getPath());
                                    if (!truncated) {
                                        Logger.warn("OpinionActivity", "decode voice failed");
                                        OpinionRow.setLoading(r, false);
                                        return;
                                    }
                                } else {
                                    outputFile = infile;
                                }
                                // Deletes the downloaded temporary file only when it was decoded
                                // into a separate output file.
                                if (outputFile != infile)
                                    infile.delete();
                                // Update row record.
                                OpinionRecord record = r.getRecord();
                                // The record's new path is stored through OpinionMembers.update
                                // before playback starts, so a later playRow finds the local file.
                                record.setPath(outputFile.getAbsolutePath());
                                OpinionMembers.update(record);
                                OpinionRow.startPlayback(r, play);
                            }
                        }
                    }
                }

                @Override
                public void ajaxFail() {
                    // Any failure clears the loading state when the row still exists.
                    OpinionRow r = reference.get();
                    if (null != r)
                        OpinionRow.setLoading(r, false);
                }

            };
            // The request names the voice by topic, sender and record time.
            OpinionRecord record = row.getRecord();
            request.oid = record.getOid();
            request.from = record.getSender().getId();
            request.recorded = record.getTime();
            RpcClient.send((SimpleRPCRunnable) request);
        }
    }

    private void showReportDialog(OpinionRow row) {
        new AlertDialogBuilder(getContext())
                .setTitle(R.string.Report)
                .setMessage(R.string.opinion_report_tip)
                .setPositiveButton(R.string.Report, new ReportConfirmListener(this, row))
                .setNegativeButton(R.string.Cancel, new ReportCancelListener(this)).show();
    }

    private void reportMessage(final OpinionRow row) {
        // Without a connection an error is shown at once and no request is sent; the callbacks
        // post UI work to the main thread.
        if (RpcClient.isConnected()) {
            showProgress(R.string.opinion_reporting);
            ReplyReport action = new ReplyReport() {

                @Override
                public void ajaxFail() {
                    postToUi(new ReportFailRunnable(this));
                }

                @Override
                public void ajaxOut() {
                    postToUi(new ReportSuccessRunnable(this, row));
                }
            };
            action.recorded = (int) row.getRecord().getTime();
            action.uid = row.getRecord().getSender().getId();
            action.oid = row.getRecord().getOid();
            RpcClient.send((SimpleRPCRunnable) action);
        } else {
            dismissProgress();
            showError(R.string.network_error);
        }
    }

    private void showDeleteDialog(OpinionRow row) {
        new AlertDialogBuilder(getContext())
                .setTitle(R.string.Delete)
                .setMessage(R.string.opinion_message_delete_tip)
                .setPositiveButton(R.string.Delete, new DeleteConfirmListener(this, row))
                .setNegativeButton(R.string.Cancel, new DeleteCancelListener(this)).show();
    }

    private void deleteMessage(final OpinionRow row) {
        if (RpcClient.isConnected()) {
            showProgress(R.string.opinion_deleting);
            // On success ajaxOut calls the base handler before posting DeleteSuccessRunnable with
            // the row.
            ReplyRemove action = new ReplyRemove() {

                @Override
                public void ajaxFail() {
                    postToUi(new DeleteFailRunnable(this));
                }

                @Override
                public void ajaxOut() {
                    super.ajaxOut();
                    postToUi(new DeleteSuccessRunnable(this, row));
                }
            };
            action.recorded = row.getRecord().getTime();
            action.oid = row.getRecord().getOid();
            RpcClient.send((SimpleRPCRunnable) action);
        } else {
            dismissProgress();
            showError(R.string.network_error);
        }
    }

    final void showMoreMenu() {
        buildMoreMenu();
        moreMenu.show();
    }

    private void buildMoreMenu() {
        // The menu is rebuilt on each call so the subscribe label matches the current subscription
        // state.
        moreMenu = new ActionMenu(this);
        moreMenu.setStyle(6);
        moreMenu.addItem(1,
                getString(R.string.invite_fb_friends),
                new InviteFriendsListener(this));
        moreMenu.addItem(5,
                getString(R.string.plugins_viewmembers),
                new ViewMembersListener(this));
        // Owners get deletion; other members get subscribe or unsubscribe and report.
        if (isOwner) {
            moreMenu.addItem(4,
                    getString(R.string.opinion_profile_delete),
                    new DeleteProfileListener(this));
        } else {
            int textId = OpinionBadges.isSubscribed(topic.getId()) ? R.string.opinion_unsubscribe
                    : R.string.opinion_subscribe;
            moreMenu.addItem(2, getString(textId), new SubscribeListener(this));
            moreMenu.addStyledItem(3, getString(R.string.Report), 1, 0,
                    new ReportMenuListener(this));
        }
    }

    private void followTopic(final boolean yes) {
        showProgress(yes ? R.string.opinion_subscribing
                : R.string.opinion_unsubscribing);
        // On success the followed flag is stored, a badge is set and RefreshAfterFollow runs 500
        // ms later; other return codes dismiss the progress hint and show a failure.
        OpinionFollow action = new OpinionFollow() {

            @Override
            public void ajaxFail() {
                showNetworkError(R.string.network_error);
            }

            @Override
            public void ajaxOut() {
                super.ajaxOut();
                if (returnCode == 0) {
                    showToast(yes ? R.string.opinion_subscribed
                            : R.string.opinion_unsubscribed);
                    OpinionDao.setFollowed(oid, yes ? 1 : 0);
                    OpinionBadges.setBadge(4, 4);
                    postDelayed(new RefreshAfterFollow(this, yes), 500);
                } else {
                    dismissProgress();
                    showResult(yes ? R.string.opinion_subscribe_fail
                            : R.string.opinion_unsubscribe_fail);
                }
            }
        };
        action.oid = topic.getId();
        action.action = yes ? 1 : 0;
        RpcClient.send((SimpleRPCRunnable) action);
    }

    final void showUnsubscribeDialog() {
        new AlertDialogBuilder(getContext())
                .setTitle(R.string.opinion_unsubscribe)
                .setMessage(R.string.opinion_unsubscribe_tip)
                .setPositiveButton(R.string.Yes, new UnsubscribeConfirmListener(this))
                .setNegativeButton(R.string.Cancel, new UnsubscribeCancelListener(this)).show();
    }

    final void showReportTopicDialog() {
        new AlertDialogBuilder(getContext())
                .setTitle(R.string.Report)
                .setMessage(R.string.opinion_report_tip)
                .setPositiveButton(R.string.Report, new ReportTopicConfirmListener(this))
                .setNegativeButton(R.string.Cancel, new ReportTopicCancelListener(this))
                .show();
    }

    final void reportTopic() {
        if (RpcClient.isConnected()) {
            showProgress(R.string.opinion_reporting);
            // The progress hint is dismissed in ajaxOut whatever the return code, and the result
            // text depends on code 0.
            OpinionReport action = new OpinionReport() {

                @Override
                public void ajaxFail() {
                    showNetworkError(R.string.network_error);
                }

                @Override
                public void ajaxOut() {
                    dismissProgress();
                    showResult(returnCode == 0 ? R.string.opinion_reported
                            : R.string.opinion_report_fail);
                }
            };
            action.oid = topic.getId();
            RpcClient.send((SimpleRPCRunnable) action);
        } else {
            dismissProgress();
            showError(R.string.network_error);
        }
    }

    final void showDeleteTopicDialog() {
        new AlertDialogBuilder(getContext())
                .setTitle(R.string.opinion_profile_delete)
                .setMessage(R.string.opinion_delete_tip)
                .setPositiveButton(R.string.Yes, new DeleteTopicConfirmListener(this))
                .setNegativeButton(R.string.Cancel, new DeleteTopicCancelListener(this))
                .show();
    }

    final void deleteTopic() {
        if (RpcClient.isConnected()) {
            showProgress(R.string.opinion_deleting);
            OpinionClose action = new OpinionClose() {

                @Override
                public void ajaxFail() {
                    showNetworkError(R.string.network_error);
                }

                @Override
                public void ajaxOut() {
                    // On success the topic is marked deleted and a badge cleared, and
                    // FinishAfterDelete is posted 500 ms later.
                    if (returnCode == 0) {
                        showToast(R.string.opinion_deleted);
                        OpinionDao.setDeleted(oid, 1);
                        OpinionBadges.clearBadge(3, 3);
                        postDelayed(new FinishAfterDelete(this), 500);
                    } else {
                        dismissProgress();
                        showResult(R.string.opinion_delete_fail);
                    }
                }
            };
            action.oid = topic.getId();
            RpcClient.send((SimpleRPCRunnable) action);
        } else {
            dismissProgress();
            showError(R.string.network_error);
        }
    }

    final void showInviteMenu() {
        buildInviteMenu();
        inviteMenu.show();
    }

    private void buildInviteMenu() {
        // The invite menu is built on first use and reused afterwards, since its items do not
        // depend on state.
        if (inviteMenu == null) {
            inviteMenu = new ActionMenu(this);
            inviteMenu.setTitle(R.string.opinion_invite_title);
            inviteMenu.setStyle(3);
            inviteMenu.addItem(1,
                    getString(R.string.MobileContacts),
                    new MobileContactsListener(this));
            inviteMenu.addItem(2,
                    getString(R.string.coco_friends),
                    new CocoFriendsListener(this));
        }
    }

    /**
     * Expects a loaded topic, whose title fills the invite string.
     */
    final String getInviteText() {
        return String.format(getString(R.string.invite_opinion_1),
                topic.getTitle());

    }

    final String getShareText() {
        // Without a topic the share text falls back to a string that needs no title.
        if (topic == null) {
            return getString(R.string.invite_opinion_8);
        }
        return String.format(getString(R.string.invite_opinion_7),
                topic.getTitle());
    }

    private CharSequence buildTalkingTitle(OpinionRecord record) {
        String name = record.getSender().getName();
        // The prefix is a play symbol, the record row and a space, for example row 12 gives "▷ #12
        // ", followed by the talking string filled with the sender's name, then parsed for emoji.
        return EmojiManager.parseEmoji(String.format("\u25B7 #%s ", record.getRow())
                + String.format(getString(R.string.is_talking), name));
    }

    @Override
    protected boolean hasLongClick() {
        return true;
    }

    /**
     * Every progress hint goes through showInfo with the same fixed arguments.
     */
    private void showProgress(int resId) {
        showInfo(getString(resId), -1, true, false);
    }

    /**
     * Runs sendPendingVoice off the UI thread, because it sleeps between attempts and blocks on
     * each RPC.
     */
    private class SendVoiceThread extends Thread {
        private final ChatMessage message;
        private final OpinionRow row;

        public SendVoiceThread(OpinionRow row, ChatMessage message) {
            this.row = row;
            this.message = message;
        }

        @Override
        public void run() {
            sendPendingVoice(row, message);
        }

    }
}
