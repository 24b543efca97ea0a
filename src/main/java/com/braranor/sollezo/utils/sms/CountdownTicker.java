package com.braranor.sollezo.utils.sms;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown driven by a Handler on the creating thread's Looper. It is timed with elapsedRealtime,
 * so changes to the wall clock do not move it.
 */
public abstract class CountdownTicker {

    private final long duration;
    private final long interval;
    private long endTime;

    /**
     * 0 means no pause was requested, 1 means one is pending and 2 means it was applied. A ticker
     * is extended at most once.
     */
    private int state = 0;
    private long extraDelay = 0;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTicker.this) {
                final long millisLeft = endTime - SystemClock.elapsedRealtime();

                // When less than one interval remains, no further onTick runs; it waits out the
                // remainder and then finishes.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < interval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_ID), millisLeft);

                } else {

                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // A pending pause is applied at the next tick. endTime moves 2000 ms later and
                    // the next tick waits that much longer: with interval 1000 and a 200 ms
                    // onTick, the delay is 800 + 2000 = 2800 ms.
                    if (state == 1 && extraDelay > 0) {
                        state = 2;
                        endTime = endTime + extraDelay;
                        // special case: user's onTick took more than interval
                        // to
                        // complete, skip to next interval
                        long delay = lastTickStart + interval - SystemClock.elapsedRealtime() + extraDelay;

                        // If onTick overran, whole intervals are added until the delay is
                        // non-negative; for example, -1300 with interval 1000 becomes 700.
                        while (delay < 0) {
                            delay += interval;
                        }

                        sendMessageDelayed(obtainMessage(MSG_ID), delay);

                    } else {
                        // take into account user's onTick taking time to
                        // execute
                        long delay = lastTickStart + interval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval
                        // to
                        // complete, skip to next interval
                        while (delay < 0) {
                            delay += interval;
                        }

                        sendMessageDelayed(obtainMessage(MSG_ID), delay);
                    }
                }
            }
        }
    };

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()} until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public CountdownTicker(long millisInFuture, long countDownInterval) {
        this.duration = millisInFuture;
        this.interval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void stop() {
        // Drops any pending tick. onStop is called, onFinish is not.
        handler.removeMessages(MSG_ID);
        onStop();
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTicker start() {
        // A non-positive duration finishes at once, synchronously, with no ticks.
        if (duration <= 0) {
            onFinish();
            return this;
        }
        endTime = SystemClock.elapsedRealtime() + duration;
        Message msg = handler.obtainMessage(MSG_ID);
        // The first tick is posted immediately, so onTick first sees nearly the full duration.
        handler.sendMessage(msg);
        return this;
    }

    /**
     * Requests one 2000 ms extension, applied at the next tick. Returns false if one was already
     * requested.
     */
    synchronized public boolean beginPause(int sec) {
        if (state != 0)
            return false;
        extraDelay = 2000;
        state = 1;
        return true;
    }

    /**
     * Callback fired on regular interval.
     * 
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    public abstract void onStop();

    private static final int MSG_ID = 1;
}
