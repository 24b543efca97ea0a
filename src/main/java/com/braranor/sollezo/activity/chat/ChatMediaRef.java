/*
 * Plain mutable pair of a string key and a long timestamp, with no behavior.
 */
package com.braranor.sollezo.activity.chat;

public final class ChatMediaRef {
	public String key;
	public long timestamp;
}
