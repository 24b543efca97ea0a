/*
 * Appends the operations for one new raw contact to a shared BatchOperation. The constructor
 * queues the raw contact insert and remembers its index. Each with method refills the shared
 * values and, through flush, queues a data insert that refers back to that index, so the new raw
 * contact id is filled in when the batch is applied. Every URI carries the sync adapter flag.
 */
package com.braranor.sollezo.activity.contacts.sync.thread;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.braranor.sollezo.activity.contacts.sync.model.SyncContactRecord;
import com.braranor.sollezo.utils.AppUtils;

@SuppressLint("NewApi")
public class ContactOperationBuilder {

	private final BatchOperation batch;
	// Index of the raw contact insert in the batch, used as back reference
	private int backReferenceIndex;
	private boolean yieldAllowed = true;
	// A ContentValues instance for generic use
	private final ContentValues values = new ContentValues();
	// ContentProviderOperation builder
	private Builder builder;
	/**
	 * Set only by the four-argument constructor. When false, flush writes the stored rawContactId
	 * instead of a back reference.
	 */
	private boolean isNewRawContact;
	private long rawContactId;

	public ContactOperationBuilder(Context context, BatchOperation batchOp) {
		batch = batchOp;
	}

	/**
	 * Construct the change operations for a given new raw contact
	 */
	public ContactOperationBuilder(Context context, long userId,
			String accountName, BatchOperation batchOp) {
		this(context, batchOp);
		// The count before the add is the index the insert takes. For example, 14 queued
		// operations place it at index 14. This holds only while the batch is not applied before
		// the data rows are added.
		backReferenceIndex = batchOp.count();
		isNewRawContact = true;
		values.put(RawContacts.SOURCE_ID, userId);
		values.put(RawContacts.ACCOUNT_TYPE, "com.braranor.sollezo");
		values.put(RawContacts.ACCOUNT_NAME, accountName);
		builder = newInsertBuilder(RawContacts.CONTENT_URI, yieldAllowed)
				.withValues(values);
		batchOp.add(builder.build());
	}

	public static ContactOperationBuilder create(Context context, long userId,
			String accountName, BatchOperation batchOp) {
		return new ContactOperationBuilder(context, userId, accountName, batchOp);
	}

	/**
	 * A null or empty name queues nothing. Otherwise one structured name row is queued.
	 */
	public ContactOperationBuilder withName(String name) {
		values.clear();
		if (!TextUtils.isEmpty(name)) {
			values.put(StructuredName.DISPLAY_NAME, name);
			values.put(StructuredName.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}
		if (values.size() > 0) {
			flush();
		}
		return this;
	}
	
	public ContactOperationBuilder withPhone(String phone, int type) {
		values.clear();
		if (!TextUtils.isEmpty(phone)) {
			values.put(Phone.NUMBER, phone);
			values.put(Phone.TYPE, type);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			flush();
		}
		return this;
	}
	
	/**
	 * Stores the user id, a summary string, and the phone in both DATA3 and DATA4. DATA3 is what
	 * getAllAccountContacts reads back into the MIME type map.
	 */
	public ContactOperationBuilder withProfile(Context context,
			SyncContactRecord record) {
		values.clear();
		if (record != null) {
			values.put(Data.DATA1, record.userId);
			values.put(Data.DATA2, AppUtils.getDataSummary());
			values.put(Data.DATA3, record.phone);
			values.put(Data.DATA4, record.phone);
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.coco.profile");
			flush();
		}
		return this;
	}
	
	/**
	 * Same layout as the profile row, with chat detail text in DATA3. The call row follows the
	 * same pattern.
	 */
	public ContactOperationBuilder withChat(Context context,
			SyncContactRecord record) {
		values.clear();
		if (record != null) {
			values.put(Data.DATA1, record.userId);
			values.put(Data.DATA2, AppUtils.getDataSummary());
			values.put(Data.DATA3, AppUtils.getChatDetail());
			values.put(Data.DATA4, record.phone);
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.coco.chat");
			flush();
		}
		return this;
	}
	
	public ContactOperationBuilder withVoipCall(Context context,
			SyncContactRecord record) {
		values.clear();
		if (record != null) {
			values.put(Data.DATA1, record.userId);
			values.put(Data.DATA2, AppUtils.getDataSummary());
			values.put(Data.DATA3, AppUtils.getCallDetail());
			values.put(Data.DATA4, record.phone);
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.coco.voip.call");
			flush();
		}
		return this;
	}
	
	/**
	 * Ties the existing raw contact to the new one through the back reference, so the provider
	 * keeps them in one aggregate contact.
	 */
	public ContactOperationBuilder withAggregationException(long aggregateRawContactId) {
		batch.add(ContentProviderOperation
				.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
				.withYieldAllowed(false)
				.withValue(ContactsContract.AggregationExceptions.TYPE,
						ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER)
				.withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1,
						aggregateRawContactId)
				.withValueBackReference(
						ContactsContract.AggregationExceptions.RAW_CONTACT_ID2,
						backReferenceIndex).build());
		return this;
	}

	/**
	 * yieldAllowed is read before it is turned off. As a result, the raw contact insert and the
	 * first data row may yield, and later rows may not.
	 */
	private void flush() {
		if (!isNewRawContact) {
			values.put(Data.RAW_CONTACT_ID, rawContactId);
		}
		builder = newInsertBuilder(
				ContactOperationBuilder.appendSyncAdapterParam(Data.CONTENT_URI),
				yieldAllowed);
		builder.withValues(values);
		if (isNewRawContact) {
			builder.withValueBackReference(Data.RAW_CONTACT_ID,
					backReferenceIndex);
		}
		yieldAllowed = false; // The first one is ok to yield, but not any
								// thereafter.
		batch.add(builder.build());
	}

	private static Builder newInsertBuilder(Uri uri, boolean yieldAllowed) {
		return ContentProviderOperation.newInsert(appendSyncAdapterParam(uri))
				.withYieldAllowed(yieldAllowed);
	}

	public static Builder newDeleteBuilder(Uri uri, boolean yieldAllowed) {
		return ContentProviderOperation.newDelete(appendSyncAdapterParam(uri))
				.withYieldAllowed(yieldAllowed);
	}

	/**
	 * Adds the caller_is_syncadapter=true parameter so the provider treats these writes as coming
	 * from a sync adapter.
	 */
	private static Uri appendSyncAdapterParam(Uri uri) {
		return uri.buildUpon()
				.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
				.build();
	}
}
