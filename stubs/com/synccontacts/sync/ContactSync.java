/*
 * Stand-in for com.synccontacts.sync.ContactSync (a contacts-sync library, not served by a
 * registry), written from its callers: one shared syncer that is started, stopped and reset at
 * sign-out. The project hands it no contacts to write, so a sync pass only records that it ran.
 */
package com.synccontacts.sync;

public final class ContactSync {

	private static ContactSync instance;

	private boolean stopped;
	private long lastSync;

	private ContactSync() {
	}

	public static synchronized ContactSync getInstance() {
		if (instance == null) {
			instance = new ContactSync();
		}
		return instance;
	}

	public synchronized void sync() {
		stopped = false;
		lastSync = System.currentTimeMillis();
	}

	/** Stops the shared syncer. */
	public static synchronized void stop() {
		if (instance != null) {
			instance.stopped = true;
		}
	}

	/** Forgets the shared syncer and what it did (at sign-out). */
	public static synchronized void reset() {
		instance = null;
	}
}
