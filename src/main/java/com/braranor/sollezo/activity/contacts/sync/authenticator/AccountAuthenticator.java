/*
 * Account authenticator for the app's account type that acts only when an account is added.
 * addAccount opens the chat profile screen and returns null. Every other callback returns null
 * without doing anything. The context stored at construction is what starts that screen.
 */
package com.braranor.sollezo.activity.contacts.sync.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braranor.sollezo.activity.chat.ChatProfileActivity;

class AccountAuthenticator extends AbstractAccountAuthenticator {
	
	/**
	 * Kept from the constructor and used only by addAccount to launch the activity.
	 */
	private Context context;
	
	public AccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType, String[] requiredFeatures,
			Bundle options) {
		Intent intent = new Intent();
		intent.setClass(context, ChatProfileActivity.class);
		// NEW_TASK lets a non-activity context, such as the service that creates this object,
		// start the screen. CLEAR_TOP brings an existing profile screen forward instead of
		// stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		
		return null;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) {
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		return null;
	}

}
