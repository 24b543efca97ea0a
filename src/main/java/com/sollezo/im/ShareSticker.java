/*
 * Holds a sticker's set number and title and fills them by choosing on the first character: a JSON
 * object string or the inherited serialized form.
 */
package com.sollezo.im;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

import org.json.JSONObject;

public class ShareSticker extends SimpleSerializable {
	static private String[] mappings = new String[] {
		"stickerTitle", "st",
		"setID", "sa",
	};

	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);

	public String stickerTitle;
	public int setID;
	
	@Override
	protected Map<String, String> fieldNameMapping() {
		return nameMappings;
	}	

	@Override
	protected Map<String, String> fieldAliasMapping() {
		return aliasMappings;
	}
	
	/**
	 * Decodes either a JSON object or the serialized form.
	 */
	public void decode(String st) {
		// Null or one-character input is skipped, so the fields keep their earlier values.
		if (st != null && st.length() >= 2) {
			if (st.charAt(0) == '{') {
				try {
					JSONObject json = new JSONObject(st);
					// getInt throws when setID is missing, and the catch then leaves both fields
					// as they were. optString does not throw for a missing title, so {"setID":5}
					// gives setID 5.
					setID = json.getInt("setID");
					stickerTitle = json.optString("stickerTitle");
				} catch (Exception e) {
					// Ignore
				}
			} else {
				deserialize(st);
			}
		}
	}


}
