package com.braranor.sollezo.ui.sns;

import com.braranor.sollezo.component.db.SettingItem;

/**
 * Keeps the Facebook sign-in that linked the account, with the user's settings in the older store.
 */
final class SnsManager {
	/** What the Facebook sign-in asks for, to post for the user. */
	static final String[] PERMISSIONS = { "publish_stream" };

	/**
	 * Static helpers only; never instantiated.
	 */
	private SnsManager() {
	}

	/** expirationDate is -1 for a token that does not expire. */
	static void saveFacebookToken(String token, long expirationDate) {
		new SettingItem("facebook_token", token).save();
		// Stored under its own key beside the token; -1 marks a token that never expires.
		new SettingItem("facebook_token_expires", expirationDate).save();
	}

	static void saveFacebookSession(String token) {
		new SettingItem("facebook_session", token).save();
	}
}
