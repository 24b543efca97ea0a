/*
 * Stand-in for Google Cloud Messaging's GCMBaseIntentService (com.google.android.gcm, not served by
 * a registry): an IntentService that hands a push message intent (action
 * com.google.android.c2dm.intent.RECEIVE) to onMessage. No registration happens here, so
 * onRegistered, onUnregistered and onError are never called by this stand-in.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Other actions are dropped; the real service also handles registration replies.
		if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(getApplicationContext(), intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);
}
