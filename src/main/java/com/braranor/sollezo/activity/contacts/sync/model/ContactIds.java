/*
 * Pair of contact ids, both -1 until a lookup finds a row.
 */
package com.braranor.sollezo.activity.contacts.sync.model;

public class ContactIds {
	public long contactId = -1;
	public long rawContactId = -1;
}
