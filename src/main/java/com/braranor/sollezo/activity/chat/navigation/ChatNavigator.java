/*
 * Builds intents for the chat and friend-info screens, reads the chat extras back, and offers
 * small chat actions. These are clipboard copy, send sounds, sender and mention checks, and lookup
 * of other apps that handle SMS or map intents. Extras use the fixed keys CHAT_SESSIONID,
 * CHAT_TYPE and CHAT_TEXT, so the getters here must match startChat and createChatIntent. The SMS
 * app package is found once and cached in a static field.
 */
package com.braranor.sollezo.activity.chat.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.ChatActivity;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.SoundEffectPlayer;

import java.util.List;

/**
 * Centralized helper for launching chat related screens and common chat actions.
 */
public final class ChatNavigator {

    /**
     * Cached package of the SMS app used by shareViaSms. It is cleared when a send throws, so the
     * next call searches again.
     */
    private static String smsPackageName;

    public static String getSessionIdFromIntent(Intent intent) {
        return intent.getStringExtra("CHAT_SESSIONID");
    }

    /**
     * Returns -1 when the intent has no CHAT_TYPE extra.
     */
    public static int getChatTypeFromIntent(Intent intent) {
        return intent.getIntExtra("CHAT_TYPE", -1);
    }

    /**
     * openChat, openGroupChat and openNearbyChat pass types 0, 1 and 3. These are the same session
     * type values ChatMessageSender uses for its contact, chat-cache and topic-cache DAOs.
     */
    public static void openChat(Context context, String sessionId) {
        startChat(context, sessionId, 0, null);
    }

    public static void openGroupChat(Context context, String sessionId) {
        startChat(context, sessionId, 1, null);
    }

    public static void openNearbyChat(Context context, String sessionId) {
        startChat(context, sessionId, 3, null);
    }

    /**
     * Does nothing for a null or empty session id. CHAT_TEXT is added only when forwardText is
     * non-null, so an empty string is still passed on.
     */
    public static void startChat(Context context, String sessionId, int type, String forwardText) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("CHAT_SESSIONID", sessionId);
        intent.putExtra("CHAT_TYPE", type);
        if (forwardText != null) {
            intent.putExtra("CHAT_TEXT", forwardText);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the same extras as startChat without starting the activity and without checking the
     * session id.
     */
    public static Intent createChatIntent(Context context, String sessionId, int chatType) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("CHAT_SESSIONID", sessionId);
        intent.putExtra("CHAT_TYPE", chatType);
        return intent;
    }

    public static void openFriendInfo(Context context, long cocoId, int fromSource) {
        Intent intent = new Intent();
        intent.putExtra("cocoIdIndex", cocoId);
        intent.putExtra("intent_from_source", fromSource);
        intent.setClass(context, FriendInfoActivity.class);
        context.startActivity(intent);
    }

    public static void copyToClipboard(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Uses the deprecated android.text.ClipboardManager, hence the suppression. Empty or null
        // content is never copied.
        @SuppressWarnings("deprecation")
        ClipboardManager clip = (ClipboardManager) CocoApplication.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(content);
    }

    /**
     * Plays the send sound only when no voice recording is in progress and the device is not in
     * silent mode. endCallIfAllowed applies the same check before playing the sent sound.
     */
    public static void startCallIfAllowed() {
        if (!ChatAudioManager.getInstance().isRecording() && !AppUtils.isSilentMode()) {
            SoundEffectPlayer.getInstance().playSend();
        }
    }

    public static void endCallIfAllowed() {
        if (!ChatAudioManager.getInstance().isRecording() && !AppUtils.isSilentMode()) {
            SoundEffectPlayer.getInstance().playSent();
        }
    }

    /**
     * A message counts as incoming when its sender id differs from the current user's id. With no
     * message or no logged-in user, the result is false.
     */
    public static boolean isIncomingMessage(ChatMessageModel message) {
        if (message == null) {
            return false;
        }
        CurrentUser cu = CurrentUserManager.getCurrentUser();
        return cu != null && message.getFromuid() != cu.getUserId();
    }

    /**
     * Opens the cached SMS app with uri as the ACTION_SENDTO target and msg as the sms_body extra.
     * If no other app handles SMS, it returns silently. Any exception clears the cache and is only
     * printed.
     */
    public static void shareViaSms(Context context, Uri uri, String msg) {
        try {
            if (TextUtils.isEmpty(smsPackageName)) {
                smsPackageName = findSmsAppPackage(context);
            }
            if (TextUtils.isEmpty(smsPackageName)) {
                return;
            }
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            sendIntent.setPackage(smsPackageName);
            sendIntent.putExtra("sms_body", msg);
            context.startActivity(sendIntent);
        } catch (Exception e) {
            smsPackageName = null;
            e.printStackTrace();
        }
    }

    /**
     * Queries activities for an smsto: intent and returns the first package that is not this app,
     * or null when there is none.
     */
    private static String findSmsAppPackage(Context context) {
        String selfAppPgName = context.getApplicationInfo().packageName;
        Uri uri = Uri.parse("smsto://");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> pkgApps = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (pkgApps.size() > 0) {
            for (ResolveInfo info : pkgApps) {
                final String pgName = info.activityInfo.packageName;
                if (selfAppPgName.equals(pgName)) {
                    continue;
                }
                return pgName;
            }
        }
        return null;
    }

    public static boolean isMentionedMe(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        UserModel um = CurrentUserManager.getCurrentUser();
        if (um == null) {
            return false;
        }
        if (um != null && !TextUtils.isEmpty(um.getName())
                && msg.indexOf("@" + um.getName()) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same search as findSmsAppPackage, but for a geo:latitude,longitude view intent,
     * e.g. geo:1.5,2.5.
     */
    public static String findMapAppPackage(Context context, double latitude, double longitude) {
        String selfAppPgName = context.getApplicationInfo().packageName;
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> pkgApps = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (pkgApps.size() > 0) {
            for (ResolveInfo info : pkgApps) {
                final String pgName = info.activityInfo.packageName;
                if (selfAppPgName.equals(pgName)) {
                    continue;
                }
                return pgName;
            }
        }
        return null;
    }

    /**
     * Shows the voip_during_call string as a short toast through the application context, so no
     * activity is needed.
     */
    public static void showCallInProgressToast() {
        Toast.makeText(CocoApplication.getAppContext(), R.string.voip_during_call, Toast.LENGTH_SHORT).show();
    }
}
