/*
 * Static helpers that keep one app account and its raw contacts in the device contacts provider.
 * ensureAccount creates the named account with automatic sync and removes other accounts of the
 * same type. getAllAccountContacts reads back what the account holds, keyed by user id.
 * syncContacts and deleteContacts turn record lists into insert or delete operations through
 * ContactOperationBuilder and BatchOperation, applying the batch whenever it reaches 50 operations
 * and once more at the end. Both are static synchronized, so they never run at the same time.
 */
package com.braranor.sollezo.activity.contacts.sync.thread;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.contacts.sync.model.ContactIds;
import com.braranor.sollezo.activity.contacts.sync.model.SyncContactRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that provides static methods to manage contacts.
 */
@SuppressLint("NewApi")
public class ContactManager {

	/**
	 * Does nothing without a context, a non-empty name and the contacts permission. A missing
	 * account is added with no password, set to sync the contacts authority automatically, and
	 * global auto-sync is switched on. In every case, other named accounts of the type are then
	 * removed.
	 */
	public static void ensureAccount(Context context, String account) {
		if (context == null || TextUtils.isEmpty(account)) {
			return;
		}

		if (ContactCache.hasContactsPermission()) {
			if (!hasAccount(context, account)) {
				Account targetAccount = new Account(account,
						"com.braranor.sollezo");

				AccountManager accountManager = AccountManager.get(context);
				accountManager.addAccountExplicitly(targetAccount, null, null);
				ContentResolver.setSyncAutomatically(targetAccount,
						ContactsContract.AUTHORITY, true);
				ContentResolver.setMasterSyncAutomatically(true);
			}

			removeOtherAccounts(context, account);
		}
	}
	
	/**
	 * Skips null entries and empty names. Removal is requested with no callback, so the accounts
	 * may still exist when this returns.
	 */
	public static void removeAllAccounts(Context context) {
		if (context == null) {
			return;
		}
		
		Account[] accounts = AccountManager.get(context)
				.getAccountsByType("com.braranor.sollezo");
		if (accounts != null && accounts.length > 0) {
			for (Account account : accounts) {
				if (account == null || TextUtils.isEmpty(account.name)) {
					continue;
				}
				
				AccountManager.get(context).removeAccount(new Account(account.name, "com.braranor.sollezo"), null, null);
			}
		}
	}

	public static boolean hasAccount(Context context, String account) {
		if (context == null || TextUtils.isEmpty(account)) {
			return false;
		}

		Account[] accounts = AccountManager.get(context).getAccountsByType(
				"com.braranor.sollezo");
		if (accounts != null && accounts.length > 0) {
			for (Account next : accounts) {
				if (next == null) {
					continue;
				}

				if (account.equals(next.name)) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns an empty map on bad input or a null cursor. The query returns one row per data item,
	 * so a user with a phone and three custom rows appears four times, and these rows merge into
	 * one record by source id. Each row overwrites the ids. The phone comes from DATA1 of the
	 * phone row, and each custom type stores its DATA3. If the query fails, the error is logged
	 * and the partial map is returned.
	 */
	public static Map<Long, SyncContactRecord> getAllAccountContacts(Context context, String account) {
		Map<Long, SyncContactRecord> syncContacts = new HashMap<Long, SyncContactRecord>();
		if (context == null || TextUtils.isEmpty(account)) {
			Log.e("ContactManager", "getAllAccountContacts parameter is null");
			return syncContacts;
		}
		
		Cursor cursor = context.getContentResolver().query(
				Data.CONTENT_URI,
				new String[] { RawContacts.SOURCE_ID, Data.DATA1, Data.CONTACT_ID, Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA3 },
				RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=?", new String[] { "com.braranor.sollezo", account }, null);
		if (cursor == null) {
			return syncContacts;
		}
		try {
			while(cursor.moveToNext()) {
				long userId = cursor.getLong(cursor.getColumnIndex(RawContacts.SOURCE_ID));
				SyncContactRecord syncContact = syncContacts.get(userId);
				if (syncContact == null) {
					syncContact = new SyncContactRecord(userId);
					syncContacts.put(userId, syncContact);
				}
				syncContact.contactId = cursor.getLong(cursor.getColumnIndex(Data.CONTACT_ID));
				syncContact.rawContactId = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
				String mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
				
				if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) { //phone
					syncContact.phone = cursor.getString(cursor.getColumnIndex(Data.DATA1));
				} 
				else if ("vnd.android.cursor.item/vnd.coco.profile".equals(mimeType)
						|| "vnd.android.cursor.item/vnd.coco.chat".equals(mimeType)
						|| "vnd.android.cursor.item/vnd.coco.voip.call".equals(mimeType)) {
					syncContact.mimeTypes.put(mimeType, cursor.getString(cursor.getColumnIndex(Data.DATA3)));
				}
			}
			
		} catch (Exception e) {
			AZusLog.e("ContactManager", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return syncContacts;
	}

	/**
	 * For each user, a contact outside this account is looked up by phone, and users with no match
	 * are skipped. A raw contact is added only when the account has no live raw contact for that
	 * user and the match has a raw contact id. The new raw contact is tied to the matched one.
	 * Users who are already synced are not updated.
	 */
	public static synchronized void syncContacts(Context context, String account, List<SyncContactRecord> users) {
		if (context == null || TextUtils.isEmpty(account)) {
			Log.e("ContactManager", "syncContacts parameter is null");
			return;
		}
		
		if (users == null || users.size() == 0) {
			Log.e("ContactManager", "syncContacts users is null");
			return;
		}
		
		ContentResolver contentResolver = context.getContentResolver();
		BatchOperation batchOperation = new BatchOperation(context, contentResolver);
		for (SyncContactRecord user : users) {
			ContactIds contactIds = findContactIds(contentResolver, account, user.phone);
			
			if (-1 == contactIds.contactId) { //not found the contact id, not support this contact
				continue;
			}
			
			long rawContactId = findRawContactId(contentResolver, account, user.userId);
			if (-1 == rawContactId && -1 != contactIds.rawContactId) {
				addContactOperations(context, account, user, contactIds.rawContactId, batchOperation);
			}
			
			// The check runs only after all of a user's operations are queued. This way one user's
			// inserts and their back references never split across two batches.
			if (batchOperation.count() >= 50) {
				batchOperation.applyOperations();
			}
		}

		// A sync adapter should batch operations on multiple contacts,
		// because it will make a dramatic difference in performance.
		batchOperation.applyOperations();
	}
	
	/**
	 * Queues one delete per record, using its rawContactId, so records must carry real ids, such
	 * as those from getAllAccountContacts. The deletes go through the sync adapter URI, so the
	 * rows are removed outright instead of only being flagged as deleted.
	 */
	public static synchronized void deleteContacts(Context context, String account, List<SyncContactRecord> users) {
		if (context == null || TextUtils.isEmpty(account)) {
			Log.e("ContactManager", "deleteContacts parameter is null");
			return;
		}
		
		if (users == null || users.size() == 0) {
			Log.e("ContactManager", "deleteContacts users is null");
			return;
		}
		
		ContentResolver contentResolver = context.getContentResolver();
		BatchOperation batchOperation = new BatchOperation(context, contentResolver);
		for (SyncContactRecord user : users) {
			addDeleteOperation(context, user.rawContactId, batchOperation);
			if (batchOperation.count() >= 50) {
				batchOperation.applyOperations();
			}
		}
		batchOperation.applyOperations();
	}
	
	/**
	 * Returns the source id from the first row at the URI. It returns -1 for missing input, for no
	 * rows, or when the query fails.
	 */
	public static long getSourceId(Context context, Uri uri) {
		if (context == null || uri == null) {
			return -1;
		}
		
		long sourceId = -1;
		
		Cursor cursor = context.getContentResolver().query(uri, new String[]{RawContacts.SOURCE_ID}, null, null, null);
		try {
			if (cursor.moveToNext()) {
				sourceId = cursor.getLong(cursor.getColumnIndex(RawContacts.SOURCE_ID));
			}
		} catch (Exception e) {
			AZusLog.e("ContactManager", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return sourceId;
	}
	
	/**
	 * Queues a raw contact insert, then name, mobile phone, three custom rows, and a keep-together
	 * exception. For example, with a name and a phone this adds seven operations: raw contact,
	 * name, phone, profile, chat, call and exception.
	 */
	private static void addContactOperations(Context context,
			String accountName, SyncContactRecord user, long aggregateRawContactId,
			BatchOperation batchOperation) {
		ContactOperationBuilder.create(context, user.userId, accountName, batchOperation)
			.withName(user.name)
			.withPhone(user.phone, Phone.TYPE_MOBILE)
			.withProfile(context, user)
			.withChat(context, user)
			.withVoipCall(context, user)
			.withAggregationException(aggregateRawContactId);
	}
	
	private static void addDeleteOperation(Context context, long rawContactId, BatchOperation batchOperation) {
		batchOperation.add(ContactOperationBuilder
				.newDeleteBuilder(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId), true)
				.build());
	}
		
	/**
	 * Takes the first data row whose DATA1 equals the phone and whose account type and account
	 * name both differ from this app's values. Matching is exact text equality. The ids stay -1
	 * when nothing matches or the query fails.
	 */
	private static ContactIds findContactIds(ContentResolver contentResolver, String account, String phone) {
		ContactIds contactIds = new ContactIds();
		Cursor cursor = contentResolver.query(
				Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.RAW_CONTACT_ID },
				RawContacts.ACCOUNT_TYPE + "!=? AND " + RawContacts.ACCOUNT_NAME + "!=? AND " + Data.DATA1 + "=?",
				new String[] { "com.braranor.sollezo", account, phone },
				null);
		try {
			if (cursor.moveToFirst()) {
				contactIds.contactId = cursor.getLong(cursor
						.getColumnIndex(Data.CONTACT_ID));
				contactIds.rawContactId = cursor.getLong(cursor
						.getColumnIndex(Data.RAW_CONTACT_ID));
			}
		} catch (Exception e) {
			AZusLog.e("ContactManager", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactIds;
	}
	
	/**
	 * Finds this account's raw contact with the user's source id that is not flagged as deleted,
	 * or returns -1. This lookup stops a user from being inserted twice.
	 */
	private static long findRawContactId(ContentResolver contentResolver, String account, long userId) {
		long rawContactId = -1;
		Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				 RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.SOURCE_ID + "=? AND ( " + RawContacts.DELETED+"='0' )",
				 new String[] { "com.braranor.sollezo", account, String.valueOf(userId) }, null);
		try {
			if (cursor.moveToFirst()) {
				rawContactId = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
			}
			
		} catch (Exception e) {
			AZusLog.e("ContactManager", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rawContactId;
	}

	/**
	 * Removes each account of the type whose name is non-empty and differs from the one being
	 * kept.
	 */
	private static void removeOtherAccounts(Context context, String account) {
		if (context == null || TextUtils.isEmpty(account)) {
			return;
		}
		
		Account[] accounts = AccountManager.get(context).getAccountsByType(
				"com.braranor.sollezo");
		if (accounts != null && accounts.length > 0) {
			for (Account targetAccount : accounts) {
				if (targetAccount == null) {
					continue;
				}

				String targetAccountName = targetAccount.name;
				if (!TextUtils.isEmpty(targetAccountName)
						&& !account.equals(targetAccountName)) {
					AccountManager.get(context).removeAccount(new Account(targetAccount.name, "com.braranor.sollezo"), null, null);
				}
			}
		}
	}

}
