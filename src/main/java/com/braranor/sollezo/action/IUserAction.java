/*
 * Declares the login call that ThreadProxy routes to UserAction.doLogin, with the result callback
 * as first argument.
 */
package com.braranor.sollezo.action;

import com.braranor.sollezo.action.impl.UserAction;
import com.braranor.sollezo.common.ResultCallback;
import com.braranor.sollezo.common.proxy.anno.Delegate;

public interface IUserAction {
	
	@Delegate(clazz = UserAction.class)
	void doLogin(ResultCallback<UserAction.LoginBean> callback, String last_username, String account, String password, String pwdhash);
	
}
