package com.braranor.sollezo.activity.contacts.sync.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the system binds to run a contacts sync of the app's account: hands it the one
 * SyncAdapter.
 */
public class SyncService extends Service {

	private static final Object LOCK = new Object();

	private static SyncAdapter syncAdapter;

	@Override
	public void onCreate() {
		synchronized (LOCK) {
			if (syncAdapter == null) {
				syncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
