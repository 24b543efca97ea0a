/*
 * Contract for voice playback: callers register a PlayCallback and a ProgressListener, then start
 * items, move position and query state by message id.
 */
package com.braranor.sollezo.activity.chat.playback;

import com.braranor.sollezo.activity.chat.bubble.VoiceChatItem;
import com.braranor.sollezo.activity.lock.bubble.LockVoiceChatItem;

public interface PlaybackController {
    void setSpeakerOn(boolean speakerOn);

    void setCallback(PlayCallback callback);

    void setProgressListener(ProgressListener listener);

    /**
     * Chat and lock-screen voice items have separate entry points that take the same flag and
     * speed arguments.
     */
    void playItem(VoiceChatItem item, boolean isPlayFirst, int playSpeed);

    void playLockItem(LockVoiceChatItem item, boolean isPlayFirst, int playSpeed);

    void seekTo(long seekpos);

    void pause();

    void resume();

    void stop();

    boolean hasNext();

    void next();

    void previous();

    void release();

    boolean isPaused();

    boolean isRecording();

    boolean isLoading();

    long getCurrentId();

    void playMessage(long msgId);

    boolean isMessagePlaying(long msgId);

    boolean isMessagePlayed(long msgId);
}
