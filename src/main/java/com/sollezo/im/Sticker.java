/*
 * Holds a sticker ID and set ID. decode passes any string of two or more characters to the
 * inherited deserialize method.
 */
package com.sollezo.im;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

public class Sticker extends SimpleSerializable {
	static private String[] mappings = new String[] {
		"stickerID", "sid",
		"setID", "sti"
	};

	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);

	public int stickerID;
	public int setID;
	
	@Override
	protected Map<String, String> fieldNameMapping() {
		return nameMappings;
	}	

	@Override
	protected Map<String, String> fieldAliasMapping() {
		return aliasMappings;
	}
	
	public void decode(String st) {
		// Unlike ShareSticker, there is no JSON branch. Null or one-character input changes
		// nothing.
		if (st != null && st.length() >= 2) {
			deserialize(st);
		}
	}


}
