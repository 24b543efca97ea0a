/*
 * Declares the account lifecycle: keeping a token, registering or logging in with a platform type
 * and auto-login flag, checking login state, and logging out.
 */
package com.braranor.sollezo.bizlogicservice;

public interface AccountService {

	public void setAccountToken(String token);
	
	public void registerAccount(String account, String password, int platformType);

	public void loginAccount(String account, String password, int platformType, boolean isAutoLogin);

	public void setAutoLogin(boolean b);

	public boolean isLoggedIn();

	public void logout2();



}
