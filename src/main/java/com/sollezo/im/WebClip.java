/*
 * Holds a web link preview (image, title, description, URL) and fills it from either a JSON object
 * string or the inherited serialized form. The getters hand back stored fields, with getDes
 * reading description and getAvatar reading image.
 */
package com.sollezo.im;

import java.io.Serializable;
import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

import org.json.JSONObject;

public class WebClip extends SimpleSerializable implements Serializable{
	/**
	 * A fixed ID keeps java.io serialization able to read stored instances while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 7692495613151871267L;
	static private String[] mappings = new String[] {
			"image", "i",
			"title", "t",
			"description", "d",
			"url", "u"
		};

		static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
		static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);
		
		public String image;
		public String title; 
		public String description;
		public String url;
	
	@Override
	protected Map<String, String> fieldNameMapping() {
		return nameMappings;
	}	

	@Override
	protected Map<String, String> fieldAliasMapping() {
		return aliasMappings;
	}
		
	public String getDes() {
		return this.description;
	}
	public String getTitle(){
		return this.title;
	}
	public String getURL(){
		return this.url;
	}
	
	public String getAvatar(){
		return this.image;
	}

	/**
	 * Decodes either a JSON object or the serialized form.
	 */
	public void decode(String st) {
		// Input starting with '{' is parsed as JSON, other input of two or more characters goes to
		// deserialize, and null or shorter input changes nothing.
		if (st != null && st.length() >= 2) {
			if (st.charAt(0) == '{') {
				try {
					JSONObject json = new JSONObject(st);
					// url is read first with getString, which throws when the key is missing, so
					// no field changes. The other three use optString and do not throw.
					this.url = json.getString("url");
					this.title = json.optString("title");
					this.description = json.optString("description");
					this.image = json.optString("image");
				} catch (Exception e) {
					// Ignore
				}
			} else {
				deserialize(st);
			}
		}
	}
}
