/*
 * Social request holding a friend ID and a note name. It uses SocialBase's host and proxy, and its
 * own alias list repeats the shared returnCode, sessionKey and key entries so the overriding hooks
 * still map them.
 */
package com.sollezo.im;

import java.util.Map;

public class UpdateFriendNoteName extends SocialBase {

	public static final int INVALID_NAME = 10;

	static private String[] mappings = new String[] {
		"noteName", "n",
		"returnCode", "r",
		"friendID", "f",
		"sessionKey", "z",
		"key", "k"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);

	public String noteName;

	public int friendID;
	
	@Override
	protected Map<String, String> fieldNameMapping() {
		return nameMappings;
	}	

	@Override
	protected Map<String, String> fieldAliasMapping() {
		return aliasMappings;
	}

	@Override
	public void ajaxRun() {

	}

}
