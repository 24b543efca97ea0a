/*
 * Stand-in for the Facebook SDK (com.facebook; not served in this form): the states of a sign-in session.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED || this == CLOSED_LOGIN_FAILED;
	}
}
