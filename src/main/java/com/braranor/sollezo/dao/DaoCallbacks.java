package com.braranor.sollezo.dao;

/**
 * Completion callback of the invite friend writes.
 */
public interface DaoCallbacks {

	interface Callback2 extends InviteFriendDao.Callback2 {
	}
}
