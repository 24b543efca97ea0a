/*
 * Holds one synced user: its id, name and phone, its contact and raw contact ids, and a map from
 * each custom MIME type to the value stored with it. hasAllMimeTypes checks that exactly the three
 * custom data rows exist. toString prints every field and the map as a list of pairs.
 */
package com.braranor.sollezo.activity.contacts.sync.model;

import java.util.HashMap;
import java.util.Map;

public class SyncContactRecord {
	
	public long userId;
	public String name;
	public String phone;
	
	public long contactId;
	public long rawContactId;
	
	public Map<String, String> mimeTypes = new HashMap<String, String>();
	
	
	public SyncContactRecord(long userId) {
		this.userId = userId;
	}

	public SyncContactRecord(long userId, String name, String phone) {
		this.userId = userId;
		this.name = name;
		this.phone = phone;
	}
	
	/**
	 * Exactly three keys are required, and they must be the three expected types. For example, two
	 * keys fail the size check. Three keys where one is an unknown type fail a containsKey check.
	 */
	public boolean hasAllMimeTypes() {
		if (mimeTypes.size() != 3) {
			return false;
		}
		
		boolean hasProfile = mimeTypes.containsKey("vnd.android.cursor.item/vnd.coco.profile");
		boolean hasChat = mimeTypes.containsKey("vnd.android.cursor.item/vnd.coco.chat");
		boolean hasCall = mimeTypes.containsKey("vnd.android.cursor.item/vnd.coco.voip.call");
		
		return hasProfile && hasChat && hasCall;
	}

	@Override
	public String toString() {
		return "SyncUser [mUserId=" + userId + ", mName=" + name
				+ ", mPhone=" + phone + ", mContactId=" + contactId
				+ ", mRawContactId=" + rawContactId + "mimeTypes=("
				+ formatMimeTypes(mimeTypes) +")]";
	}
	
	private static <K, V> String formatMimeTypes(Map<K, V> mimeTypes) {
		if (mimeTypes == null || mimeTypes.isEmpty()) {
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<K, V> entry : mimeTypes.entrySet()) {
			builder.append("(" + entry.getKey() + "," + entry.getValue() + "),");
		}
		
		return String.valueOf(builder);
	}
		
}
