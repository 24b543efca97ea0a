/*
 * Sticker request carrying a set ID and an unlock count. It keeps StickerBase's endpoint and proxy
 * but uses its own alias list.
 */
package com.sollezo.im;

import java.util.Map;

public class UnlockSticker extends StickerBase {
	/**
	 * Keeps returnCode, sessionKey and key, because fieldNameMapping returns only this class's
	 * map.
	 */
	static private String[] mappings = new String[] {
		"returnCode", "r",
		"unlockTimes", "u",
		"stickerSetID", "s",
		"sessionKey", "z",
		"key", "k"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);

	public int stickerSetID;

	public int unlockTimes;
	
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
