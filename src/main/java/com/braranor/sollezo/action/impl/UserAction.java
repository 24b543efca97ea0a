/*
 * Performs a login through the shared pipe and reports the outcome in a LoginBean instead of
 * throwing. A missing pipe or empty password fails with error code -1. Otherwise it sets the
 * credentials and logs in if needed. On success it stores the last username, blanks the cached
 * token entries and clears the logged-out flag.
 */
package com.braranor.sollezo.action.impl;

import android.text.TextUtils;

import com.braranor.sollezo.component.pipe.CocoPipe2;
import com.braranor.sollezo.component.pipe.PipeManager;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.PreferenceStore;

public class UserAction {

	public static final int MSG_LOGINFAIL = 1;
	public static final int MSG_LOGINOK = 2;

	/**
	 * Non-static inner class, so each LoginBean holds a reference to the UserAction that created
	 * it.
	 */
	public class LoginBean {

		public int loginState;
		public int loginErrorCode;
	}

	public LoginBean doLogin(final String last_username, String account, String password, String pwdhash){
		LoginBean bean = new LoginBean();
		final CocoPipe2 pipe = PipeManager.getPipe();
		if (pipe != null && !TextUtils.isEmpty(password)) {
			// An empty pwdhash falls back to the plain password as the hash argument.
			pipe.setLoginInfo(account, password,
					TextUtils.isEmpty(pwdhash) ? password : pwdhash, false);
			if (!pipe.isLoggedIn())
				pipe.login(true);

			// Rechecked after the login attempt, so an already logged-in pipe skips login but
			// still counts as success.
			if (!pipe.isLoggedIn()) {
				bean.loginState = MSG_LOGINFAIL;
				bean.loginErrorCode = pipe.getErrorCode();
			} else {
				PreferenceStore prefs = CocoApplication.getPrefs();
				if (null != last_username && last_username.length() > 0) {
					prefs.putString(
							"prefence_last_login_user",
							last_username);
				}
				// Both cached token entries are overwritten with empty strings on every successful
				// login.
				prefs.putString(
						"prefence_last_login_user_token_salt_momory",
						"");
				prefs.putString(
						"prefence_last_login_user_token_momory", "");

				DisplayUtil.setLoggedOut(false);
				bean.loginState = MSG_LOGINOK;
			}
		} else {
			bean.loginState = MSG_LOGINFAIL;
			bean.loginErrorCode = -1;
		}
		
		return bean;
	}
}
