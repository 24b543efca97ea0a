/*
 * Carries the same four values as ShakeSettings (ageTo, ageFrom, sound, gender) under the same
 * aliases, with its own private static maps. The two mapping hooks return those maps, and ajaxRun
 * does nothing.
 */
package com.sollezo.im;

import java.util.Map;

public class ShakeUpdateSettings extends ShakeBase {

	static private String[] mappings = new String[] {
		"ageTo", "t",
		"returnCode", "r",
		"ageFrom", "f",
		"sound", "s",
		"gender", "g",
		"sessionKey", "z",
		"key", "k"
	};
	/**
	 * Both maps are built from the one array: the flag is false for the name map and true for the
	 * alias map, and each hook returns the matching map.
	 */
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);
	

	public int ageTo;
	public int ageFrom;
	public boolean sound;
	public int gender;
	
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
