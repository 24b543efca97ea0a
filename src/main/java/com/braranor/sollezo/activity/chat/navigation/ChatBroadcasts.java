/*
 * Sends chat events as local broadcasts, one Intent action per event. Each broadcast carries the
 * session id under KEY_SESSIONID plus any event-specific integer, so receivers must match these
 * action and extra names exactly.
 */
package com.braranor.sollezo.activity.chat.navigation;

import android.content.Intent;

import com.braranor.sollezo.utils.LocalBroadcastHelper;

/**
 * Convenience helpers to send broadcasts for chat events.
 */
public class ChatBroadcasts {

    /**
     * inputType goes under KEY_INPUTTYPE. The action is spelled ACTION_CHAT_INPUTING, and
     * receivers must use that exact spelling.
     */
    public static void broadcastInputting(long sessionId, int inputType) {
        Intent intent = new Intent("ACTION_CHAT_INPUTING");
        intent.putExtra("KEY_INPUTTYPE", inputType);
        intent.putExtra("KEY_SESSIONID", sessionId);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    public static void broadcastRefreshList(long sessionId) {
        Intent intent = new Intent("ACTION_CHAT_REFRESHLIST");
        intent.putExtra("KEY_SESSIONID", sessionId);
        LocalBroadcastHelper.sendLocalBroadcast(intent);

    }

    public static void broadcastCheckInvalid(long sessionId) {
        Intent intent = new Intent("ACTION_CHAT_CHECKINVALID");
        intent.putExtra("KEY_SESSIONID", sessionId);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    /**
     * The chat type is stored under the KEY_SESSIONTYPE extra.
     */
    public static void broadcastSent(long sessionId, int chatType) {
        Intent intent = new Intent("ACTION_CHAT_SENT");
        intent.putExtra("KEY_SESSIONTYPE", chatType);
        intent.putExtra("KEY_SESSIONID", sessionId);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }
}
