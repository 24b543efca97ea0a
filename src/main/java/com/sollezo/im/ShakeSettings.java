/*
 * Carries four settings values (ageTo, ageFrom, sound, gender) for a ShakeBase request and returns
 * its own alias maps from the two mapping hooks; ajaxRun has an empty body.
 */
package com.sollezo.im;

import java.util.Map;

public class ShakeSettings extends ShakeBase {

	/**
	 * Read two at a time as field name then alias. This array must stay above the two maps,
	 * because static fields initialize in textual order and a map built earlier would get null.
	 */
	static private String[] mappings = new String[] {
		"ageTo", "t",
		"returnCode", "r",
		"ageFrom", "f",
		"sound", "s",
		"gender", "g",
		"sessionKey", "z",
		"key", "k"
	};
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
