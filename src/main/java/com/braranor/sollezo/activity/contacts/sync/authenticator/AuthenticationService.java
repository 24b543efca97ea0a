/*
 * Bound service that builds the authenticator in onCreate and returns its binder on each bind, so
 * onCreate must run before onBind.
 */
package com.braranor.sollezo.activity.contacts.sync.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticationService extends Service {

	private AccountAuthenticator authenticator;
	
	@Override
	public void onCreate() {
		authenticator = new AccountAuthenticator(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}
	
}
