package com.braranor.sollezo;

import android.os.Handler;
import android.os.Looper;

import com.braranor.sollezo.utils.PageTracker;

/**
 * Records when the network seems to block the app's servers: a login over TCP that has not
 * succeeded {@link #CHECK_DELAY_MS} after it began, or an HTTP login or call request that could
 * not reach its server.
 */
public final class BlockLogger {

	static final long CHECK_DELAY_MS = 30 * 1000L;

	/** Set as a login begins, so that the next attempt schedules one block check. */
	public static boolean isBlocked;

	/**
	 * Bound to the main looper, so the check can be scheduled or cancelled from any thread and
	 * always runs there.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Runnable blockCheck = new Runnable() {
		@Override
		public void run() {
			PageTracker.trackPage("kLoginSocketBlocked");
		}
	};

	private BlockLogger() {
	}

	public static void scheduleBlockCheck() {
		// Removing first keeps at most one check pending, so a repeated call restarts the
		// 30-second wait instead of adding a second report.
		handler.removeCallbacks(blockCheck);
		handler.postDelayed(blockCheck, CHECK_DELAY_MS);
	}

	public static void cancelBlockCheck() {
		handler.removeCallbacks(blockCheck);
	}

	public static void reportLoginHttpBlock() {
		PageTracker.trackPage("kLoginHttpBlocked");
	}

	public static void reportVoipHttpBlock() {
		PageTracker.trackPage("kVoipHttpBlocked");
	}
}
