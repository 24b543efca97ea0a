package com.braranor.sollezo.utils;

import android.content.res.AssetFileDescriptor;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;

/**
 * Short sound effects: shake, shake results and the chat send, sent and received sounds (the chat
 * sounds share the app's beep). They are queued on {@link SoundPlayManager}.
 */
public final class SoundEffectPlayer {

	private static final SoundEffectPlayer INSTANCE = new SoundEffectPlayer();

	private SoundEffectPlayer() {
	}

	public static SoundEffectPlayer getInstance() {
		return INSTANCE;
	}

	public void playShakeOpen() {
		play(R.raw.shake_open);
	}

	public void playShakeClose() {
		play(R.raw.shake_close);
	}

	public void playResultYes() {
		play(R.raw.result_yes_01);
	}

	public void playResultNo() {
		play(R.raw.result_no_01);
	}

	/**
	 * Send, sent and received all play the same beep resource.
	 */
	public void playSend() {
		play(R.raw.beep);
	}

	public void playSent() {
		play(R.raw.beep);
	}

	public void playReceived() {
		play(R.raw.beep);
	}

	private void play(int rawId) {
		// The descriptor is not closed here. It is handed open to SoundPlayManager, which plays it
		// later from its queue.
		AssetFileDescriptor afd = CocoApplication.getAppContext().getResources().openRawResourceFd(rawId);
		SoundPlayManager.getInstance().playSound(new Object[] { afd }, null, null);
	}
}
