/*
 * Maps a mention id to its entry. Only -1001 produces one, the "@gif" entry with keyword "gif",
 * and every other id returns null.
 */
package com.braranor.sollezo.activity.chat.mention;

import com.braranor.sollezo.R;

public class MentionProviders {

	public static MentionEntry findMention(long id) {
		if (id == -1001L) {
			return new MentionEntry(-1001L, "", "Giphy GIF Search", "@gif", "gif", R.drawable.ic_giphy_chatting);
		}
		return null;

	}

}
