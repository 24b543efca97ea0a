/*
 * Deprecated plugin request carrying one arguments string under alias a. It uses PluginBase's host
 * and proxy, and its own alias list also keeps the shared three entries.
 */
package com.sollezo.plugin;

import java.util.Map;

@Deprecated
public class UnboxGiftPlugin extends PluginBase {
	static private String[] mappings = new String[] {
		"returnCode", "r",
		"sessionKey", "z",
		"arguments", "a",
		"key", "k"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);

  public String arguments;
  	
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
