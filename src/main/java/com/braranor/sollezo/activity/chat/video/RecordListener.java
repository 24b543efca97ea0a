/*
 * Receives a take's events from its worker thread: elapsed-millisecond progress, finish, and then
 * discard, fail or success.
 */
package com.braranor.sollezo.activity.chat.video;

import com.braranor.sollezo.activity.chat.SimpleVideoInfo;

public interface RecordListener {
	public void onProgress(long elapsedMillis);

	public void onFinish();

	public void onDiscard();
	public void onFail();

	public void onSuccess(SimpleVideoInfo message);
}
