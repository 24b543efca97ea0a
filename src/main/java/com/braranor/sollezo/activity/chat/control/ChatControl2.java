package com.braranor.sollezo.activity.chat.control;

import android.content.Context;
import android.content.Intent;

import com.braranor.sollezo.activity.chat.playback.PlayCallback;

import java.io.File;

/**
 * Controller of one session shown on the lock screen (LockChatControl). As the audio manager's
 * callback, a finished voice item goes to onFinish(item) and the end of playback to onPause.
 */
public interface ChatControl2 extends PlayCallback {
    void handleBroadcast(Context context, Intent intent);

    void start();

    void refresh();

    void dispatch(ChatEvent event);

    void register();

    void unregister();

    void destroy();

    void sendText(long sessionProId, int messageType, String messageContent);

    void sendFile(long sessionId, int messageType, File payload, long soundTime);

    void markRead();

    void onFinish(Object tag);

    void onPause();

    void resume();

    @Override
    default void onItemSelected(Object item) {
        onFinish(item);
    }

    @Override
    default void onFinish() {
        onPause();
    }
}
