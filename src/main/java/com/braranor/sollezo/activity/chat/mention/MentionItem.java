/*
 * The minimum contract for a row in a mention list: a keyword and an item type.
 */
package com.braranor.sollezo.activity.chat.mention;

public interface MentionItem {
	String getKeyword();
	int getItemType();
}
