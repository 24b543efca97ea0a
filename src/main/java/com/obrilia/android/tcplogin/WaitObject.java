/*
 * One-shot signal: threads block in the await variants until signal sets ready. The deadline and
 * interrupt handling match WaitFuture, but no value is carried. waiters counts the threads inside
 * wait, so signal skips notifying when nobody is waiting.
 */
package com.obrilia.android.tcplogin;

import java.util.concurrent.TimeUnit;

public class WaitObject {
	/**
	 * Upper bound in milliseconds on a single wait, so the ready flag is rechecked at least this
	 * often.
	 */
	private int DEAD_LOCK_CHECK_INTERVAL = 5000;
	private final Object lock = this;
	private int waiters = 0;
	private boolean ready;
	WaitObject() {}
	public void await() throws InterruptedException {
		synchronized (lock) {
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
		long endTime    = System.currentTimeMillis() + timeoutMillis;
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
						// Each slice lasts the smaller of the full timeout and 5000 ms, not the
						// time left. For example, a 7000 ms timeout waits 5000 ms and then another
						// 5000 ms, returning about 10000 ms after the start.
						long timeLeft = Math.min(timeoutMillis, DEAD_LOCK_CHECK_INTERVAL);
						lock.wait(timeLeft);
					} catch (InterruptedException e) {
						if (interruptable) {
							throw e;
						}
					}

					if (ready) {
						return true;
					} else {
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

	public void signal() {
		synchronized (lock) {
			// Allowed only once.
			if (ready) {
				return;
			}

			ready = true;

			// Now, if we have waiters, notify them that the operation has
			// completed
			if (waiters > 0) {
				// notify wakes a single waiter; any others see ready only when their own slice
				// ends, up to 5000 ms later.
				lock.notify();
			}
		}
	}
	public boolean isDone() {
        synchronized (lock) {
            return ready;
        }
    }
}
