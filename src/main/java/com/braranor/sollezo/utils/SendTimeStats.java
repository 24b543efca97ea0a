package com.braranor.sollezo.utils;

import android.util.Log;

/**
 * Running figures of chat message sends: how many succeeded and failed, and their mean time from
 * send to answer.
 */
public final class SendTimeStats {

	private static final SendTimeStats INSTANCE = new SendTimeStats();

	private long successCount;
	private long failureCount;
	private long totalLatency;

	private SendTimeStats() {
	}

	public static SendTimeStats getInstance() {
		return INSTANCE;
	}

	public synchronized void record(long latencyMs, boolean success) {
		if (success) {
			successCount++;
		} else {
			failureCount++;
		}
		// Failed sends add to the latency too, so the mean is taken over all sends.
		totalLatency += latencyMs;
		// The count sum is at least one here, so this never divides by zero. The mean truncates:
		// 100 and 151 ms give 125.
		Log.d("SendTimeStats", "sent " + successCount + ", failed " + failureCount + ", mean ms "
				+ totalLatency / (successCount + failureCount));
	}
}
