/*
 * One-shot completion holder: threads block in the await variants until setValue stores a result
 * and sets ready, after which getValue returns that result. All state is guarded by the object's
 * own monitor. waiters counts blocked threads, so setValue calls notifyAll only when someone is
 * waiting. Waits run in slices of at most 5000 ms, so the ready flag is rechecked even if a
 * wake-up is missed.
 */
package com.obrilia.android.tcplogin;

import java.util.concurrent.TimeUnit;

public class WaitFuture {
	private final Object lock = this;
	private static final long DEAD_LOCK_CHECK_INTERVAL = 5000;
	private Object result;
	private boolean ready;
	private int waiters;
	
	public void await() throws InterruptedException {
		synchronized (lock) {
			// With no deadline this loops in 5000 ms waits until ready, and an interrupt
			// propagates to the caller.
			while (!ready) {
				waiters++;
				try {
					lock.wait(DEAD_LOCK_CHECK_INTERVAL);
				} finally {
					waiters--;
				}
			}
		}
	}

	public boolean await(long timeout, TimeUnit unit)
			throws InterruptedException {
		return await(unit.toMillis(timeout));
	}

	public boolean await(long timeoutMillis) throws InterruptedException {
		return await0(timeoutMillis, true);
	}

	public void awaitUninterruptibly() {
		try {
			// With interruptable false, await0 swallows interrupts and keeps waiting, so the catch
			// here and in the timed variant below is never reached.
			await0(Long.MAX_VALUE, false);
		} catch (InterruptedException e) {
			// Ignore.
		}
	}

	public boolean awaitUninterruptibly(long timeout, TimeUnit unit) {
		return awaitUninterruptibly(unit.toMillis(timeout));
	}

	public boolean awaitUninterruptibly(long timeoutMillis) {
		try {
			return await0(timeoutMillis, false);
		} catch (InterruptedException e) {
			throw new InternalError();
		}
	}

	private boolean await0(long timeoutMillis, boolean interruptable)
			throws InterruptedException {
		long endTime = System.currentTimeMillis() + timeoutMillis;
		// A huge timeout such as Long.MAX_VALUE overflows the sum to a negative number, which is
		// clamped to mean no deadline.
		if (endTime < 0) {
			endTime = Long.MAX_VALUE;
		}

		synchronized (lock) {
			if (ready) {
				return ready;
			} else if (timeoutMillis <= 0) {
				return ready;
			}

			waiters++;
			try {
				for (;;) {
					try {
						// Each slice waits no longer than the time left before the deadline,
						// and at most 5000 ms; the deadline check decides when to stop.
						long timeLeft = Math.min(
								Math.max(endTime - System.currentTimeMillis(), 1),
								DEAD_LOCK_CHECK_INTERVAL);
						lock.wait(timeLeft);
					} catch (InterruptedException e) {
						if (interruptable) {
							throw e;
						}
					}

					if (ready) {
						return true;
					} else {
						// Example: a 12000 ms timeout waits about 5000, then 5000, then 2000 ms,
						// and returns false if the value is still not set.
						if (endTime < System.currentTimeMillis()) {
							return ready;
						}
					}
				}
			} finally {
				waiters--;
			}
		}
	}

	public boolean isDone() {
		synchronized (lock) {
			return ready;
		}
	}

	public void setValue(Object newValue) {
		synchronized (lock) {
			// Allowed only once.
			if (ready) {
				return;
			}

			result = newValue;
			ready = true;

			// Now, if we have waiters, notify them that the operation has
			// completed
			if (waiters > 0) {
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * Subclasses read the stored result here; it stays null until setValue runs.
	 */
	protected Object getValue() {
		synchronized (lock) {
			return result;
		}
	}
}
