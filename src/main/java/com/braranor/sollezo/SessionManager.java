package com.braranor.sollezo;

import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.bean.LoginBean;
import com.braranor.sollezo.httpservice.bean.UserBean;

/**
 * The logged-in session: who is logged in (their database is open while they are), the offset of
 * the server's clock and the row ids handed to new messages.
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	/**
	 * Server time minus device time, in milliseconds.
	 */
	private volatile long serverTimeOffset;

	private volatile long lastLoginTime;

	private long lastRowId;

	public static SessionManager getInstance() {
		return instance;
	}

	/**
	 * Takes the account from a successful sign-up or login answer: it becomes the current user
	 * and the TCP login starts with its access token. Returns false when the answer carries no
	 * user.
	 */
	public boolean handleLoginResponse(LoginBean bean, boolean newAccount) {
		// A uid of zero or below counts as no user.
		if (bean == null || bean.getUserBean() == null || bean.getUserBean().getUid() <= 0) {
			return false;
		}
		UserBean profile = bean.getUserBean();
		CurrentUser user = UserManager2.applyUserProfile(new CurrentUser(), profile);
		setCurrentUser(user);
		ServiceRegistry.getAccountService().loginAccount(String.valueOf(profile.getUid()), profile.getAccessToken(), 1,
				newAccount);
		return true;
	}

	/**
	 * Opens the user's database, then stores the user as the current one.
	 */
	public void setCurrentUser(CurrentUser user) {
		if (user == null) {
			return;
		}
		// The database is opened before the user becomes current, so code that finds a current
		// user also finds that user's database open.
		DaoManager.getInstance().open(user.getUserId());
		CurrentUserManager.setCurrentUser(user);
		lastLoginTime = System.currentTimeMillis();
	}

	/**
	 * Forgets the current user and closes their database.
	 */
	public void logout() {
		CurrentUserManager.removeCurrentUser();
		DaoManager.getInstance().close();
		lastLoginTime = 0;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	/**
	 * @param serverTime the server's clock in milliseconds
	 */
	public void setServerTime(long serverTime) {
		// A zero or negative time is ignored and the previous offset stays; before any valid time
		// the offset is 0, so server time equals device time.
		if (serverTime > 0) {
			// For example, server 1,000,500 and device 1,000,000 give an offset of 500.
			serverTimeOffset = serverTime - System.currentTimeMillis();
		}
	}

	/**
	 * The server's clock in milliseconds, as far as it is known.
	 */
	public long getServerTime() {
		return System.currentTimeMillis() + serverTimeOffset;
	}

	public long getServerTimeSeconds() {
		// Integer division truncates, so 1,999 ms gives 1.
		return getServerTime() / 1000;
	}

	public long getCurrentTime() {
		return getServerTime();
	}

	/**
	 * A row id for a new message, larger than every one handed out before (also across restarts,
	 * as it follows the clock).
	 */
	public synchronized long nextRowId() {
		// Strictly increasing even if the clock steps back: with last 1000 and server time 900 the
		// id is 1001; with server time 5000 it is 5000. Synchronized so two threads never get the
		// same id.
		lastRowId = Math.max(lastRowId + 1, getServerTime());
		return lastRowId;
	}
}
