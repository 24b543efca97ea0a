/*
 * Keeps one shared countdown ticker that repeatedly asks the server for the phone-verification
 * status until it is stopped or runs out. Starting a loop stops any running ticker and cancels the
 * current check before the new ticker starts. Each tick creates the status checker on first use
 * and calls it, and finishing the ticker cancels and drops the checker.
 */
package com.braranor.sollezo.service;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.action.CheckVerifyPhoneStatusAction;
import com.braranor.sollezo.utils.sms.CountdownTicker;

public class AuthStatusChecker {

	private static final String LOG_TAG = "e";
	/**
	 * 25 minutes, which is 1,500,000 ms; tick counts in onTick are measured against this.
	 */
	public final static Long TOTAL_DURATION = 25 * 60 * 1000L;
	public final static Long TICK_INTERVAL = 3000L;

	private static AuthStatusChecker instance;
	private CheckVerifyPhoneStatusAction authChecker;

	public synchronized static AuthStatusChecker getInstance() {
		if (instance == null) {
			instance = new AuthStatusChecker();
		}
		return instance;
	}

	private AuthStatusChecker() {
	}

	public void startLoopCheck(long duration) {

		if (loopTimer != null) {
			loopTimer.stop();
			loopTimer = null;
		}

		// tick every 3 seconds
		loopTimer = new CheckTimer(duration, TICK_INTERVAL);	
		// Cancels any check still in flight so the new loop does not overlap a check from the old
		// one.
		if(authChecker!=null){
			authChecker.cancelCheck();
		}
		loopTimer.start();
	}

	public void stopLoopCheck() {

		if (loopTimer != null) {
			loopTimer.stop();
			loopTimer = null;
		}
		
		if(authChecker!=null){
			authChecker.cancelCheck();
		}
	}
	/**
	 * Static, so at most one loop runs per process however many callers start one.
	 */
	private static CheckTimer loopTimer;

	class CheckTimer extends CountdownTicker {

		private CheckTimer(long timerDuration, long tickInterval) {
			super(timerDuration, tickInterval);

		}

		@Override
		public void onTick(long tickedDuration) {
			AZusLog.e(LOG_TAG, "LoopCheckAuthStatusTimer on tick-- " + tickedDuration);
			// Counted from TOTAL_DURATION rather than the duration given to startLoopCheck; for
			// example, tickedDuration 1,200,000 gives (1,500,000 - 1,200,000) / 3000 = 100.
			int tickedCount = (int) ((TOTAL_DURATION - tickedDuration) / TICK_INTERVAL);
			//first 100 ticks check on every tick, then on every fifth tick
			boolean needCheck = (tickedCount <= 100 || (tickedCount %5==0));
			AZusLog.d(LOG_TAG, "tickedCount--"+tickedCount+"  needCheck"+needCheck);
			if (!needCheck) {
				return;
			}
			if(authChecker==null){
				authChecker = new CheckVerifyPhoneStatusAction();
			}
			try {
				// Exceptions are only printed, so one failed check does not stop later ticks.
				authChecker.checkVerifyPhoneStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStop() {
		}

		@Override
		public void onFinish() {
			if(authChecker!=null){
				authChecker.cancelCheck();
				authChecker = null;
			}
		}

	}

}
