/*
 * Records short chat clips on one worker thread per take, driving the shared camera recorder and
 * reporting to a single listener. start2 sets the static recording flag and start time, then
 * spawns a RecordingThread that first waits for the previous take's thread. That thread prepares
 * an output file and records until stop clears the flag, six seconds pass or a newer take begins.
 * It then validates the result and clears the shared state. The static start time is the key for
 * discardRecordAt, and a screen wake lock is held from start until 16 seconds after stop.
 */
package com.braranor.sollezo.activity.chat.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.SurfaceView;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.chat.SimpleVideoInfo;
import com.braranor.sollezo.utils.SoundPlayManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatVideoRecorder implements VideoRecorder {
	private static String TAG = "a";
	private static ChatVideoRecorder instance = null;
	/**
	 * Read and written under its own monitor together with recordStartNanos, so a thread never
	 * pairs the flag of one take with the start time of another.
	 */
	public static final AtomicBoolean recording = new AtomicBoolean(false);// 是否正在录制
	/**
	 * Also serves as the key of a take: discardRecordAt must receive this value to drop that take.
	 * It names the current take; an older take's thread ends once it has changed.
	 */
	public static long recordStartNanos = -1;// 开始录制时的时间

	private RecordListener listener;

	/**
	 * True once an output file exists and the recorder is prepared for it; each thread's cleanup
	 * clears it. Its monitor also guards outputFile.
	 */
	private final AtomicBoolean prepared = new AtomicBoolean(false);

	private PowerManager.WakeLock wakeLock;
	private Handler handler;
	private CocoVideoRecorder recorder;

	private File outputFile = null;
	/**
	 * Takes shorter than this, measured from recorder start to loop exit, fail and have their file
	 * deleted.
	 */
	private final int minDurationMs = 1000;

	/**
	 * Start times marked by discardRecordAt; the matching thread reports onDiscard instead of
	 * success or failure and removes its entry at the end.
	 */
	private Set<Long> discardedStarts;

	/**
	 * The thread of the latest take; the next take's thread waits for it to finish its cleanup.
	 */
	private RecordingThread lastTake;

	/**
	 * Lazily creates the single instance; its handler posts to the main looper whatever thread
	 * calls this first.
	 */
	public static VideoRecorder getInstance() {
		if (instance == null) {
			synchronized (ChatVideoRecorder.class) {
				if (instance == null) {
					instance = new ChatVideoRecorder();
				}
			}
		}
		return instance;
	}

	private ChatVideoRecorder() {
		handler = new Handler(Looper.getMainLooper());
		recorder = new CocoVideoRecorder();
		discardedStarts = new HashSet<Long>();
	}

	@Override
	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	@Override
	public void prepare(SurfaceView surfaceView) {
		// Null views are ignored; otherwise the recorder reopens the camera and previews onto the
		// view's holder.
		if (surfaceView == null) {
			return;
		}
		long time1 = System.currentTimeMillis();
		recorder.startPreview(surfaceView.getHolder());
		long time2 = System.currentTimeMillis();
		AZusLog.d(TAG, "prepare cost = " + (time2 - time1));
	}

	@Override
	public void release() {
		// stopRecording re-locks the camera to this process before it is released.
		recorder.stopRecording();
		recorder.releaseCamera();
	}

	/**
	 * One take: it waits for the previous take's thread, records via doRecord, then reports the
	 * outcome and clears the shared flags.
	 */
	public class RecordingThread extends Thread {
		/**
		 * Set when the media recorder actually starts, not when start2 ran; it shadows the outer
		 * static field, whose value is held in timestampNanos.
		 */
		private long recordStartNanos = 0;
		/**
		 * Set when the recording loop exits; while it is still -1, elapsed time is measured
		 * against the current time.
		 */
		private long stopNanos = -1;
		private SimpleVideoInfo message;
		private long timestampNanos;
		private RecordingThread previous;

		public RecordingThread(long timestampNanos, RecordingThread previous) {
			super();
			this.timestampNanos = timestampNanos;
			this.previous = previous;
		}

		/**
		 * False also once a later start2 has begun another take.
		 */
		private boolean isRecording() {
			synchronized (ChatVideoRecorder.recording) {
				// Example: take A starts at 100 and take B at 200; after B starts, A compares 200
				// with 100 and gets false even though the flag is true.
				return ChatVideoRecorder.recording.get() && ChatVideoRecorder.recordStartNanos == timestampNanos;
			}
		}

		private long elapsedMillis() {
			if (stopNanos > recordStartNanos) {
				// Nanoseconds to milliseconds: 1,500,000,000 ns gives 1500 ms.
				return (stopNanos - recordStartNanos) / 1000000;
			} else {
				return (System.nanoTime() - recordStartNanos) / 1000000;
			}
		}

		private boolean doRecord() throws InterruptedException {
			RecordListener listener = ChatVideoRecorder.this.listener;
			if (!isRecording()) {
				return false;
			}
			// Reuses the current file while prepared is true; otherwise it creates and prepares a
			// new one.
			if (!prepareOutputFile()) {
				AZusLog.d(TAG, "ACTION_DOWN prepareMediaPlayer failed");
				return false;
			}
			if (outputFile == null) {
				AZusLog.d(TAG, "ACTION_DOWN m_file == null");
				return false;
			}
			// The state is re-checked after each slow step, so a stop or a newer take during
			// preparation aborts before recording starts.
			if (!isRecording()) {
				return false;
			}

			AZusLog.d(TAG, "ACTION_DOWN path=" + outputFile.getPath());
			AZusLog.d(TAG, "ACTION_DOWN begin start record");

			// False when no media recorder exists, for example after a failed prepare tore it
			// down.
			if (!recorder.startRecording()) {
				return false;
			}

			AZusLog.d(TAG, "ACTION_DOWN start record");
			recordStartNanos = System.nanoTime();
			if (!isRecording()) {
				return false;
			}

			// 录制循环
			boolean videoParseSuccess = false;
			while (isRecording()) {
				long duration = elapsedMillis();
				// After one second the file has frames, so the path and a thumbnail are captured
				// once; if the take ended meanwhile, the loop exits without marking this step
				// done.
				if (!videoParseSuccess && duration >= 1000) {
					message = new SimpleVideoInfo();
					String videoUrl = outputFile.getPath();
					String imgUrl = createThumbnail(videoUrl);
					message.videoUrl = videoUrl;
					message.imgUrl = imgUrl;
					if (!isRecording()) {
						break;
					} else {
						videoParseSuccess = true;
					}
				}
				// 录制时间超过6秒,停止录制
				if (duration >= 6 * 1000) {
					if (listener != null) {
					}
					// A take stops itself at 6000 ms even if stop is never called; the flag stays
					// set until run's cleanup.
					break;
				}
				if (ChatVideoRecorder.this.listener != null) {
					ChatVideoRecorder.this.listener.onProgress(duration);
				}

				// Polls every 25 ms, which gives about 40 progress calls a second and notices a
				// stop within one interval.
				Thread.sleep(25);
			}
			stopNanos = System.nanoTime();
			// Short takes return before stopRecording; run stops the recorder during cleanup for
			// every failed take.
			if (elapsedMillis() < minDurationMs) {
				return false;
			}
			recorder.stopRecording();
			// A missing file, or one under 16 bytes, counts as invalid.
			if (isInvalidFile(outputFile)) {
				return false;
			}
			if (elapsedMillis() < minDurationMs) {
				return false;
			}
			// A discarded take skips onSuccess; run reports onDiscard instead.
			if (discardedStarts.contains(timestampNanos)) {
				return false;
			}

			// complete
			// 录制的相关信息
			if (message == null) {
				// Covers takes whose one-second thumbnail step never completed.
				message = new SimpleVideoInfo();
				message.videoUrl = outputFile.getPath();
				message.imgUrl = createThumbnail(message.videoUrl);
			}
			// Milliseconds from recorder start to loop exit, for example 6010 for a take that hit
			// the limit.
			message.playDuration = (int) (elapsedMillis());
			if (ChatVideoRecorder.this.listener != null) {
				ChatVideoRecorder.this.listener.onSuccess(message);
			}
			return true;
		}

		private boolean isInvalidFile(File file) {
			if (file == null || !file.exists()) {
				return true;
			}
			try {
				return file.length() < 16 ? true : false;
			} catch (Exception e) {
				return true;
			}
		}

		@Override
		public void run() {
			// Audio focus is requested before waiting on the previous take.
			SoundPlayManager.requestAudioFocus();

			boolean success = false;
			try {
				// The recorder, output file and prepared flag are shared, so the previous take's
				// cleanup comes first.
				if (previous != null) {
					previous.join();
					previous = null;
				}
				// Any exception, including an interrupted join, is logged and leaves success
				// false.
				success = doRecord();
			} catch (Exception e1) {
				AZusLog.e(TAG, e1);
			}
			if (listener != null) {
				// onFinish is called for every take before the outcome callbacks.
				listener.onFinish();
			}
			// Re-validates duration and file; a take that fails this check gets onFail unless it
			// was discarded, and its file is deleted.
			if (success && (elapsedMillis() < minDurationMs || isInvalidFile(outputFile))) {
				success = false;
			}
			File temp = null;
			// Only failed takes capture the file for deletion, read under prepared's monitor,
			// which guards outputFile.
			if (!success) {
				synchronized (prepared) {
					temp = outputFile;
				}
			}

			if (listener != null) {
				// Discard takes precedence over failure; a successful, non-discarded take gets no
				// further callback here.
				if (discardedStarts.contains(timestampNanos)) {
					listener.onDiscard();
				} else if (!success) {
					listener.onFail();
				}
			}

			// recording and prepared are cleared together, so the next start2 begins fresh and
			// prepareOutputFile creates a new file. recording is left alone once a later start2 has
			// begun another take.
			synchronized (ChatVideoRecorder.recording) {
				if (ChatVideoRecorder.recordStartNanos == timestampNanos) {
					ChatVideoRecorder.recording.set(false);
				}
				// 最后录制好要把标志位置为false
				synchronized (prepared) {
					prepared.set(false);
				}
				// A failed take may have left the media recorder prepared or running; stopping it
				// releases the recorder and re-locks the camera.
				if (!success) {
					try {
						recorder.stopRecording();
					} catch (Exception e) {
						AZusLog.e(TAG, e);
					}
				}
			}
			// Deletion runs after the flags are cleared; temp is null for successful takes.
			deleteVideoFile(temp);
			// The discard mark is removed only after it has been reported.
			discardedStarts.remove(timestampNanos);
		}
	}

	@Override
	public void start2() {
		AZusLog.d(TAG, "startRecord");
		beforeStart();
		acquireWakeLock();
		synchronized (recording) {
			// 标志位设置为true
			recording.set(true);
			// The start time is set under the recording monitor before the thread is created, so
			// the thread's first check sees its own key. lastTake chains each new thread to the
			// one before.
			recordStartNanos = System.nanoTime();
			lastTake = new RecordingThread(recordStartNanos, lastTake);
			lastTake.start();
		}
	}

	@Override
	public void stop() {
		synchronized (recording) {
			// This only clears the flag: the running thread sees it within one poll and does its
			// own cleanup, and recordStartNanos keeps its value.
			recording.set(false);
		}
		scheduleWakeLockRelease();
	}

	@Override
	public boolean isRecording() {
		synchronized (recording) {
			return recording.get();
		}
	}

	private boolean prepareOutputFile() {
		synchronized (prepared) {
			AZusLog.d(TAG, "prepareMediaPlayerInnner begin");
			// While already prepared, the existing file and recorder setup are reused.
			if (prepared.get()) {
				AZusLog.d(TAG, "prepareMediaPlayerInnner has prepared");
				return true;
			}
			prepared.set(false);
			outputFile = createVideoFile();
			if (outputFile == null) {
				AZusLog.d(TAG, "prepareMediaPlayerInnner m_file == null");
				return false;
			}
			try {
				recorder.prepareRecording(outputFile.getPath());
				AZusLog.d(TAG, "prepareMediaPlayerInnner prepare");
			} catch (Exception e) {
				// An exception here leaves prepared false, so the next call creates another file.
				AZusLog.e(TAG, e);
				return false;
			}
			prepared.set(true);
		}
		AZusLog.d(TAG, "prepareMediaPlayerInnner end");
		return true;
	}

	public void acquireWakeLock() {
		if (handler == null) {
			return;
		}
		// Cancels a release still pending from an earlier stop, so the lock stays held for the new
		// take.
		handler.removeCallbacks(wakeLockReleaser);
		if (wakeLock == null) {
			final PowerManager powerManager = (PowerManager) CocoApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
		}
		// Created once and reused; acquire runs only while the lock is not held.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	private void scheduleWakeLockRelease() {
		if (handler == null) {
			return;
		}
		// The release runs on the main looper 16000 ms after stop unless a later start cancels it
		// first.
		handler.postDelayed(wakeLockReleaser, 16000);
	}

	private Runnable wakeLockReleaser = new Runnable() {
		@Override
		public void run() {
			releaseWakeLock();
		}
	};

	private File createVideoFile() {
		// The path comes from FileStore with an .mp4 suffix; the media recorder writes to it.
		return new File(FileStore.genNewFilePath(".mp4"));
	}

	private void deleteVideoFile(File file) {
		if (file != null) {
			AZusLog.d(TAG, "deleteOldVideoFile:" + file.getPath());
			file.delete();
		}
	}

	@Override
	public void discardRecordAt(long timestampNanos) {
		// Only marks the start time, which should be the recordStartNanos value read for that
		// take; the take's thread checks the mark after recording and during cleanup.
		discardedStarts.add(timestampNanos);
	}

	public void beforeStart() {

	}

	/**
	 * Writes a MICRO_KIND frame of the video, which may still be partly written, to a new .png
	 * path and returns that path.
	 */
	public String createThumbnail(String videoPath) {
		Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
		File file = new File(FileStore.genNewFilePath(".png"));
		String filePath = file.getPath();
		ImageUtil.writeBitmap(filePath, videoThumbnail, 90);
		return file.getPath();
	}
}
