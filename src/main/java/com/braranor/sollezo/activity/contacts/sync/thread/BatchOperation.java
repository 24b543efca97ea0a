/*
 * Collects ContentProviderOperations and applies them to the contacts provider in one batch.
 * applyOperations does nothing when the list is empty, and only logs when the batch fails. It
 * clears the list in both cases, so one instance can be reused for many batches.
 */
package com.braranor.sollezo.activity.contacts.sync.thread;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

public class BatchOperation {
	
	private final ContentResolver resolver;
	// List for storing the batch operations
	ArrayList<ContentProviderOperation> operations;
	
	public BatchOperation(Context context, ContentResolver resolver) {
		this.resolver = context.getContentResolver();
		operations = new ArrayList<ContentProviderOperation>();
	}
	
	public int count() {
		return operations.size();
	}

	public void add(ContentProviderOperation operation) {
		operations.add(operation);
	}

	public void applyOperations() {
		if (operations.size() == 0) {
			return;
		}
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (OperationApplicationException e) {
			Log.e("BatchOperation", "storing contact data failed", e);
		} catch (RemoteException e) {
			Log.e("BatchOperation", "storing contact data failed", e);
		}
		// The list is also cleared after a failure, so failed operations are dropped, not retried.
		// The next batch starts at index 0, which back references in queued operations depend on.
		operations.clear();
	}
}
