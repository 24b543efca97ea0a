/*
 * Contract for a camera video recorder: preview on a view, start and stop takes, release the
 * camera, and discard a take by its nanosecond start time.
 */
package com.braranor.sollezo.activity.chat.video;

import android.view.SurfaceView;

public interface VideoRecorder {
	public void setListener(RecordListener listener);

	public void prepare(SurfaceView surfaceView);

	public void start2();

	public void stop();

	public void release();

	public boolean isRecording();

	public void discardRecordAt(long timestampNanos);
}
