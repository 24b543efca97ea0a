/*
 * Keeps at most one recovery countdown running and broadcasts its progress. startRecoverTimer
 * stops any current timer before creating a new one. Each tick reports whole seconds left to the
 * listeners, and finishing notifies them and then calls BindPhoneHelper.remindTryAgain. lock
 * guards the timer field; the listener set is guarded by itself.
 */
package com.braranor.sollezo.ui.login.account;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.utils.sms.CountdownTicker;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RecoverTimerManager {

	/** logger log tag */
	private static final String logTag = "b";
	
	private RecoverTimer recoverTimer = null;

	/**
	 * Guards recoverTimer only. The listener set has its own lock, so notifying never holds this
	 * one.
	 */
	private Object lock = new Object();

	private final Set<LoginListener> listeners = new HashSet<LoginListener>();

	private static RecoverTimerManager instance;

	private RecoverTimerManager(){}

	public static synchronized RecoverTimerManager getInstance(){
		if(instance == null){
			instance = new RecoverTimerManager();
		}
		return instance;
	}

	/**
	 * A seconds value of 0 or less leaves no timer at all. This is how a nearly expired restored
	 * timer is dropped.
	 */
	public void startRecoverTimer(int seconds){
		AZusLog.d(logTag, "startRecoverTimer --"+seconds);
		synchronized (lock) {
			if (recoverTimer != null) {
				recoverTimer.stop();
				recoverTimer = null;
			}

			if (seconds > 0) {
				recoverTimer = new RecoverTimer(seconds);
			}
		}
	}

	public void cancelRecoverTimer() {
		synchronized (lock) {
			if (recoverTimer != null) {
				recoverTimer.stop();
				recoverTimer = null;
			}
		}
	}

	public RecoverTimer getRecoverTimer() {
		synchronized (lock) {
			return recoverTimer;
		}
	}
	
	public boolean isRecovering() {
		synchronized (lock) {
			if (recoverTimer != null ) {
				return recoverTimer.getSecondsLeft() > 0;
			}else
				return false;
		}
	}

	public void addListener(LoginListener listener){
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(LoginListener listener){
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void notifyTick(int seconds){
		// Notifying from a copy lets listeners add or remove themselves during a callback without
		// disturbing the iteration.
		final List<LoginListener> listeners = copyListeners();
		for(LoginListener l : listeners){
			if(l == null){
				continue;
			}
			l.onResult(seconds);
		}
	}

	private void notifyFinished(){
		final List<LoginListener> listeners = copyListeners();
		for(LoginListener l : listeners){
			if(l == null){
				continue;
			}
			l.onComplete();
		}
	}

	private List<LoginListener> copyListeners(){
		synchronized (listeners) {
			return new LinkedList<LoginListener>(listeners);
		}
	}

	public class RecoverTimer extends CountdownTicker {

		private int secondsLeft = 0;

		/**
		 * The first notifyTick runs before startRecoverTimer stores this timer in recoverTimer. A
		 * listener calling getRemainingSeconds then gets -1.
		 */
		public RecoverTimer(int secondsInFuture) {
			super(secondsInFuture * 1000, 1000);
			start();
			this.secondsLeft = secondsInFuture;
			notifyTick(secondsLeft);
		}

		@Override
		public void onFinish() {
			AZusLog.d(logTag, "SMSRecoverTimer onFinish");
			// secondsLeft is zeroed only after listeners are told. During onComplete,
			// getSecondsLeft still returns the last tick's value.
			notifyFinished();
			BindPhoneHelper.remindTryAgain();
			secondsLeft = 0;
		}

		public int getSecondsLeft() {
			return secondsLeft;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 59999 ms reports 59.
			this.secondsLeft = (int) (millisUntilFinished / 1000);
			notifyTick(secondsLeft);
			AZusLog.d(logTag, "onTick mSecondsLeft" + secondsLeft);
		}

		@Override
		public void onStop() {
			secondsLeft = 0;
		}
	}
	
	/**
	 * Returns -1 when no timer exists and 0 after a timer has stopped or finished.
	 */
	public int getRemainingSeconds() {
		synchronized (lock) {
			if (recoverTimer != null) {
				return recoverTimer.getSecondsLeft();
			} else {
				return -1;
			}
		}
	}
}
