/*
 * Declares the controller side of a chat screen: lifecycle hooks, sending of videos, name cards,
 * locations, files and text with mentions, per-message actions such as forward, copy, delete,
 * retry and favorite, draft handling, read state and session queries. It extends PlayCallback, so
 * the same object also receives playback callbacks.
 */
package com.braranor.sollezo.activity.chat.control;

import android.content.Context;
import android.content.Intent;

import com.braranor.sollezo.activity.chat.ChatMediaRef;
import com.braranor.sollezo.activity.chat.SimpleVideoInfo;
import com.braranor.sollezo.activity.chat.bitmap.ChatPictureManager;
import com.braranor.sollezo.activity.chat.playback.PlayCallback;
import com.braranor.sollezo.activity.friends.NameCardInfo;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import java.io.File;
import java.util.List;

/**
 * Chat window controller, used for handling user actions and controlling chat components.
 */
public interface ChatControlContract extends PlayCallback {
    /**
     * Takes a ChatEvent built by one of that class's static factories; the event's type code tells
     * which kind of list change occurred.
     */
    void postEvent(ChatEvent event);

    void onFetchProgress(long cocoId);

    void locateMessage(long msgId, long cocoId);

    void onReceive(Context context, Intent intent);

    void forwardMessage(Context context, final ChatMessageModel msg);

    void sendContent(SimpleVideoInfo videoInfo);

    void sendNameCard(NameCardInfo nameCardInfo);

    void sendLocation(UserLocation locationInfo);

    void copyTextMessage(ChatMessageModel msg);

    void sendFile(File file, long sessionId);

    void deleteMessage(ChatMessageModel msg);

    void openSticker(Context context, ChatMessageModel message);

    void sendTextWithMentions(String message, List<ChatMediaRef> dontMentions);

    void onCreate();

    void retryMessage(ChatMessageModel msg);

    void saveDraft(ChatMessageModel draft);

    void onStart();

    void onStop();

    void onDestroy();

    void markRead();

    void markUnread();

    /**
     * GroupChatControl answers 1 here and the group-chat plugin id from getSubType, while
     * SecretChatControl answers 3 and the nearby-group plugin id.
     */
    int getSessionType();

    int getSubType();

    void registerListener();

    boolean isSessionInvalid();

    ChatPictureManager getSessionHelper();

    void favoriteMessage();

    void unfavoriteMessage();

    void showLoading();

    ChatMessageModel getDraft();
    ChatMessageModel takeDraft();
}
