package com.braranor.sollezo.activity.chat;

import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;

/**
 * The name some callers use for ChatMessageSender (clearSessionMessages, sendPendingVoiceMails)
 * and ChatBroadcasts; their static members are reached through this class.
 */
public final class ChatUiNotifier extends ChatMessageSender {
    /**
     * Never instantiated; the class exists only as a name for inherited statics.
     */
    private ChatUiNotifier() {
    }

    public static final class ChatBroadcasts extends com.braranor.sollezo.activity.chat.navigation.ChatBroadcasts {
        private ChatBroadcasts() {
        }
    }
}
