package com.braranor.sollezo.activity.chat.playback;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileStore;
import com.braranor.sollezo.activity.chat.bubble.VoiceChatItem;
import com.braranor.sollezo.activity.lock.bubble.LockVoiceChatItem;
import com.braranor.sollezo.dao.model.chatmessage.AudioChatMessage;

import java.io.File;

/**
 * Records and plays the voice messages of the chat and lock screens, one at a time.
 * <p>
 * Recording: setProgressListener starts a recording for that listener under a new
 * activeRecordToken; the listener gets onSeek when it starts, onProgress with the volume and the
 * elapsed time, onError with the seconds left in the last ten seconds (onError(0) at the end closes
 * that countdown, and comes only if it was shown), and at the end onStart3 followed by onFileReady
 * (file and length in ms). stop ends it; playMessage(token) first marks it
 * cancelled, so it ends with onStart3 and no file. A recording shorter than a second ends with
 * onStop2.
 * <p>
 * Playback: playItem/playLockItem play the item's voice file; the PlayCallback gets onFinish when
 * playback starts and onItemSelected(item) when the item is done.
 */
public final class ChatAudioManager implements PlaybackController {
    private static final String TAG = "ChatAudioManager";
    private static final long MAX_RECORD_MS = 60000L;
    private static final long MIN_RECORD_MS = 1000L;

    /** Token of the recording in progress (or the last one). */
    public static long activeRecordToken = -1;

    private static ChatAudioManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PlayCallback callback;
    private ProgressListener listener;

    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;
    private boolean recording;
    private boolean recordCancelled;
    private boolean countdownShown;

    private MediaPlayer player;
    private Object currentItem;
    private String currentPath;
    private long currentId = -1;
    private boolean playing;
    private boolean paused;
    private boolean continuous;
    private boolean earpiece;

    private ChatAudioManager() {
    }

    public static synchronized ChatAudioManager getInstance() {
        if (instance == null) {
            instance = new ChatAudioManager();
        }
        return instance;
    }

    /** Whether a voice message is being recorded or played; notification sounds stay quiet then. */
    public static boolean isBusy() {
        ChatAudioManager m = instance;
        return m != null && (m.recording || m.playing);
    }

    @Override
    public void setSpeakerOn(boolean speakerOn) {
        // true while the phone is at the ear or a headset is in: play on the voice-call stream.
        earpiece = speakerOn;
    }

    @Override
    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    // ---- recording ----

    @Override
    public synchronized void setProgressListener(ProgressListener progressListener) {
        if (recording) {
            finishRecording();
        }
        this.listener = progressListener;
        if (progressListener == null) {
            return;
        }
        stopPlayback();
        final long token = System.currentTimeMillis();
        activeRecordToken = token;
        recordCancelled = false;
        countdownShown = false;
        recordFile = new File(FileStore.genNewFilePath(".amr"));
        try {
            File dir = recordFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            recordFile.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            AZusLog.e(TAG, "record start failed: " + e);
            releaseRecorder();
            recordFile.delete();
            progressListener.onStop2(token);
            return;
        }
        recording = true;
        recordStart = System.currentTimeMillis();
        progressListener.onSeek(token);
        handler.post(new Runnable() {
            @Override
            public void run() {
                tick(token, this);
            }
        });
    }

    private synchronized void tick(long token, Runnable self) {
        if (!recording || token != activeRecordToken || listener == null) {
            return;
        }
        long elapsed = System.currentTimeMillis() - recordStart;
        float volume = 0f;
        try {
            volume = recorder.getMaxAmplitude() / 32768f;
        } catch (Exception e) {
            // no level while the recorder is not running
        }
        listener.onProgress(volume, elapsed);
        long left = MAX_RECORD_MS - elapsed;
        if (left <= 10000L) {
            listener.onError((int) Math.max(0, (left + 999) / 1000));
            countdownShown = true;
        }
        if (left <= 0) {
            finishRecording();
        } else {
            handler.postDelayed(self, 100);
        }
    }

    private void finishRecording() {
        ProgressListener l = listener;
        long token = activeRecordToken;
        long length = System.currentTimeMillis() - recordStart;
        recording = false;
        try {
            recorder.stop();
        } catch (Exception e) {
            AZusLog.d(TAG, "record stop: " + e);
        }
        releaseRecorder();
        if (l == null) {
            return;
        }
        if (countdownShown) {
            l.onError(0);
        }
        if (recordCancelled) {
            recordFile.delete();
            l.onStart3(token);
        } else if (length < MIN_RECORD_MS) {
            recordFile.delete();
            l.onStop2(token);
        } else {
            l.onStart3(token);
            FileInfo info = new FileInfo();
            info.setFile(recordFile);
            info.setLength(length);
            l.onFileReady(info);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                AZusLog.d(TAG, "record release: " + e);
            }
            recorder = null;
        }
    }

    /** Marks the recording with this token cancelled; the following stop sends no file. */
    @Override
    public synchronized void playMessage(long token) {
        if (recording && token == activeRecordToken) {
            recordCancelled = true;
        }
    }

    /** Ends the recording with this token without sending it. */
    public synchronized void notifyPlayDone(long token) {
        if (recording && token == activeRecordToken) {
            recordCancelled = true;
            finishRecording();
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    // ---- playback ----

    @Override
    public void playItem(VoiceChatItem item, boolean isPlayFirst, int playSpeed) {
        AudioChatMessage message = item.getVoiceMessage();
        play(item, message, isPlayFirst);
    }

    @Override
    public void playLockItem(LockVoiceChatItem item, boolean isPlayFirst, int playSpeed) {
        item.setPlaying(true);
        play(item, item.getSenderAvatarUrl(), isPlayFirst);
    }

    private synchronized void play(Object item, AudioChatMessage message, boolean unplayed) {
        if (message == null) {
            return;
        }
        boolean same = message.getRowid() == currentId && currentItem != null;
        stopPlayback();
        if (same) {
            // a second tap on the playing message stops it
            notifyDone(item);
            return;
        }
        currentItem = item;
        currentId = message.getRowid();
        currentPath = message.getFileUrl();
        continuous = unplayed;
        startPlayer(0);
    }

    private void startPlayer(int position) {
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            player.setDataSource(currentPath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayDone(mp);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onPlayDone(mp);
                    return true;
                }
            });
            player.prepare();
            if (position > 0) {
                player.seekTo(position);
            }
            player.start();
            playing = true;
            paused = false;
            if (callback != null) {
                callback.onFinish();
            }
        } catch (Exception e) {
            AZusLog.e(TAG, "play failed: " + currentPath + " " + e);
            onPlayDone(player);
        }
    }

    private void onPlayDone(MediaPlayer mp) {
        Object done;
        synchronized (this) {
            if (mp != player) {
                return;
            }
            done = currentItem;
            releasePlayer();
        }
        notifyDone(done);
    }

    private void notifyDone(Object item) {
        if (item instanceof LockVoiceChatItem) {
            ((LockVoiceChatItem) item).setPlaying(false);
        }
        PlayCallback cb = callback;
        if (cb != null) {
            cb.onItemSelected(item);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                AZusLog.d(TAG, "player release: " + e);
            }
            player = null;
        }
        playing = false;
        paused = false;
        currentItem = null;
    }

    private void stopPlayback() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                AZusLog.d(TAG, "player stop: " + e);
            }
        }
        releasePlayer();
    }

    /** Stops the message with this id if it is the one playing. */
    @Override
    public synchronized void seekTo(long seekpos) {
        if (seekpos == currentId && currentItem != null) {
            stopPlayback();
        }
    }

    @Override
    public synchronized void pause() {
        if (player != null && playing) {
            try {
                player.pause();
            } catch (Exception e) {
                AZusLog.d(TAG, "pause: " + e);
            }
            playing = false;
            paused = true;
        }
    }

    @Override
    public synchronized void resume() {
        if (player != null && paused) {
            try {
                player.start();
                playing = true;
            } catch (Exception e) {
                AZusLog.d(TAG, "resume: " + e);
            }
        }
        paused = false;
    }

    /** Ends a recording in progress (sending it unless cancelled) and stops playback. */
    @Override
    public synchronized void stop() {
        if (recording) {
            finishRecording();
        }
        stopPlayback();
    }

    /** After an item ends, whether playback goes on: true when that item had not been played. */
    @Override
    public boolean hasNext() {
        return continuous;
    }

    @Override
    public synchronized void next() {
        continuous = false;
    }

    /** The audio route changed back to the speaker: the current message starts again there. */
    @Override
    public synchronized void previous() {
        restart();
    }

    /** The audio route changed to the earpiece or headset: the current message starts again. */
    @Override
    public synchronized void release() {
        restart();
    }

    private void restart() {
        if (player == null || currentItem == null) {
            return;
        }
        Object item = currentItem;
        long id = currentId;
        stopPlayback();
        currentItem = item;
        currentId = id;
        startPlayer(0);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isLoading() {
        return playing;
    }

    @Override
    public long getCurrentId() {
        return currentId;
    }

    @Override
    public boolean isMessagePlaying(long msgId) {
        return playing && msgId == currentId;
    }

    /** Whether the message with this id is the manager's current one (playing or paused). */
    @Override
    public boolean isMessagePlayed(long msgId) {
        return currentItem != null && msgId == currentId;
    }
}
