/*
 * Stand-in for the Facebook SDK (com.facebook; not served in this form): a sign-in session. Nothing is signed in here: openActiveSession reports
 * CLOSED_LOGIN_FAILED to its callback, the session has no token, and asking for more permissions
 * fails.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest(Activity activity, String... permissions) {
			this(activity, Arrays.asList(permissions));
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		synchronized (Session.class) {
			activeSession = session;
		}
		// Login always fails here; the real SDK can open the session.
		session.state = SessionState.CLOSED_LOGIN_FAILED;
		if (callback != null) {
			callback.call(session, session.state, new UnsupportedOperationException("no sign-in here"));
		}
		return session;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		throw new UnsupportedOperationException("session is not open");
	}

	public String getAccessToken() {
		return null;
	}

	public Date getExpirationDate() {
		return null;
	}
}
