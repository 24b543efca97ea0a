/*
 * Retries downloads that finished without producing their file. schedule records a URL with an
 * expiry time five seconds ahead on the server clock and marks it pending. A Timer runs expireDue
 * every five seconds. For each pending entry past its time, expireDue clears the flag and calls
 * checkAndDownload. An entry stays until unschedule removes it after a success; a new failure
 * calls schedule again and re-arms it. A failing URL is therefore retried about every five to ten
 * seconds until its file appears.
 */
package com.braranor.sollezo.activity.chat.download;

import com.braranor.sollezo.SessionManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

class PendingDownloadTimer {

    private int timeoutSeconds = 5;
    private HashMap<String, Entry> entries = new HashMap<String, Entry>();
    private Timer timer = null;

    PendingDownloadTimer() {
        timer = new Timer();
        ExpiryTask timerTask = new ExpiryTask();
        // First run after one second, then every five seconds, on the Timer's own background
        // thread.
        timer.scheduleAtFixedRate(timerTask, 1000, 5000);
    }

    void schedule(String url) {
        // Uses the server clock, as expireDue does, so both sides compare the same time base. For
        // server time 100000 the expiry is 105000.
        long expireTick = SessionManager.getInstance().getServerTime() + timeoutSeconds * 1000;
        synchronized (this) {
            Entry entry = entries.get(url);
            // An existing entry is re-armed in place, so each URL has at most one entry.
            if (entry != null) {
                entry.setExpiryTime(expireTick);
                entry.setPending(true);
            } else {
                entry = new Entry();
                entry.setUrl(url);
                entry.setExpiryTime(expireTick);
                entry.setPending(true);
                entries.put(url, entry);
            }
        }
    }

    void unschedule(String url) {
        synchronized (this) {
            entries.remove(url);
        }
    }

    /**
     * retries the pending downloads whose retry time has passed
     */
    void expireDue() {
        // Checks and downloads under the same lock that schedule and unschedule use, so entries
        // cannot be added or removed mid-walk from another thread.
        synchronized (this) {

            long currentTick = SessionManager.getInstance().getServerTime();

            for (Entry e : entries.values()) {

                if (e.isPending() && e.getExpiryTime() <= currentTick) {
                    // Cleared before the download starts, so the entry does not fire on the next
                    // tick unless a new failure calls schedule again.
                    e.setPending(false);

                    // try download
                    ChatDownloadHelper.getInstance().checkAndDownload(e.getUrl());
                }
            }
        }
    }

    class ExpiryTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Catching here matters because an exception thrown out of a TimerTask terminates
                // the Timer thread and stops all later retries.
                PendingDownloadTimer.this.expireDue();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Per-URL retry state. pending is true while the entry waits for its expiry time, and false
     * after it has fired.
     */
    private class Entry {
        private long expiryTime;
        private String url;
        private boolean pending;

        private long getExpiryTime() {
            return expiryTime;
        }

        private void setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
        }

        private String getUrl() {
            return url;
        }

        private void setUrl(String url) {
            this.url = url;
        }

        private boolean isPending() {
            return pending;
        }

        private void setPending(boolean pending) {
            this.pending = pending;
        }

    }

}
