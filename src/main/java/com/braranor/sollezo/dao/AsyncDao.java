package com.braranor.sollezo.dao;

/**
 * Completion callback of the asynchronous settings writes.
 */
public interface AsyncDao {

	/**
	 * Adds nothing; it is SettingDao.Callback2 under this name.
	 */
	interface Callback2 extends SettingDao.Callback2 {
	}
}
