/*
 * Posts and cancels the app's status-bar notifications from one eagerly created singleton. Chat
 * messages enter through showChatMessage or showChatMessages, which resolve a display name and
 * cached avatar path, bump per-session counts in notificationCounts under its lock, and hand off
 * to postChatNotification. That method picks title, content, ticker and tap intent from how many
 * sessions and messages are pending, then calls postNotification, which adds sound, vibration and
 * a large icon. Every path ends in buildNotification. Each kind of notification reuses a fixed id,
 * so a new post replaces the previous one of that kind and the cancel methods clear it by that id.
 */
package com.braranor.sollezo.badge;

import static com.braranor.sollezo.utils.emoji.EmojiSpannableFactory.buildEmojiSpannable;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.groupnearby.GroupNearbyListActivity;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.VoipChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.NamecardChatMessage;
import com.braranor.sollezo.ui.login.ChangeLoginActivity;
import com.braranor.sollezo.ui.login.SolleZo;
import com.braranor.sollezo.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotifier {
    public static final String TAG = "a";

    @SuppressLint("UseSparseArrays")
    private final Map<Integer, Notification> notifications = new HashMap<Integer, Notification>();

    /**
     * Maps "sessionId_sessionType" keys to the number of messages notified for that session; its
     * size is the number of sessions folded into the chat notification, and the map itself is the
     * lock for all chat counting.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<String, Integer> notificationCounts = new HashMap<String, Integer>();

    /**
     * Running total kept beside the per-session counts: incremented once per show call, reduced by
     * a session's count on cancel and reset to 0 on clear.
     */
    private int notificationCount = 0;

    private static MessageNotifier instance = new MessageNotifier();

    private long lastVibrateTime = 0;
    private long lastSoundTime = 0;
    /**
     * Flipped each time the non-preview ticker is built, so that ticker alternates between having
     * a trailing space and not.
     */
    private boolean showPreviewTitle = true;
    /**
     * Incremented for every built notification so each PendingIntent gets its own request code and
     * FLAG_UPDATE_CURRENT never rewrites an earlier one.
     */
    private int requestCode = 0;

    /**
     * Fallback large icon for the pre-Lollipop path in setLargeIcon; it is decoded when the
     * singleton is built at class load, so the application context must already exist then.
     */
    private Bitmap defaultIcon = BitmapFactory.decodeResource(CocoApplication.getAppContext().getResources(),
            R.drawable.icon_notification);

    public static MessageNotifier getInstance() {
        return instance;
    }

    /**
     * The default argument is evaluated on every call, so RingtoneManager is queried even when a
     * sound setting is stored.
     */
    public static String getNotifySoundUri() {
        return SettingsHelper.getStringSetting("notify_sound_uri", getDefaultSoundUri());
    }

    /**
     * Uses the system default notification ringtone, or the "notify_sound_uri_none" sentinel when
     * the device has none; that sentinel is what isValidSoundUri and isSoundEnabled treat as sound
     * turned off.
     */
    private static String getDefaultSoundUri() {
        String defaultSoundUri = "notify_sound_uri_none";
        Uri nDefaultSoundUri = RingtoneManager
                .getActualDefaultRingtoneUri(CocoApplication.getAppContext(), RingtoneManager.TYPE_NOTIFICATION);
        if (nDefaultSoundUri != null) {
            defaultSoundUri = nDefaultSoundUri.toString();
        }
        return defaultSoundUri;
    }

    public static void setNotifySoundUri(String uri) {
        SettingsHelper.setNotifySoundUri(uri);
    }

    public static boolean isValidSoundUri(String uri) {
        return !"notify_sound_uri_none".equals(uri);
    }

    /**
     * Leaves notification.sound untouched when sound is turned off.
     */
    private static void applyNotificationSound(Notification notification) {
        String uri = getNotifySoundUri();
        if (isValidSoundUri(uri)) {
            notification.sound = Uri.parse(uri);
        }
    }

    public static boolean isSoundEnabled() {
        return !"notify_sound_uri_none".equals(getNotifySoundUri());
    }

    /**
     * Posts or refreshes the chat notification for one message. It returns without posting when
     * the message or its session id is empty, or when UserManager2 does not know the sender.
     * Otherwise it counts the message against its session key and then builds the notification.
     */
    public void showChatMessage(ChatMessageModel message, boolean isCalling, boolean isInChat, int sessionType,
            boolean callReturn) {
        if (message == null || TextUtils.isEmpty(message.getSessionid())) {
            return;
        }

        // get avatar path
        String avatarPath = null;
        String showName = null;
        UserModel user = UserManager2.getUserById(message.getFromuid());
        if (user == null) {
            return;
        }
        avatarPath = toAvatarPath(user.getAvatarPrevUrl());

        showName = user.getDisplayName();

        // 如果是通话消息，如果不是好友，不显示昵称和头像
        if ((message.getMsgtype() == 14
                || message.getMsgtype() == 8)
                && !FriendHelper.isFriend(message.getFromuid())) {
            showName = user.getCocoNumber();
            avatarPath = null;
        }
        // 如果是平台消息，显示小助手
        if (message.getSessionType() == 4) {
            // For session type 4 the platform info replaces the sender's name and avatar; without
            // platform info the raw sender id becomes the name and no avatar is shown.
            PlatformInfoModel platformInfo = PlatformInfoHelper.getPlatformInfo(message.getFromuid());
            if (platformInfo != null) {
                showName = platformInfo.getName();
                avatarPath = toAvatarPath(platformInfo.getAvatarPrevUrl());
            } else {
                showName = "" + message.getFromuid();
                avatarPath = null;
            }
        }
        // Counting and posting run under the same lock, so the totals that postChatNotification
        // reads match the map that cancelChatNotification and clearChatNotifications change.
        synchronized (notificationCounts) {
            String key = message.getSessionid() + "_" + sessionType;
            AZusLog.d(TAG, "showNotification key=" + key);

            notificationCount++;
            // If the increment wraps past Integer.MAX_VALUE into a negative value, the total
            // restarts at 1.
            if (notificationCount < 1) {
                notificationCount = 1;
            }

            // Each call adds one message to its session; for example, a third message in session
            // "42_0" takes that count from 2 to 3.
            int count = notificationCounts.containsKey(key) ? notificationCounts.get(key) + 1 : 1;
            notificationCounts.put(key, count);

            // messageCount is the total over every session, so with {"42_0":3, "7_1":2} it is 5,
            // not this session's 3.
            int messageCount = 0;
            for (Integer value : notificationCounts.values()) {
                messageCount += value;
            }

            postChatNotification(showName, sessionType, message, messageCount, isCalling, isInChat, avatarPath,
                    callReturn);
        }
    }

    /**
     * Must be called while holding the notificationCounts lock, because it reads the map's size
     * more than once and postNotification reads it again for the icon. Example: counts {"42_0":3,
     * "7_1":2} give two sessions, so the title becomes the app name, the content reports 2
     * contacts and 5 messages, and a tap opens MainTabActivity on tab 0. With only {"42_0":3}, a
     * tap opens that chat and, with preview on, the content reports 3 messages.
     */
    private void postChatNotification(String showName, int sessionType, ChatMessageModel message, int messageCount,
                                      boolean isCalling, boolean isInChat, String avatarPath, boolean callReturn) {
        String title = showName;
        boolean isMessagePreview = SettingsHelper.isMessagePreview();
        // 提示信息的数字长度大于一
        int countMax = 1;
        String content = null;
        Context context = CocoApplication.getAppContext();
        Intent mainIntent = null;
        if (notificationCounts.size() > countMax) {
            content = String.format(context.getString(R.string.notification_more_than_one_cantact),
                    notificationCounts.size(), messageCount);
            title = context.getString(R.string.app_name);

            mainIntent = new Intent(context, MainTabActivity.class);
            mainIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mainIntent.putExtra("tabActiveIndex", 0);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            if (sessionType == 0) {
                mainIntent = ChatNavigator.createChatIntent(context, message.getSessionid(), sessionType);
            } else {
                mainIntent = ChatNavigator.createChatIntent(context, message.getSessionid(), sessionType);
            }
            // notification 在home 界面中的intent flag
            mainIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isMessagePreview) {
                // Several messages from the single session show a count instead of a per-type
                // description; only a lone message reaches the switch.
                if (messageCount > countMax) {
                    content = String.format(context.getString(R.string.notification_more_than_one_msg), messageCount);
                } else {
                    // Media types get a bracketed label, text types get their content cut by
                    // AppUtils.truncate to 40, and any unlisted type falls back to "[...]".
                    switch (message.getMsgtype()) {
                        case 1:
                        case 4:
                            content = "[" + context.getString(R.string.Photo) + "]";
                            break;
                        case 8:
                        case 14:
                            // Messages of these two types must be VoipChatMessage instances, or
                            // the cast throws ClassCastException.
                            VoipChatMessage voipMessage = (VoipChatMessage) message;
                            voipMessage.decodeBlob();
                            content = context.getString(R.string.call_incoming_voice);
                            break;
                        case 3:
                            content = "[" + context.getString(R.string.VIDEO) + "]";
                            break;
                        case 2:
                            content = "[" + context.getString(R.string.inbox_p2p_voice) + "]";
                            break;
                        case 7:
                            content = "[" + context.getString(R.string.send_location_title) + "]";
                            break;
                        case 5:
                            content = "[" + context.getString(R.string.chats_descriptor_web_clip) + "]";
                            break;
                        case 15:
                        case 17:
                        case 0:
                            content = AppUtils.truncate(message.getContent(), 40);
                            break;
                        case 11:
                            content = "[" + context.getString(R.string.chats_descriptor_sticker) + "]";
                            break;
                        case 10:
                            // The name card text needs the blob decoded first so the card's
                            // display name is available for the format string.
                            NamecardChatMessage namecardMessage = (NamecardChatMessage) message;
                            namecardMessage.decodeBlob();
                            content = context.getString(R.string.forward_namecard_inbox_other, showName,
                                    namecardMessage.getDisplayName());
                            break;
                        case 12:
                            content = "[" + context.getString(R.string.stickercenter_sticker_share) + "]";
                            break;
                        case 6:
                            content = "[" + context.getString(R.string.coco_gif) + "]";
                            break;
                        case 1000: // notification
                            content = "[" + message.getContent() + "]";
                            break;
                        default:
                            content = "[...]";
                            break;
                    }
                }
            } else {
                // With preview off, neither sender nor text is revealed: the content is a fixed
                // string plus a space and the title is the app name.
                content = context.getString(R.string.message_not_preview_title) + " ";
                title = context.getString(R.string.app_name);
            }
        }

        String ticker = null;
        // The ticker follows the same branching as the content: several sessions reuse the summary
        // content, several messages from one sender get the sender's name prefixed, and a single
        // message gets a sender-formatted string chosen by type.
        if (isMessagePreview) {
            if (notificationCounts.size() > 1) {
                ticker = content;
            } else {
                if (messageCount > 1) {
                    ticker = showName + " " + content;
                } else {
                    // Unlike the content switch, type 13 has its own ticker here, while types 3
                    // and 4 fall to the default format.
                    switch (message.getMsgtype()) {
                        case 1: {
                            String photo = context.getString(R.string.IMAGE);
                            ticker = String.format(photo, showName);
                            break;
                        }
                        case 8:
                        case 14: {
                            VoipChatMessage voipMessage = (VoipChatMessage) message;
                            voipMessage.decodeBlob();
                            ticker = context.getString(R.string.call_incoming_voice);
                            break;
                        }
                        case 2: {
                            String voice = context.getString(R.string.VOICE);
                            ticker = String.format(voice, showName);
                            break;
                        }
                        case 7: {
                            String location = context.getString(R.string.send_notification_location);
                            ticker = String.format(location, showName);
                            break;
                        }
                        case 5: {
                            String clip = context.getString(R.string.send_notification_webclip);
                            ticker = String.format(clip, showName);
                            break;
                        }
                        case 6: {
                            String gif = context.getString(R.string.coco_notification_gif);
                            ticker = String.format(gif, showName);
                            break;
                        }
                        case 13: {
                            String cookoo = context.getString(R.string.send_notification_secretphoto);
                            ticker = String.format(cookoo, showName);
                            break;
                        }
                        case 15:
                        case 17:
                        case 0: {
                            ticker = showName + ": " + message.getContent();
                            break;
                        }
                        case 11: {
                            String stickerMessage = context.getString(R.string.send_notification_sticker);
                            ticker = String.format(stickerMessage, showName);
                            break;
                        }
                        case 10: {
                            String namecardMessage = context.getString(R.string.send_notification_namecard);
                            ticker = String.format(namecardMessage, showName);
                            break;
                        }
                        case 12: {
                            String namecardMessage = context.getString(R.string.share_sticker_set);
                            ticker = String.format(namecardMessage, showName);
                            break;
                        }
                        case 1000: { // notification
                            ticker = message.getContent();
                            break;
                        }
                        default: {
                            String cocoMessage = context.getString(R.string.COCO);
                            ticker = String.format(cocoMessage, showName);
                            break;
                        }
                    }
                }
            }
        } else {
            // Without preview, several sessions show the summary content and a single session
            // shows the fixed title, alternating its trailing space.
            if (notificationCounts.size() > 1) {
                ticker = content;
            } else {
                ticker = context.getString(R.string.message_not_preview_title);
                // alternate the trailing space so consecutive tickers differ
                if (!showPreviewTitle) {
                    ticker += " ";
                }

                showPreviewTitle = !showPreviewTitle;
            }
        }

        if (!isMessagePreview && content == null && ticker == null && showName != null) {
            content = context.getString(R.string.COCO, showName);
            ticker = context.getString(R.string.message_not_preview_title);
            if (!showPreviewTitle) {
                ticker += " ";
            }
            showPreviewTitle = !showPreviewTitle;
        }

        // The chat notification always uses id 1024, so each post replaces the previous one; the
        // message's display time becomes its timestamp.
        postNotification(1024, mainIntent, buildEmojiSpannable(ticker),
                buildEmojiSpannable(title), buildEmojiSpannable(content), message.getDisplaytime(), isCalling, isInChat,
                avatarPath, callReturn);
    }

    /**
     * Batch form for one session. A one-element list is handed to showChatMessage; otherwise the
     * first message supplies the session id and content, and the name and avatar come from the
     * group, nearby group or user for session types 1, 3 and 0.
     */
    public void showChatMessages(List<ChatMessageModel> messages, boolean isCalling, boolean isInChat,
            int sessionType, boolean callReturn) {
        if (messages == null || messages.size() == 0) {
            return;
        }

        if (messages.size() == 1) {
            showChatMessage(messages.get(0), isCalling, isInChat, sessionType, callReturn);
            return;
        }
        ChatMessageModel message = messages.get(0);

        // get avatar path
        String avatarPath = null;
        String showName = null;
        // Session ids must parse as long for these types. Any other session type leaves showName
        // and avatarPath null.
        if (sessionType == 1) {
            GroupModel model = GroupHelper.getGroup(Long.parseLong(message.getSessionid()));
            if (model == null) {
                return;
            }
            avatarPath = toAvatarPath(model.getGroupAvatar());
            showName = model.getDisplayName();
        } else if (sessionType == 3) {
            GroupModel model = GroupNearbyHelper.getGroupNearby(Long.parseLong(message.getSessionid()));
            if (model == null) {
                return;
            }
            avatarPath = toAvatarPath(model.getGroupAvatar());
            showName = model.getDisplayName();
        } else if (sessionType == 0) {
            UserModel user = UserManager2.getUserById(Long.parseLong(message.getSessionid()));
            if (user == null) {
                return;
            }
            avatarPath = toAvatarPath(user.getAvatarPrevUrl());
            showName = user.getDisplayName();
        }

        synchronized (notificationCounts) {
            String key = message.getSessionid() + "_" + sessionType;
            AZusLog.d(TAG, "showNotification key=" + key);

            notificationCount++;
            if (notificationCount < 1) {
                notificationCount = 1;
            }

            // Adds the whole batch at once: a session at 2 that receives 3 messages goes to 5, and
            // a new session starts at the batch size.
            int count = (notificationCounts.containsKey(key) ? notificationCounts.get(key) : 0) + messages.size();
            notificationCounts.put(key, count);

            int messageCount = 0;
            for (Integer value : notificationCounts.values()) {
                messageCount += value;
            }
            postChatNotification(showName, sessionType, message, messageCount, isCalling, isInChat, avatarPath,
                    callReturn);
        }
    }

    /**
     * Maps a remote avatar URL to its local cache path; null in gives null out. The file may not
     * exist yet, and postNotification checks for that.
     */
    private String toAvatarPath(String avatarUrl) {
        String avatarPath = null;
        if (avatarUrl != null) {
            avatarPath = FileCacheStore.getCacheFilePath(avatarUrl);
        }
        return avatarPath;
    }

    public void cancelSessionExpiredNotification() {
        cancelNotification(1029);
    }

    public void cancelMiscNotification() {
        cancelNotification(1025);
    }

    public void cancelAlertNotification() {
        cancelNotification(1036);
    }

    public void cancelNearbyNotification() {
        cancelNotification(1035);
    }

    /**
     * Drops one session's count and cancels the shared chat notification id 1024, even if other
     * sessions still have counts; the next chat post rebuilds it from the counts that remain.
     */
    public void cancelChatNotification(long remoteId, int sessionType) {
        String key = remoteId + "_" + sessionType;
        synchronized (notificationCounts) {
            if (notificationCounts.containsKey(key)) {
                notificationCount -= notificationCounts.get(key);
                notificationCounts.remove(key);
            }
            cancelNotification(1024);
        }
    }

    /**
     * Covers the alert, chat, misc and nearby ids; the call, session-expired and launch
     * notifications are not cancelled here.
     */
    public void cancelAllNotifications() {
        cancelAlertNotification();
        clearChatNotifications();
        cancelMiscNotification();
        cancelNearbyNotification();
    }

    /**
     * Resets both counters, so the next chat notification starts from a single session.
     */
    public void clearChatNotifications() {
        synchronized (notificationCounts) {
            notificationCount = 0;
            notificationCounts.clear();
            cancelNotification(1024);
        }
    }

    public void cancelCallNotification() {
        NotificationManager mgr = (NotificationManager) CocoApplication.getAppContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        mgr.cancel(1028);
    }

    /**
     * Posts under id 1028, the id cancelCallNotification clears. The tap_return_call text plus the
     * subtitle serve as both content and ticker. It goes straight to buildNotification, so no
     * sound, vibration or throttling is applied and no large icon is set.
     */
    public void showCallNotification(String showName, Intent intent, String subtitle) {
        Context context = CocoApplication.getAppContext();
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Spannable title = buildEmojiSpannable(showName);
        String returnCallContent = context.getResources().getString(R.string.tap_return_call) + " - " + subtitle;
        Spannable content = buildEmojiSpannable(returnCallContent);
        long when = System.currentTimeMillis();
        Spannable ticker = buildEmojiSpannable(returnCallContent);
        Notification notification = buildNotification(intent, ticker, title, content, when, null);
        mgr.notify(1028, notification);
    }

    /**
     * Returns true at most once per 10 seconds. For example, 4000 ms after the last vibration it
     * returns false, and at 12000 ms it returns true and moves the window. When isInChat is false,
     * alerts are suppressed or silent mode is on, it returns false without touching the timestamp.
     */
    public boolean shouldVibrate(boolean isInChat) {
        if (!isInChat || AppUtils.isAlertSuppressed()) {
            return false;
        }
        if (isSilentMode()) {
            return false;
        }
        long now = System.currentTimeMillis();

        if (now - lastVibrateTime < 10000) {
            return false;
        }

        lastVibrateTime = now;
        return true;
    }

    /**
     * Same 10-second throttle as shouldVibrate, with its own timestamp, so sound and vibration are
     * limited independently.
     */
    public boolean shouldPlaySound(boolean isInChat) {
        if (!isInChat || AppUtils.isAlertSuppressed()) {
            return false;
        }
        if (isSilentMode())
            return false;
        long now = System.currentTimeMillis();

        if (now - lastSoundTime < 10000) {
            return false;
        }

        lastSoundTime = now;
        return true;
    }

    /**
     * Returns false, so the silent-mode checks here and in buildNotification never suppress
     * anything.
     */
    public boolean isSilentMode() {
        return false;
    }

    // 未登录时 掉线通知
    public void showSessionExpiredNotification() {

        Context context = CocoApplication.getAppContext();
        Intent loginIntent = new Intent(context, ChangeLoginActivity.class);
        loginIntent.putExtra("tabActiveIndex", 0);
        loginIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationManager notificationManager = (NotificationManager) CocoApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses id 1029 with a timestamp of 0 and no large icon. It bypasses postNotification, so
        // no sound or vibration is applied.
        notificationManager.notify(1029,
                buildNotification(loginIntent, buildEmojiSpannable(String.format(context
                        .getString(R.string.signin_session_expired))), buildEmojiSpannable(context
                        .getString(R.string.app_name)),
                        buildEmojiSpannable(context.getString(R.string.signin_session_expired)), 0, null));
    }

    /**
     * Posts id 1037, which opens the launcher activity. The title serves as both ticker and
     * content while bracketMessage becomes the title, and sound is applied without throttling
     * because callReturn is false.
     */
    public void showLaunchNotification(String title, String bracketMessage) {
        Intent launchIntent = new Intent(CocoApplication.getAppContext(), SolleZo.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        postNotification(1037, launchIntent, buildEmojiSpannable(title),
                buildEmojiSpannable(bracketMessage), buildEmojiSpannable(title), 0, true, false, null, false);
    }

    public void showGroupNearbyNotification(String showName, String content, String avatarUrl, long sessionId) {
        //make sure dao is ready
        boolean isAllow = false;
        // If the DAO is not ready yet, the plugin check is skipped and posting is allowed.
        if (DaoManager.getInstance().getSnsTopicDao() != null)
            isAllow = DaoManager.getInstance().getSnsTopicDao().isPluginMgrEnabled();
        else
            isAllow = true;
        // Returns early when this nearby session is silenced, when alerts or nearby notifications
        // are turned off, or when the plugin check fails.
        if (SilentHelper.isSilent(sessionId, 3) || !SettingsHelper.isNotificationAlert()
                || !SettingsHelper.isNotificationNearby() || !isAllow)
            return;
        Intent mainIntent = new Intent(CocoApplication.getAppContext(), GroupNearbyListActivity.class);
        // notification 在home 界面中的intent flag
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sound follows whether a notification sound is set, and vibration follows the vibrate
        // setting; these are passed as postNotification's isCalling and isInChat.
        boolean isCalling = isSoundEnabled();
        boolean isInChat = SettingsHelper.isNotificationVibrate();
        postNotification(1035, mainIntent, buildEmojiSpannable(showName),
                buildEmojiSpannable(content), buildEmojiSpannable(showName), 0, isCalling, isInChat, toAvatarPath(avatarUrl), false);
    }

    /**
     * Alert, titled and friend-request notifications share id 1036, so each replaces whichever of
     * them was last shown.
     */
    public void showAlertNotification(String message, boolean isCalling, boolean isInChat, boolean callReturn) {
        Intent pushIntent = new Intent(CocoApplication.getAppContext(), MainTabActivity.class);
        pushIntent.putExtra("tabActiveIndex", 0);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pushIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // callReturn is passed as true whatever the parameter says, so sound and vibration go
        // through the 10-second throttle.
        postNotification(1036, pushIntent, buildEmojiSpannable(message), buildEmojiSpannable("CoCo"),
                buildEmojiSpannable(message), 0, isCalling, isInChat, null, true);
    }

    public void showTitledNotification(String title, String content, boolean isCalling, boolean isInChat, boolean callReturn) {
        Intent pushIntent = new Intent(CocoApplication.getAppContext(), MainTabActivity.class);
        pushIntent.putExtra("tabActiveIndex", 0);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pushIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        postNotification(1036, pushIntent, buildEmojiSpannable(title), buildEmojiSpannable(content),
                buildEmojiSpannable(title), 0, isCalling, isInChat, null, true);
    }

    public void showFriendRequestNotification(String showName, boolean isCalling, boolean isInChat, boolean callReturn) {
        Intent pushIntent = new Intent(CocoApplication.getAppContext(), MainTabActivity.class);
        // Tab index 1, where the other MainTabActivity intents use 0.
        pushIntent.putExtra("tabActiveIndex", 1);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pushIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Resources res = CocoApplication.getAppContext().getResources();
        String message = String.format(res.getString(R.string.push_notify_request_friend), showName);
        postNotification(1036, pushIntent, buildEmojiSpannable(message), buildEmojiSpannable("CoCo"),
                buildEmojiSpannable(message), 0, isCalling, isInChat, null, callReturn);
    }

    /**
     * Builds and posts one notification under notifDescriptor. The large icon is decoded from the
     * icon file at 40 dp square only when the file exists and fewer than two chat sessions are
     * tracked, so summaries show no avatar. isCalling turns on sound and isInChat turns on
     * vibration. With callReturn false they apply directly; with callReturn true they also need
     * shouldPlaySound or shouldVibrate to pass. Exceptions from NotificationManager.notify are
     * logged and dropped.
     */
    private void postNotification(int notifDescriptor, Intent intent, Spannable ticker, Spannable title,
                                  Spannable content, long when, boolean isCalling, boolean isInChat, String icon, boolean callReturn) {

        Bitmap iconBitmap = null;
        if (notificationCounts.size() < 2 && icon != null) {
            final int imageSize = AppUtils.dipToPx(40);
            File iconFile = new File(icon);
            if (iconFile.exists()) {
                iconBitmap = AppUtils.decodeBitmap(iconFile, imageSize, imageSize);
            }
        }
        Notification notification = buildNotification(intent, ticker, title, content, when, iconBitmap);

        if (isCalling && (!callReturn || shouldPlaySound(isCalling))) {
            applyNotificationSound(notification);
        }

        if (isInChat && (!callReturn || shouldVibrate(isInChat))) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            notification.vibrate = new long[0];
        }

        NotificationManager mgr = (NotificationManager) CocoApplication.getAppContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        try {
            mgr.notify(notifDescriptor, notification);
        } catch (Exception e) {
            AZusLog.e(TAG, e);
        }
    }

    /**
     * Shared builder for every notification. A fresh request code on each call keeps each
     * PendingIntent distinct, and the title is flattened to plain text with String.valueOf. Unless
     * silent mode is on, it adds an LED blinking 300 ms on and 1000 ms off. It marks the
     * notification auto-cancel so a tap dismisses it, and on pre-Lollipop devices it writes the
     * bitmap into the content view through setLargeIcon.
     */
    private Notification buildNotification(Intent intent, Spannable ticker, Spannable title, Spannable content,
            long when, Bitmap bitmap) {
        String truncatedMessage = String.valueOf(title);

        Context context = CocoApplication.getAppContext();
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, requestCode++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(truncatedMessage)
                .setContentText(content).setContentIntent(pendingNotificationIntent).setTicker(ticker).setWhen(when)
                .setSmallIcon(R.drawable.icon_small_o)
                .setLargeIcon(bitmap)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(context.getResources().getColor(
                        R.color.green_75bf1c));

        Notification notification = builder.build();
        if (!isSilentMode()) {
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = 0xFF00FF00; // argb
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = when;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLargeIcon(notification, bitmap);
        }
        return notification;
    }

    /**
     * Cancels only the system notification; the chat counts are reset by the callers themselves.
     */
    private void cancelNotification(int id) {
        NotificationManager mgr = (NotificationManager) CocoApplication.getAppContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        mgr.cancel(id);
        notifications.remove(id);
    }

    /**
     * Falls back to defaultIcon when the bitmap is null or recycled, then looks up the platform's
     * internal icon view id by reflection and sets the bitmap on the notification's content view.
     * Any failure in the lookup or the set is silently ignored.
     */
    @SuppressLint("NewApi")
    private void setLargeIcon(Notification notification, Bitmap icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.largeIcon = icon;
            return;
        }

        Bitmap iconBitmap = icon;
        if (icon == null || icon.isRecycled()) {
            iconBitmap = defaultIcon;
        }
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$id");
            Field field = clazz.getField("icon");
            field.setAccessible(true);
            int iconId = field.getInt(null);
            notification.contentView.setImageViewBitmap(iconId, iconBitmap);
        } catch (Exception e) {
        }
    }
}
