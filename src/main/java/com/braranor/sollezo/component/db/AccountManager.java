package com.braranor.sollezo.component.db;

import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;

/**
 * The signed-in account as the older screens ask about it: its name is the current version's
 * (CurrentUserManager), its linked networks are kept with its user in the older store.
 */
public final class AccountManager {
	private static final AccountManager instance = new AccountManager();

	private AccountManager() {
	}

	public static AccountManager getInstance() {
		return instance;
	}

	public String getNickname() {
		CurrentUser user = CurrentUserManager.getCurrentUser();
		// An empty name, not null, when nobody is signed in.
		return user == null ? "" : user.getDisplayName();
	}

	public boolean isTwitterBound() {
		return UserManager.getCurrentUser().isTwitterBound();
	}

	public boolean isFacebookBound() {
		// Bound means a non-empty Facebook id: a null or "" id counts as not bound.
		String id = UserManager.getCurrentUser().getFacebookId();
		return id != null && id.length() > 0;
	}

	public void setFacebookId(String facebookId) {
		UserManager.getCurrentUser().setFacebookId(facebookId);
	}
}
