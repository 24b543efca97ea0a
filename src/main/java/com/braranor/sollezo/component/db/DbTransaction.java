package com.braranor.sollezo.component.db;

/**
 * A transaction on the older per-user store, for callers that write several rows as one:
 * begin, mark successful, end (which commits, or rolls back when not marked).
 */
public final class DbTransaction {
	private DbTransaction() {
	}

	/**
	 * Every begin needs a matching endTransaction, usually in a finally block; without it the
	 * store stays locked to this transaction.
	 */
	public static void beginTransaction() {
		UserDb.get().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		UserDb.get().setTransactionSuccessful();
	}

	public static void endTransaction() {
		UserDb.get().endTransaction();
	}
}
