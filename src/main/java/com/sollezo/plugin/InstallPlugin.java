/*
 * Plugin request carrying a single pid. It uses PluginBase's host and proxy with an alias list
 * that adds p to the shared three.
 */
package com.sollezo.plugin;

import java.util.Map;

public class InstallPlugin extends PluginBase {
	/**
	 * returnCode, sessionKey and key must stay listed, because the hooks return only this class's
	 * maps.
	 */
	static private String[] mappings = new String[] {
		"returnCode", "r",
		"pid", "p",
		"sessionKey", "z",
		"key", "k"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);
	

	public int pid;
	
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
