/*
 * Recording UI contract driven by ChatVoiceActivity: touch events call start, move and end, while
 * playback callbacks and onPause call the rest.
 */
package com.braranor.sollezo.activity.chat;

import android.view.MotionEvent;
import android.view.View;

public interface VoiceRecordController {
	void stopRecording();

	void updateVolume(float volume, long duration);

	void updateCountdown(int countdown);

	void startRecording(int mode, View voiceRecordButton, MotionEvent event);

	void onRecordMove(MotionEvent event);

	void cancelRecording();

	boolean onRecordEnd(MotionEvent event);

	void releaseRecorder();
}
