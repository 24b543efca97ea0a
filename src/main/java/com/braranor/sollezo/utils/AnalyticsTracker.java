package com.braranor.sollezo.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the app's usage events and hands them to {@link PageTracker} when flushed, at the
 * latest when the last screen is detached. No statistics service is linked into this build.
 */
public final class AnalyticsTracker {

	private static final String TAG = "AnalyticsTracker";
	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

	private final List<String> pending = new ArrayList<String>();
	/**
	 * Counts attached contexts. When the count returns to zero, the queued events are flushed.
	 */
	private int attachedContexts;

	private AnalyticsTracker() {
	}

	public static AnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void onContextAttached(Context context) {
		attachedContexts++;
	}

	public synchronized void onContextDetached(Context context) {
		// A detach without a matching attach is ignored, so the count never drops below zero. Only
		// the last detach flushes.
		if (attachedContexts > 0 && --attachedContexts == 0) {
			flush();
		}
	}

	public synchronized void flush() {
		for (String event : pending) {
			PageTracker.trackEvent(event, null);
		}
		// Events are handed over in the order they were logged, then dropped.
		pending.clear();
	}

	public void logException(Throwable throwable) {
		// The exception goes to logcat at once. Only the event name waits in the queue.
		Log.e(TAG, "uncaught exception", throwable);
		log("Exception");
	}

	public void logChatsTabEntered() {
		log("ChatsTabEntered");
	}

	public void logInterceptSMS() {
		log("InterceptSMS");
	}

	public void logLoginBtnClick() {
		log("LoginBtnClick");
	}

	public void logNetworkError() {
		log("NetworkError");
	}

	public void logPopQuickReply() {
		log("PopQuickReply");
	}

	public void logQuickReplyInvite() {
		log("QuickReplyInvite");
	}

	public void logRegistrationDone() {
		log("RegistrationDone");
	}

	public void logSendImage() {
		log("SendImage");
	}

	public void logSendLocation() {
		log("SendLocation");
	}

	public void logSendMsg() {
		log("SendMsg");
	}

	public void logSendNamecard() {
		log("SendNamecard");
	}

	public void logSendSticker() {
		log("SendSticker");
	}

	public void logSendText() {
		log("SendText");
	}

	public void logSendVoice() {
		log("SendVoice");
	}

	public void logStartBtnClick() {
		log("StartBtnClick");
	}

	public void logStartChattingBtnClick() {
		log("StartChattingBtnClick");
	}

	public void trackLoginSuccess() {
		log("LoginSuccess");
	}

	private synchronized void log(String event) {
		// Only queues. Nothing reaches PageTracker until flush.
		pending.add(event);
	}
}
