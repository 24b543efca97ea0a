/*
 * Drives one chat screen: it turns stored chat messages into an ordered list of display items and
 * pushes that list to a ChatControlView, and it forwards user actions such as sending, deleting,
 * forwarding and marking read to static helpers. Loads and changes are posted as ChatEvent objects
 * and run one at a time on a private HandlerThread started in onCreate, where a MessageTask picks
 * the handler by event type. Broadcasts from the message and group tables arrive through onReceive
 * and are turned into events. Every handler that rebuilds the list runs the same steps: collect
 * messages, buildItems, prependHeader, publishItems. Drafts are kept in a static map keyed by the
 * session's string target id, so every instance sees the same drafts.
 */
package com.braranor.sollezo.activity.chat.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.activity.chat.ChatMediaRef;
import com.braranor.sollezo.activity.chat.SimpleVideoInfo;
import com.braranor.sollezo.activity.chat.bitmap.ChatPictureManager;
import com.braranor.sollezo.activity.chat.bubble.BaseChatMessageItem;
import com.braranor.sollezo.activity.chat.bubble.ChatItemListeners;
import com.braranor.sollezo.activity.chat.bubble.EmptySplitItem;
import com.braranor.sollezo.activity.chat.bubble.FriendDeleteHintItem;
import com.braranor.sollezo.activity.chat.bubble.GifChatItem;
import com.braranor.sollezo.activity.chat.bubble.GroupEventChatItem;
import com.braranor.sollezo.activity.chat.bubble.GroupEventItem;
import com.braranor.sollezo.activity.chat.bubble.GroupRefuseItem;
import com.braranor.sollezo.activity.chat.bubble.LocationItem;
import com.braranor.sollezo.activity.chat.bubble.MoreItem;
import com.braranor.sollezo.activity.chat.bubble.MultiRichMediaItem;
import com.braranor.sollezo.activity.chat.bubble.NamecardItem;
import com.braranor.sollezo.activity.chat.bubble.PictureItem;
import com.braranor.sollezo.activity.chat.bubble.RichMediaItem;
import com.braranor.sollezo.activity.chat.bubble.SayHiRecvItem;
import com.braranor.sollezo.activity.chat.bubble.SeparatorItem;
import com.braranor.sollezo.activity.chat.bubble.StickerChatItem;
import com.braranor.sollezo.activity.chat.bubble.StickerShareItem;
import com.braranor.sollezo.activity.chat.bubble.SysMessageItem;
import com.braranor.sollezo.activity.chat.bubble.TextChatItem;
import com.braranor.sollezo.activity.chat.bubble.TimeSplitChatItem;
import com.braranor.sollezo.activity.chat.bubble.UpgradeTipItem;
import com.braranor.sollezo.activity.chat.bubble.VoiceChatItem;
import com.braranor.sollezo.activity.chat.bubble.VoipChatItem;
import com.braranor.sollezo.activity.chat.bubble.WebclipChatItem;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.activity.friends.NameCardInfo;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.ShareStickerChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.StickerChatMessage;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Default one-to-one controller; the factory methods below pick this class or a subclass, and
 * subclasses change data access by overriding getSessionType and the protected query methods.
 */
public class ChatControl implements IChatControl {

    /**
     * Row id of the first message in the last built list; handleLoadNewer queries from it and
     * locateMessage compares against it to decide whether a row is already loaded.
     */
    protected long firstRowId;
    private Handler workHandler;
    /**
     * Row id of the last message in the last built list; deleteMessage checks it to tell whether
     * the newest shown message is being removed.
     */
    protected long lastRowId;
    /**
     * Row id to draw as pressed when its item is built; it starts at 0, is set by locateMessage
     * and reset to -1 by clearHighlight.
     */
    private long highLightRowId;
    protected ChatControlView view;

    protected ChatParams chatSession;
    private ChatItemListeners itemFactory;
    /**
     * Cache of display items by row id, so each rebuild reuses the item already made for a row
     * instead of creating a new one; concurrent because it is read on the caller's thread and
     * written on the work thread.
     */
    private final Map<Long, BaseChatMessageItem> rowItems = new ConcurrentHashMap<>();
    /**
     * Every message loaded so far, by row id; buildItems adds each message it shows, so add and
     * remove handlers can rebuild the whole list from this map alone.
     */
    private final Map<Long, ChatMessageModel> messagesByRowId = new ConcurrentHashMap<>();
    /**
     * Last list handed to the view; playNextVoice scans it for the next voice item to play.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Static, so a draft outlives this controller and is shared by every instance that opens the
     * same target id.
     */
    private static Map<String, ChatMessageModel> drafts = new HashMap<>();

    private ChatPictureManager chatHelper;
    private SessionModel sessionModel;

    /**
     * Protected, so instances come from the static factory methods. createItemFactory is called
     * here, and an override of it runs before the fields of any subclass are initialized.
     */
    protected ChatControl(ChatParams params, ChatControlView view) {
        chatSession = params;
        this.view = view;
        this.itemFactory = createItemFactory();
        this.sessionModel = new SessionModel();
        sessionModel.setSessionId(params.getTargetId());
        sessionModel.setSessionType(params.getChatType());
    }

    /**
     * Hook that builds the listener object passed to every display item made in buildItems.
     */
    protected ChatItemListeners createItemFactory() {
        return new ChatItemListeners(this);
    }

    public static IChatControl createChatControl(ChatParams params, ChatControlView view) {
        return new ChatControl(params, view);
    }

    public static IChatControl createGroupChatControl(ChatParams params, ChatControlView view) {
        return new GroupChatControl(params, view);
    }

    public static IChatControl createBroadcastChatControl(ChatParams params, ChatControlView view) {
        return new SecretChatControl(params, view);
    }

    public static IChatControl createSecretChatControl(ChatParams params, ChatControlView view) {
        return new ChatSocketControl(params, view);
    }

    /**
     * Reacts to table broadcasts by posting events, so the work of reloading happens on the work
     * thread and not on the broadcast thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Set<String> cates = intent.getCategories();
        // Message-table broadcasts need categories to pick an action; without categories nothing
        // is done.
        if ("kDAOAction_ChatMessageTable".equals(action)) {
            if (cates == null)
                return;
            // A session clear only matters when its SESSIONID matches this chat's target id; an
            // empty or missing id is ignored.
            if (cates.contains("kDAOCategory_CleaerSession")) {
                AZusLog.d("ChatControl", "chatcontrol receive message table kDAOCategory_ClearSession action");
                String sessionId = intent.getStringExtra("SESSIONID");
                if (TextUtils.isEmpty(sessionId))
                    return;
                if (sessionId.equals(chatSession.getTargetId())) {
                    // clear message, all message should be clear
                    postEvent(ChatEvent.ofTime());
                }
            } else {
                ChatMessageModel msgModel = (ChatMessageModel) intent.getExtras().get("MESSAGE");
                // Messages of type 8, 14 or 16 return here before the session check, so a change
                // to them never posts an event from this receiver.
                if (msgModel != null && (msgModel.getMsgtype() == 8 || msgModel.getMsgtype() == 14
                        || msgModel.getMsgtype() == 16)) {
                    AZusLog.d("ChatControl", "message from voice call, drop the action in chat activity");
                    return;
                }
                // Drops a missing message or one whose session id differs from this chat's target
                // id, so only rows of the open chat reach the work thread.
                if (msgModel == null || TextUtils.isEmpty(msgModel.getSessionid())
                        || !msgModel.getSessionid().equals(chatSession.getTargetId())) {
                    AZusLog.d("ChatControl", "chatcontrol receive message table action and return");
                    return;
                }

                // The categories are tested in this order and only the first match posts an event;
                // a broadcast with none of the three categories posts nothing.
                if (cates.contains("kDAOCategory_RowReplace")) {
                    AZusLog.d("ChatControl", "chatcontrol receive message table kDAOCategory_RowReplace action");
                    postEvent(ChatEvent.ofHeader(msgModel));
                } else if (cates.contains("kDAOCategory_RowRemove")) {
                    AZusLog.d("ChatControl", "chatcontrol receive message table kDAOCategory_RowRemove action");
                    postEvent(ChatEvent.ofReply(msgModel));
                } else if (cates.contains("kDAOCategory_RowProgress")) {
                    AZusLog.d("ChatControl", "chatcontrol receive message table kDAOCategory_RowProgress action");
                    postEvent(ChatEvent.ofRecall(msgModel));
                }
            }
        } else if ("kDAOAction_GroupTable".equals(action)) {
            if (cates != null && cates.contains("kDAOCategory_RowReplace")) {
                GroupModel groupModel = (GroupModel) intent.getExtras().get("group");
                // The numeric group id is turned into a string by appending "" so it can be
                // compared with the string target id.
                if (groupModel != null && chatSession.getTargetId().equals(groupModel.getId() + "")) {
                    view.updateTitle(groupModel.getDisplayName());
                    view.onConnectionChanged(false);
                }
            }
        }
    }

    /**
     * Must be called before postEvent does anything: until this runs, workHandler is null and
     * posted events are dropped.
     */
    @Override
    public void onCreate() {
        HandlerThread mWorkThread = new HandlerThread("chat_control");
        mWorkThread.start();
        workHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * Set by each load handler from the query result and reused by add and remove rebuilds, so
     * those rebuilds keep the "more" header of the last load.
     */
    private boolean hasMoreHistory = false;

    /**
     * Loads messages around the row carried by the event's cocoId and replaces the displayed list
     * with them.
     */
    private void handleLoadAround(ChatEvent action) {
        if (action == null)
            return;

        List<ChatMessageModel> list = new ArrayList<>();
        hasMoreHistory = queryMessagesAround(chatSession.getTargetId(), action.getCocoId(), list);
        List<ListItem> data = buildItems(list, hasMoreHistory);
        prependHeader(data);
        publishItems(data, action);
    }

    /**
     * Loads the newest messages of the session, with the argument 20, and replaces the displayed
     * list.
     */
    private void handleLoadLatest(ChatEvent action) {
        if (action == null)
            return;

        List<ChatMessageModel> list = new ArrayList<>();
        hasMoreHistory = queryLatestMessages(chatSession.getTargetId(), list);
        List<ListItem> data = buildItems(list, hasMoreHistory);
        prependHeader(data);
        publishItems(data, action);
    }

    /**
     * Merges messages queried from firstRowId with every message already cached, then rebuilds;
     * buildItems sorts the merged list by row id.
     */
    private void handleLoadNewer(ChatEvent action) {
        if (action == null)
            return;

        List<ChatMessageModel> list = new ArrayList<>();
        hasMoreHistory = queryMessagesFromRow(firstRowId, chatSession.getTargetId(), list);

        List<ChatMessageModel> newList = new LinkedList<>();
        newList.addAll(messagesByRowId.values());
        newList.addAll(list);

        List<ListItem> data = buildItems(newList, hasMoreHistory);
        prependHeader(data);
        publishItems(data, action);
    }

    /**
     * Overridable data access; each of these three methods fills the given list and returns the
     * DAO's flag, which the callers store as hasMoreHistory.
     */
    protected boolean queryMessagesAround(String targetId, long cocoId, List<ChatMessageModel> list) {
        return getChatDataService().updateMessagesFor(targetId, cocoId, list);
    }


    protected boolean queryLatestMessages(String targetId, List<ChatMessageModel> list) {
        return getChatDataService().updateMessages(targetId, 20, list);
    }

    protected boolean queryMessagesFromRow(long startRowId, String targetId, List<ChatMessageModel> list) {
        return getChatDataService().insertMessages(startRowId, targetId, 20, list);
    }

    /**
     * Adds or refreshes one message; the message is cached first so that a rebuild includes it.
     */
    private void handleAddMessage(ChatEvent action) {
        if (action == null)
            return;
        ChatMessageModel chatMessage = action.getMessage();
        if (chatMessage == null)
            return;

        // save to new collection
        messagesByRowId.put(chatMessage.getRowid(), chatMessage);
        // If a display item for this row already exists, only its content changes, so a list
        // refresh is enough and the order is left alone; otherwise the whole list is rebuilt and
        // re-sorted from the cache.
        BaseChatMessageItem item = rowItems.get(chatMessage.getRowid());
        if (item != null) {
            item.setMessage(chatMessage);
            onFinish();
            AZusLog.d("ChatControl", "do add action, only need refresh list, msg id = " + chatMessage.getRowid());
        } else {
            AZusLog.d("ChatControl", "do add action, sort and refresh list, msg id = " + chatMessage.getRowid());
            List<ChatMessageModel> list = new LinkedList<>();
            list.addAll(messagesByRowId.values());
            List<ListItem> data = buildItems(list, hasMoreHistory);
            prependHeader(data);
            publishItems(data, action);
        }
    }

    /**
     * Updates only rows that already have a display item; a message that is not on screen is
     * ignored and not cached.
     */
    private void handleUpdateMessage(ChatEvent action) {
        if (action == null)
            return;

        ChatMessageModel chatMessage = action.getMessage();
        if (chatMessage == null)
            return;
        AZusLog.d("ChatControl", "do Update Message Action, msg id = " + chatMessage.getRowid());
        BaseChatMessageItem item = rowItems.get(chatMessage.getRowid());
        if (item != null) {
            messagesByRowId.put(chatMessage.getRowid(), chatMessage);
            item.setMessage(chatMessage);
            onFinish();
        }
    }

    /**
     * Drops the row from both caches before rebuilding, so the rebuilt list and any later rebuild
     * leave it out.
     */
    private void handleRemoveMessage(ChatEvent action) {
        if (action == null)
            return;

        ChatMessageModel chatMessage = action.getMessage();
        if (chatMessage == null)
            return;

        messagesByRowId.remove(chatMessage.getRowid());
        rowItems.remove(chatMessage.getRowid());

        List<ChatMessageModel> list = new LinkedList<>();
        list.addAll(messagesByRowId.values());
        List<ListItem> data = buildItems(list, hasMoreHistory);
        prependHeader(data);
        // Passes a null event, so the view gets the new list with no triggering action.
        publishItems(data, null);
    }

    /**
     * Empties both caches and publishes an empty list with neither the "more" header nor the
     * trailing EmptySplitItem.
     */
    private void handleClearMessages(ChatEvent action) {
        if (action == null)
            return;

        messagesByRowId.clear();
        rowItems.clear();

        List<ListItem> data = new LinkedList<>();
        publishItems(data, null);
    }

    /**
     * Row id after which the unread separator is drawn; at -1, or any value not above 0, no
     * separator is added.
     */
    private long unreadStartRowId = -1;

    /**
     * Loads around the event's row and remembers it as the unread start, so buildItems puts a
     * separator before the first newer message; the "more" header is kept.
     */
    private void handleLoadFromRow(ChatEvent action) {
        if (action == null)
            return;
        unreadStartRowId = action.getCocoId();
        List<ChatMessageModel> list = new ArrayList<>();
        hasMoreHistory = queryMessagesAround(chatSession.getTargetId(), unreadStartRowId, list);
        List<ListItem> data = buildItems(list, hasMoreHistory);
        prependHeader(data);
        publishItems(data, action);
    }

    /**
     * Same load and separator as handleLoadFromRow, but prependHeader is skipped, so no "more"
     * item is shown even when more history exists.
     */
    private void handleLoadAroundRow(ChatEvent action) {
        if (action == null)
            return;
        unreadStartRowId = action.getCocoId();
        List<ChatMessageModel> list = new ArrayList<>();
        hasMoreHistory = queryMessagesAround(chatSession.getTargetId(), unreadStartRowId, list);
        List<ListItem> data = buildItems(list, hasMoreHistory);
        publishItems(data, action);
    }

    /**
     * Puts a MoreItem at index 0 only when the last query said older messages remain.
     */
    private void prependHeader(List<ListItem> list) {
        if (list == null) {
            return;
        }
        if (hasMoreHistory) {
            list.add(0, new MoreItem(this));
        }
    }

    /**
     * Swaps the stored list under a lock on the old list and then hands the new list and the
     * triggering event to the view.
     */
    private void publishItems(List<ListItem> items, ChatEvent action) {
        synchronized (this.items) {
            this.items = items;
        }
        if (this.view != null) {
            this.view.onMessagesUpdated(items, action);
        }
    }

    /**
     * Asks the view to redraw the current list without rebuilding items.
     */
    @Override
    public void onFinish() {
        if (view != null)
            view.refreshList(true);
    }

    /**
     * Sorts the messages in place by row id and builds the display list: an optional unread
     * separator, time split items, one item per message, and a trailing EmptySplitItem that is
     * added even when the list is empty.
     */
    private List<ListItem> buildItems(List<ChatMessageModel> data, boolean hasMoreHistory) {
        List<ListItem> result = new LinkedList<>();

        // The size is read before sorting; sorting does not change it.
        int len = data.size();
        // Sort all messages orders by rowId
        Collections.sort(data, new Comparator<ChatMessageModel>() {
            @Override
            public int compare(ChatMessageModel lhs, ChatMessageModel rhs) {
                return AppUtils.compareLong(lhs.getRowid(), rhs.getRowid());
            }
        });

        // True until the unread separator has been placed, so at most one separator is added per
        // build.
        boolean newSepararor = true;
        // Display time of the last time split; it starts at 0, so the first message gets a split
        // whenever its display time is above 300000 ms.
        long lastItem = 0;
        for (int i = 0; i < len; i++) {
            ChatMessageModel message = data.get(i);
            if (message == null)
                continue;
            // Null entries are skipped before this point, so a null first or last entry leaves
            // firstRowId or lastRowId unchanged.
            if (i == 0)
                firstRowId = message.getRowid();
            if (i == len - 1)
                lastRowId = message.getRowid();

            messagesByRowId.put(message.getRowid(), message);

            // With unreadStartRowId 105 and rows 100 to 110, the separator goes in before row 106,
            // ahead of that row's time split if it has one.
            if (newSepararor && unreadStartRowId > 0 && message.getRowid() > unreadStartRowId) {
                result.add(new SeparatorItem());
                newSepararor = false;
            }

            // insert a time split when messages are more than five minutes apart
            if (Math.abs(message.getDisplaytime() - lastItem) > 300000L) {
                // For display times 1000000, 1200000 and 1400000, the first gets a split, and so
                // does the third, because 1400000 minus 1000000 is 400000, which is over the
                // limit, while 1200000 is only 200000 after the split.
                result.add(new TimeSplitChatItem(message.getDisplaytime()));
                lastItem = message.getDisplaytime();
            }

            // Reused items get the newest message object and their new index, so content edits and
            // reordering both show.
            BaseChatMessageItem item = rowItems.get(message.getRowid());
            if (item != null) {
                item.setMessage(message);
                // The view state is the item's index in the list being built, and it is later used
                // as a scroll position by playNextVoice and locateMessage.
                item.setViewState(result.size());
                result.add(item);

                // Rebuilds keep the highlight that locateMessage set, including after a reload it
                // triggered itself.
                if (highLightRowId == message.getRowid()) {
                    item.setPressed(true);
                }
            } else {
                // choose the list item by message type
                switch (message.getMsgtype()) {
                    // Message type codes pick the item class; several codes share a class, and any
                    // code not listed, such as 9 or 13, gets the same item as code 3.
                    case 0:
                        item = new TextChatItem(message, itemFactory);
                        break;
                    case 1:
                    case 4:
                        item = new PictureItem(message, itemFactory);
                        break;
                    case 2:
                    case 16:
                        item = new VoiceChatItem(message, itemFactory);
                        break;
                    case 3:
                        item = new UpgradeTipItem(message, itemFactory);
                        break;
                    case 5:
                        item = new WebclipChatItem(message, itemFactory);
                        break;
                    case 6:
                        item = new GifChatItem(message, itemFactory);
                        break;
                    case 7:
                        item = new LocationItem(message, itemFactory);
                        break;
                    case 8:
                    case 14:
                        item = new VoipChatItem(message, itemFactory);
                        break;
                    case 10:
                        item = new NamecardItem(message, itemFactory);
                        break;
                    case 11:
                        item = new StickerChatItem(message, itemFactory);
                        break;
                    case 12:
                        item = new StickerShareItem(message, itemFactory);
                        break;
                    case 15:
                        item = new RichMediaItem(message, itemFactory);
                        break;
                    case 17:
                        item = new MultiRichMediaItem(message, itemFactory);
                        break;
                    case 501:
                    case 502:
                    case 503:
                    case 510:
                    case 511:
                    case 512:
                    case 513:
                        item = new GroupEventItem(message, itemFactory);
                        break;
                    case 504:
                    case 508:
                        item = new SysMessageItem(message, itemFactory);
                        break;
                    case 505:
                        item = new GroupEventChatItem(message, itemFactory);
                        break;
                    case 506:
                        item = new SayHiRecvItem(message, itemFactory);
                        break;
                    case 507:
                    case 509:
                        item = new GroupRefuseItem(message, itemFactory);
                        break;
                    case 514:
                        item = new FriendDeleteHintItem(message, itemFactory);
                        break;
                    default:
                        item = new UpgradeTipItem(message, itemFactory);
                        break;
                }
                item.setViewState(result.size());
                // Caching the new item means the next rebuild takes the reuse branch for this row.
                rowItems.put(message.getRowid(), item);
                result.add(item);
                if (highLightRowId == message.getRowid()) {
                    item.setPressed(true);
                }
            }
        }
        result.add(new EmptySplitItem());
        return result;
    }

    /**
     * Returns the numeric cocoId of the session, which the send and mark methods use, while
     * queries and drafts use the string target id of the params.
     */
    public long getTargetId() {
        return chatSession.getCocoId();
    }

    /**
     * Queues the event on the work thread; it is silently dropped before onCreate or after
     * onDestroy.
     */
    @Override
    public void postEvent(ChatEvent action) {
        if (workHandler != null) {
            workHandler.post(new MessageTask(action));
        }
    }

    /**
     * Registers this session as the current one, takes over audio callbacks and marks the session
     * read on a separate thread.
     */
    @Override
    public void onStart() {
        ChatMessageHelper.saveSession(sessionModel);
        ChatAudioManager.getInstance().setCallback(this);
        reloadSession();
    }

    /**
     * Clears the current session and releases the audio callback that onStart set.
     */
    @Override
    public void onStop() {
        ChatMessageHelper.saveSession(null);
        ChatAudioManager.getInstance().resume();
        ChatAudioManager.getInstance().setCallback(null);
    }

    /**
     * Stops the work thread so queued events are dropped, then releases the audio callback and the
     * picture manager; postEvent after this does nothing.
     */
    @Override
    public void onDestroy() {
        AZusLog.d("ChatControl", "destroy chat control");
        if (workHandler != null) {
            workHandler.getLooper().quit();
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        this.itemFactory = null;
        ChatAudioManager.getInstance().resume();
        ChatAudioManager.getInstance().setCallback(null);
        if (chatHelper != null) {
            chatHelper.release();
            chatHelper = null;
        }
    }

    /**
     * Runs sendSessionSwitch on a new named thread, so the caller is not blocked by it.
     */
    public void reloadSession() {
        final String targetId = chatSession.getTargetId();
        ThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                sendSessionSwitch(targetId);
            }
        }, "chage session");
    }

    /**
     * Overridable step that marks the target session read with the value 0.
     */
    protected void sendSessionSwitch(String targetId) {
        ChatMessageHelper.markSessionRead(targetId, 0);
    }

    /**
     * Work-thread task that dispatches one event by its type code; codes not listed, such as 8 or
     * 9, do nothing.
     */
    private class MessageTask implements Runnable {
        private ChatEvent action;

        private MessageTask(ChatEvent action) {
            this.action = action;
        }

        @Override
        public void run() {
            if (action == null)
                return;
            switch (action.getType()) {
                case 1:
                    handleLoadLatest(action);
                    break;
                case 2:
                    handleLoadNewer(action);
                    break;
                case 3:
                    handleAddMessage(action);
                    break;
                case 4:
                    handleRemoveMessage(action);
                    break;
                case 5:
                    handleUpdateMessage(action);
                    break;
                case 6:
                    handleClearMessages(action);
                    break;
                case 7:
                    handleLoadAround(action);
                    break;
                case 10:
                    handleLoadFromRow(action);
                    break;
                case 11:
                    handleLoadAroundRow(action);
                    break;
            }
        }
    }

    @Override
    public void sendTextWithMentions(String text, List<ChatMediaRef> relations) {
        List<Long> userIds = new ArrayList<Long>();
        if (relations != null) {
            for (ChatMediaRef ref : relations) {
                // Mentions whose key was deleted from the text are left out; text must not be null
                // when relations are given.
                if (text.contains(ref.key)) {
                    userIds.add(ref.timestamp);
                }
            }
        }
        ChatMessageSender.sendTextToUsers(getTargetId(), text, userIds, getSessionType(),
                MessageProtoConverter.buildRelateMsg(takeDraft()));
    }

    /**
     * Each send takes the stored draft, removing it from the map, and passes it as the related
     * message, so a draft is attached to one send at most.
     */
    @Override
    public void sendFile(File file, long length) {
        ChatMessageSender.sendVoice(getTargetId(), file, length, getSessionType(),
                MessageProtoConverter.buildRelateMsg(takeDraft()));
    }

    @Override
    public void sendContent(SimpleVideoInfo svInfo) {
        ChatMessageSender.sendShare(getTargetId(), svInfo, getSessionType(),
                MessageProtoConverter.buildRelateMsg(takeDraft()));
    }

    @Override
    public void sendLocation(UserLocation location) {
        ChatMessageSender.sendLocation(getTargetId(), location, getSessionType(),
                MessageProtoConverter.buildRelateMsg(takeDraft()));
    }

    @Override
    public void sendNameCard(NameCardInfo info) {
        ChatMessageSender.sendCard(getTargetId(), info, getSessionType(),
                MessageProtoConverter.buildRelateMsg(takeDraft()));
    }


    /**
     * Nothing is done for the target id 10000.
     */
    @Override
    public void markRead() {
        if (10000L == getTargetId())
            return;
        ChatMessageSender.clearMessages(getTargetId());
    }

    @Override
    public void markUnread() {
        if (10000L == getTargetId())
            return;
        ChatMessageSender.resetSession(getTargetId());
    }

    /**
     * Also selects the DAO through getChatDataService, so a subclass that returns another value
     * reads and sends through another store.
     */
    @Override
    public int getSessionType() {
        return 0;
    }

    @Override
    public int getSubType() {
        return 0;
    }

    /**
     * Empty here; subclasses may override it.
     */
    @Override
    public void onFetchProgress(long cocoId) {
    }

    /**
     * Called when an item finishes or is picked: it resets a voice item's play display, tries to
     * play the next voice message and then redraws the list.
     */
    @Override
    public void onItemSelected(Object object) {
        if (object != null && object instanceof VoiceChatItem) {
            ((VoiceChatItem) object).resetPlayUI();
        }
        playNextVoice();

        if (view != null) {
            view.refreshList(false);
        }
    }

    /**
     * Only runs when the audio manager reports a next entry; it plays the first matching voice
     * item in the current list, else it calls next on the manager.
     */
    private void playNextVoice() {
        if (!ChatAudioManager.getInstance().hasNext()) {
            return;
        }

        // The list is in ascending row order, so the first match is the lowest row after the one
        // now playing.
        synchronized (items) {
            for (ListItem item : items) {
                if (!(item instanceof VoiceChatItem))
                    continue;

                VoiceChatItem voiceItem = (VoiceChatItem) item;
                // A match must pass isSelfMessage, be unplayed and have a row id above the current
                // audio id; the list is scrolled to it before playback starts.
                if (voiceItem.isSelfMessage() && voiceItem.isUnplayed()
                        && voiceItem.getRowId() > ChatAudioManager.getInstance().getCurrentId()) {
                    if (view != null) {
                        view.scrollToPosition(voiceItem.getViewState());
                    }

                    ChatAudioManager.getInstance().playItem(voiceItem, true, getSessionType());
                    return;
                }
            }
        }

        // Reached when no item in the list matched.
        ChatAudioManager.getInstance().next();
    }

    /**
     * Only type 0 messages are copied; other types and null are ignored.
     */
    @Override
    public void copyTextMessage(ChatMessageModel message) {
        if (message != null && message.getMsgtype() == 0) {
            ChatNavigator.copyToClipboard(message.getContent());
        }
    }

    /**
     * Deletes the message; if it was the newest row shown, a follow-up message is passed to
     * updateMessageStatus.
     */
    @Override
    public void deleteMessage(ChatMessageModel message) {
        if (message == null)
            return;
        long rowId = message.getRowid();
        ChatMessageDao dao = getChatDataService();
        if (dao == null)
            return;
        dao.deleteMessage(message);
        // The follow-up is the first row the DAO returns from the deleted row id, with the
        // argument 20.
        if (rowId == lastRowId) {
            List<ChatMessageModel> list = new ArrayList<>();
            dao.insertMessages(rowId, chatSession.getTargetId(), 20, list);
            ChatMessageModel next = null;
            if (list.size() > 0) {
                next = list.get(0);
            } else {
                // With no such row, a clone of the deleted message is turned into an empty type 0
                // message and used instead.
                next = message.clone();
                next.setMsgtype(0);
                next.cleanAsEmptyMsg();
            }
            ChatMessageHelper.updateMessageStatus(next);
        }
    }

    /**
     * Sends the stored message again with this controller's session type; null is ignored.
     */
    @Override
    public void retryMessage(ChatMessageModel message) {
        if (message == null) {
            return;
        }
        ChatMessageSender.sendStoredMessage(message, getSessionType());
    }

    /**
     * Opens the forward screen with the message as extra "forward_msg" and request code 9010;
     * without a view nothing is started.
     */
    @Override
    public void forwardMessage(Context context, ChatMessageModel message) {
        Intent intent = new Intent();
        intent.putExtra("forward_msg", message);
        intent.setClass(context, ForwardActivity.class);
        if (view != null)
            view.startActivityForResult(intent, 9010);
    }

    /**
     * Only the two sticker message classes open a sticker detail, by their set id; any other
     * message is ignored.
     */
    @Override
    public void openSticker(Context context, ChatMessageModel message) {
        if (message instanceof StickerChatMessage) {
            StickerHelper.openStickerDetail(context,
                    ((StickerChatMessage) message).getSetID(), false);
        } else if (message instanceof ShareStickerChatMessage) {
            StickerHelper.openStickerDetail(context,
                    ((ShareStickerChatMessage) message).getSetID(), false);
        }
    }

    /**
     * Creates the picture manager on first use; synchronized so two threads do not make two
     * managers. onDestroy releases it.
     */
    @Override
    public synchronized ChatPictureManager getSessionHelper() {
        if (chatHelper == null)
            chatHelper = new ChatPictureManager();
        return chatHelper;
    }

    /**
     * Takes the audio callback again unless the audio manager is paused.
     */
    @Override
    public void registerListener() {
        if (ChatAudioManager.getInstance().isPaused()) {
            return;
        }
        ChatAudioManager.getInstance().setCallback(this);
    }

    /**
     * Only for p2p sessions: shows sync start on the view, then calls addFriend for the session's
     * cocoId.
     */
    @Override
    public void favoriteMessage() {
        if (chatSession.isP2p()) {
            if (view != null)
                view.onSyncStart();
            FriendHelper.addFriend(chatSession.getCocoId(), EPLUGINID.EPLUGINID_P2P_CHAT.getValue());
        }
    }

    /**
     * Only for p2p sessions: shows sync start on the view, then calls blockFriend for the
     * session's cocoId.
     */
    @Override
    public void unfavoriteMessage() {
        if (chatSession.isP2p()) {
            if (view != null)
                view.onSyncStart();
            FriendHelper.blockFriend(chatSession.getCocoId(), EPLUGINID.EPLUGINID_P2P_CHAT.getValue());
        }
    }

    /**
     * Returns the DAO for the current session type; callers check it for null.
     */
    private ChatMessageDao getChatDataService() {
        return ChatMessageSender.getSessionDao(getSessionType());
    }

    /**
     * Stores the draft under the target id, replacing any earlier one, and tells the view with
     * true; a null draft or an unavailable session stores nothing.
     */
    @Override
    public void saveDraft(ChatMessageModel draft) {
        if (draft == null || chatSession.isUnavailable())
            return;
        drafts.put(chatSession.getTargetId(), draft);
        if (view != null)
            view.onConnectionChanged(true);
    }

    /**
     * Reads the draft without removing it.
     */
    @Override
    public ChatMessageModel getDraft() {
        return drafts.get(chatSession.getTargetId());
    }

    /**
     * Removes and returns the draft; the view is told with false only when a draft was there.
     */
    @Override
    public ChatMessageModel takeDraft() {
        ChatMessageModel draft = drafts.remove(chatSession.getTargetId());
        if (draft != null && view != null)
            view.onConnectionChanged(false);
        return draft;
    }

    /**
     * Invalid when there are no params or the session reports itself unavailable.
     */
    @Override
    public boolean isSessionInvalid() {
        return chatSession == null || chatSession.isUnavailable();
    }

    /**
     * Highlights a message found by row id and timestamp, scrolling to it if it is loaded or
     * loading around it if it is older than the list.
     */
    @Override
    public void locateMessage(long messageRowId, long timeStamp) {
        clearHighlight();
        ChatMessageDao dao = getChatDataService();
        if (dao == null)
            return;
        // The lookup runs on the caller's thread; when it finds nothing, the view gets onSyncEnd
        // and the highlight stays cleared.
        ChatMessageModel model = dao.findMessage(messageRowId, timeStamp);
        if (model == null) {
            if (view != null)
                view.onSyncEnd();
            return;
        }
        highLightRowId = model.getRowid();
        // Rows at or after firstRowId are looked up in the item cache; a row in range with no
        // cached item changes nothing on screen.
        if (model.getRowid() >= firstRowId) {
            BaseChatMessageItem item = rowItems.get(model.getRowid());
            if (item != null) {
                if (view != null) {
                    view.onCountChanged(item.getViewState());
                    item.setPressed(true);
                }
            }
        } else {
            // Older rows need a reload; the posted event loads around the row, and buildItems then
            // presses the item because highLightRowId matches.
            postEvent(ChatEvent.ofCocoIdNotice(model.getRowid()));
        }
    }

    /**
     * Unpresses the highlighted item if it is still cached and resets the row id to -1; when
     * nothing is highlighted it does nothing.
     */
    public void clearHighlight() {
        if (highLightRowId > 0) {
            BaseChatMessageItem item = rowItems.get(highLightRowId);
            if (item != null)
                item.setPressed(false);
            highLightRowId = -1;
        }
    }

    /**
     * Shows the view's loading dialog if a view is attached.
     */
    @Override
    public void showLoading() {
        if (view != null)
            view.showLoadingDialog();
    }

}
