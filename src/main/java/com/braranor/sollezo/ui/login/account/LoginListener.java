/*
 * Callback for a login step: a completion signal and an integer status.
 */
package com.braranor.sollezo.ui.login.account;

public interface LoginListener {
	public void onComplete();
	public void onResult(int status);
}
