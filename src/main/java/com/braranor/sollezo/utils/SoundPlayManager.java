/*
 * Plays queued sequences of audio sources one at a time through a single MediaPlayer, on a thread
 * started by the singleton's constructor. enqueue and playSound add SoundTask entries to
 * pendingQueue. The player thread takes each task, plays its sources in order and blocks on
 * playLock until a completion, an error or stopPlayer clears the playing flag and notifies.
 * Outcomes go only to registered callbacks that are the task's own callback. Audio focus is taken
 * before each source and released about a second after playback ends through resumeHandler; a new
 * task cancels that pending release.
 */
package com.braranor.sollezo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SoundPlayManager
{
    private static SoundPlayManager instance;

    // Message 1000 resumes the system media playback after a delay
    private static Handler resumeHandler = new Handler(Looper
            .getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1000) {
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        AZusLog.d("SoundPlayManager", "resumeSystemMediaInner ");
                        resumeSystemMedia();
                    }
                }.start();
            }
        }
    };

    /**
     * Set by requestAudioFocus when music was paused or focus was granted, and cleared by
     * resumeSystemMedia when it gives either back; also the lock those two methods share.
     */
    private static final AtomicBoolean audioFocusHeld = new AtomicBoolean(false);

    /**
     * Created on the first focus request and reused, because abandonAudioFocus must receive the
     * same listener that was passed to requestAudioFocus.
     */
    private static Object focusListener = null;

    /**
     * Registered callbacks; a task's callback hears nothing unless it is also in this list.
     * Guarded by its own monitor.
     */
    private final List<SoundCallback> listeners = new LinkedList<SoundCallback>();

    /**
     * Tasks waiting for the player thread; its monitor guards the queue and is notified on each
     * offer.
     */
    private final Queue<SoundTask> pendingQueue = new LinkedList<SoundTask>();

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * True from just before a source starts until completion, error or stopPlayer; the player
     * thread waits on playLock while it is set. Its monitor also guards reads of currentSound
     * during reporting and cancelling.
     */
    private final AtomicBoolean playing = new AtomicBoolean(false);

    private boolean running = true;

    private final Object playLock = new Object();

    /**
     * Task the player thread is working on, or null between tasks; completion and error reports
     * read its callback, tag, startTime and index.
     */
    private SoundTask currentSound = null;

    private boolean resumeOnFinish = true;

    private Thread playerThread = new Thread()
    {
        // Plays sources from index 0 until all are done or keepPlaying turns false. Normally each
        // source ends in one completion or error report, but a source stopped through stopPlayer
        // gets none. Example: three sources cancelled during the first leave the loop at index 1,
        // and sources 1 and 2 are then each reported through onPlayError.
        private void playTask(SoundTask task) {
            currentSound = task;
            task.index = 0;
            while ((task.keepPlaying) && (task.index < task.sources.length)) {
                try {
                    synchronized (playing) {
                        playing.set(true);
                    }
                    AZusLog.d("SoundPlayManager", "play Sound, index=" + task.index);
                    // Holding the mediaPlayer monitor keeps stopPlayer's stop and reset from
                    // interleaving with this setup; focus is requested again before every source.
                    synchronized (mediaPlayer) {
                        requestAudioFocus();
                        mediaPlayer.reset();
                        task.applySource(mediaPlayer);
                        mediaPlayer.setAudioStreamType(task.streamType);
                        mediaPlayer.setVolume(task.volume, task.volume);
                        // prepare is synchronous, so a source that cannot be prepared throws here
                        // and is reported through the catch below.
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(completionListener);
                        mediaPlayer.setOnErrorListener(errorListener);
                        mediaPlayer.start();
                    }
                    synchronized (playLock) {
                        // Looping on the flag rather than waiting once covers a completion that
                        // arrives before wait is reached, since the flag is already false then,
                        // and also covers spurious wakeups.
                        while (playing.get()) {
                            playLock.wait();
                        }
                    }
                    synchronized (playing) {
                        playing.set(false);
                    }
                } catch (Exception e) {
                    AZusLog.e("SoundPlayManager", e);
                    onPlayError();
                }
                task.index += 1;
            }

            // Reports every unplayed source as an error, so a task cancelled while still queued
            // reports all its sources, from index 0 upward.
            while (task.index < task.sources.length) {
                onPlayError();
                task.index += 1;
            }
            currentSound = null;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    SoundTask task = null;
                    synchronized (pendingQueue) {
                        while (running) {
                            task = pendingQueue.poll();
                            if (task != null)
                                break;
                            pendingQueue.wait();
                        }
                    }
                    if (!running) {
                        return;
                    }

                    // A new task cancels any pending resume so focus is not released between
                    // back-to-back sounds.
                    resumeHandler.removeMessages(1000);
                    playTask(task);
                    synchronized (playing) {
                        playing.set(false);
                    }
                } catch (Exception e) {
                    AZusLog.e("SoundPlayManager", e);
                    onPlayError();
                }
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mp) {
            AZusLog.d("SoundPlayManager", "OnCompletionListener");
            onPlayComplete();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
    {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AZusLog.d("SoundPlayManager", "OnErrorListener");
            onPlayError();
            // Returning true keeps MediaPlayer from also calling the completion listener for this
            // error.
            return true;
        }
    };

    private SoundPlayManager() {
        playerThread.start();
    }

    /**
     * Shared by the error listener, playback exceptions and unplayed sources; clears playing
     * before notifying, so the waiting player thread moves on.
     */
    private void onPlayError()
    {
        synchronized (playing) {
            playing.set(false);
            if (currentSound != null) {
                synchronized (listeners) {
                    Iterator<SoundCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        SoundCallback callback = iterator.next();
                        // Only the task's own callback is notified, and only if it was registered
                        // with addCallback; matching is by identity.
                        if ((callback != null) && (callback == currentSound.callback)) {
                            callback.onSoundError(currentSound.startTime, currentSound.tag,
                                    currentSound.index);
                        }
                    }

                }
            }
        }

        synchronized (playLock) {
            playLock.notify();
        }

        // Each report, including each unplayed source, re-posts the delayed resume, and
        // scheduleResume replaces any earlier pending one.
        if (resumeOnFinish)
            scheduleResume();
    }

    /**
     * Completion counterpart of onPlayError; reports onSoundComplete with the same startTime, tag
     * and index.
     */
    private void onPlayComplete()
    {
        synchronized (playing) {
            playing.set(false);
            if (currentSound != null) {
                synchronized (listeners) {
                    Iterator<SoundCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        SoundCallback callback = iterator.next();
                        AZusLog.d("SoundPlayManager", "sound callback check " + callback);
                        if (callback == null)
                            continue;
                        if (callback != currentSound.callback) {
                            continue;
                        }
                        callback.onSoundComplete(currentSound.startTime, currentSound.tag,
                                currentSound.index);
                    }
                }
            }
        }

        synchronized (playLock) {
            playLock.notify();
        }

        if (resumeOnFinish)
            scheduleResume();
    }

    public boolean isPlaying()
    {
        synchronized (playing) {
            return playing.get();
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance and so one player thread.
     */
    public static synchronized SoundPlayManager getInstance()
    {
        if (instance == null) {
            instance = new SoundPlayManager();
        }
        return instance;
    }

    /**
     * Duplicate registrations are ignored, so a callback is notified once per event.
     */
    public void addCallback(SoundCallback listener)
    {
        synchronized (listeners) {
            if (!(listeners.contains(listener)))
                listeners.add(listener);
        }
    }

    public void removeCallback(SoundCallback listener)
    {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Marks every queued task as cancelled rather than removing it, so each is still polled and
     * reports all its sources as errors. Also cancels the current task and stops it if a source is
     * playing. Lock order is pendingQueue, then playing.
     */
    public void cancelAll()
    {
        synchronized (pendingQueue) {
            Iterator<SoundTask> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                SoundTask task = iterator.next();
                task.keepPlaying = false;
            }
            synchronized (playing) {
                if (currentSound != null) {
                    currentSound.keepPlaying = false;
                }
                if (playing.get()) {
                    stopPlayer();
                }
            }
        }
    }

    /**
     * Like cancelAll but limited to tasks whose callback is listener; the current task is
     * cancelled only while a source is playing.
     */
    public void cancelFor(SoundCallback listener)
    {
        synchronized (pendingQueue) {
            Iterator<SoundTask> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                SoundTask task = iterator.next();
                if (!(task.callback == listener))
                    continue;
                task.keepPlaying = false;
            }
            synchronized (playing) {
                if ((playing.get()) && (currentSound != null)
                        && (currentSound.callback == listener)) {
                    currentSound.keepPlaying = false;
                    stopPlayer();
                }
            }
        }
    }

    /**
     * Clears playing, stops the player only if it was playing, always resets it, and wakes the
     * player thread; returns false if any step throws. The stopped source gets no callback.
     */
    private boolean stopPlayer()
    {
        try {
            AZusLog.d("SoundPlayManager", "begin stop MediaPlayer");
            boolean wasPlaying = false;
            synchronized (playing) {
                wasPlaying = playing.get();
                playing.set(false);
            }
            synchronized (mediaPlayer) {
                if (wasPlaying) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
            synchronized (playLock) {
                playLock.notify();
            }
            AZusLog.d("SoundPlayManager", "end stop MediaPlayer");
            if (resumeOnFinish)
                scheduleResume();

            return true;
        } catch (Exception e) {
            AZusLog.e("SoundPlayManager", e);
        }
        return false;
    }

    /**
     * startTime is the id returned by enqueue. The current task is checked first, then only the
     * first queued task with that id is marked; tasks created in the same millisecond share an id.
     */
    public void stopById(long startTime)
    {
        if ((currentSound != null) && (currentSound.startTime == startTime)) {
            currentSound.keepPlaying = false;
            stopPlayer();
            return;
        }
        synchronized (pendingQueue) {
            Iterator<SoundTask> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                SoundTask task = iterator.next();
                if (task.startTime != startTime)
                    continue;
                task.keepPlaying = false;
                break;
            }
        }
    }

    /**
     * True only when LockEventBus.isMusicPlaying() is true and this player is idle.
     */
    public boolean isSoundAllowed()
    {
        if (!(LockEventBus.isMusicPlaying()))
            return false;
        if (!(this.mediaPlayer.isPlaying()))
            return true;
        return false;

    }

    /**
     * Replaces everything queued: cancels all tasks, then enqueues at full volume on the music
     * stream when AppUtils.isSpeakerMode() is true, and on the voice-call stream otherwise. The
     * ACTION_CHECKPROXIMITY local broadcast goes out first.
     */
    public long playSound(Object[] sources, Object tag, SoundCallback callback)
    {
        int mValue = 0;
        if (AppUtils.isSpeakerMode()) {
            mValue = AudioManager.STREAM_MUSIC;
        } else {
            mValue = AudioManager.STREAM_VOICE_CALL;
        }
        LocalBroadcastHelper.sendLocalBroadcast(new Intent("ACTION_CHECKPROXIMITY"));

        return enqueue(sources, tag, callback, true, 1.0F, mValue);
    }


    /**
     * Returns the task's startTime, the id that stopById accepts. With isClearQueue, earlier tasks
     * are cancelled first but still drain through the player thread as errors.
     */
    public long enqueue(Object[] sources, Object tag, SoundCallback callback,
                        boolean isClearQueue, float volumn, int streamType) {
        if (isClearQueue) {
            cancelAll();
        }
        SoundTask task = new SoundTask(sources, tag,
                callback);
        task.volume = volumn;
        task.streamType = streamType;
        synchronized (pendingQueue) {
            pendingQueue.offer(task);
            pendingQueue.notify();
        }
        return task.startTime;
    }

    /**
     * Before FROYO, pauses other music by broadcasting a pause command to the music service, and
     * only if music is active. From FROYO on, requests transient audio focus on the music stream.
     * Either success sets audioFocusHeld for resumeSystemMedia, and errors are logged, not thrown.
     */
    @SuppressLint({ "NewApi" })
    public static void requestAudioFocus()
    {
        synchronized (audioFocusHeld) {
            try {
                Context context = CocoApplication.getAppContext();
                AudioManager audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    if (!(audioManager.isMusicActive())) {
                        return;
                    }
                    audioFocusHeld.set(true);
                    Intent intent = new Intent();
                    intent.setAction("com.android.music.musicservicecommand");
                    intent.putExtra("command", "pause");
                    context.sendBroadcast(intent);
                } else {
                    if (focusListener == null) {
                        focusListener = new AudioManager.OnAudioFocusChangeListener()
                        {
                            public void onAudioFocusChange(int focusChange) {
                                AZusLog.d("SoundPlayManager", "focus change = " + focusChange);
                            }
                        };
                    }

                    if (audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener) focusListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                        audioFocusHeld.set(true);
                }
            } catch (Exception e) {
                AZusLog.e("SoundPlayManager", e);
            }
        }
    }

    /**
     * Skipped while a source is playing. Removing the message first collapses repeated calls into
     * one release, 1000 ms after the last call.
     */
    public static void scheduleResume()
    {
        if (getInstance().isPlaying()) {
            return;
        }
        resumeHandler.removeMessages(1000);
        resumeHandler.sendEmptyMessageDelayed(1000, 1000L);
    }


    /**
     * Undoes requestAudioFocus unless it never took effect or ChatAudioManager reports recording.
     * Before FROYO it sends togglepause only when no music is active; later it abandons focus with
     * the shared listener.
     */
    @SuppressLint({ "NewApi" })
    private static void resumeSystemMedia()
    {
        synchronized (audioFocusHeld) {
            try {
                if (!(audioFocusHeld.get())) {
                    return;
                }
                if (ChatAudioManager.getInstance().isRecording()) {
                    return;
                }
                Context context = CocoApplication.getAppContext();
                AudioManager audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    if (audioManager.isMusicActive()) {
                        return;
                    }
                    audioFocusHeld.set(false);
                    Intent intent = new Intent();
                    intent.setAction("com.android.music.musicservicecommand");
                    intent.putExtra("command", "togglepause");
                    context.sendBroadcast(intent);
                } else if (focusListener != null) {
                    audioFocusHeld.set(false);
                    audioManager
                            .abandonAudioFocus((AudioManager.OnAudioFocusChangeListener) focusListener);
                }
            } catch (Exception e) {
                AZusLog.e("SoundPlayManager", e);
            }
        }
    }

    /**
     * One enqueued request. Its sources play in order, index stays -1 until playTask starts, and
     * startTime, taken at construction, serves as its id.
     */
    private class SoundTask {
        public Object[] sources;
        public Object tag;
        public SoundCallback callback;
        public int index = -1;
        public boolean keepPlaying = true;
        public float volume = 1.0F;
        public int streamType = AudioManager.STREAM_MUSIC;

        public long startTime = System.currentTimeMillis();

        public SoundTask(Object[] sources, Object tag, SoundCallback callback)
        {
            this.sources = sources;
            this.tag = tag;
            this.callback = callback;
        }

        public void applySource(MediaPlayer player) throws IOException
        {
            // A String is passed as a path or URI, and an AssetFileDescriptor is read from its
            // offset and length. Any other type sets no data source, so prepare fails and the
            // source is reported as an error.
            Object src = sources[index];
            if (src instanceof String) {
                String file = (String) src;
                AZusLog.d("SoundPlayManager", "setDataSource " + file);
                player.setDataSource(file);
            } else if (src instanceof AssetFileDescriptor) {
                AssetFileDescriptor afd = (AssetFileDescriptor) src;
                AZusLog.d("SoundPlayManager",
                        "setDataSource afd len=" + afd.getLength());
                player.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            }
        }
    }
}
