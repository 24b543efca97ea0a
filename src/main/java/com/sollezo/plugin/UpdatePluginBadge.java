/*
 * Plugin request carrying a pid and a badge number, with its own alias list on PluginBase's host
 * and proxy.
 */
package com.sollezo.plugin;

import java.util.Map;

public class UpdatePluginBadge extends PluginBase {
	/**
	 * Each letter must be unique within this list, and the shared returnCode, sessionKey and key
	 * entries must stay.
	 */
	static private String[] mappings = new String[] {
		"returnCode", "r",
		"pid", "p",
		"sessionKey", "z",
		"badge", "b",
		"key", "k"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);
	

	public int pid;
	
	public int badge;
	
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
