/*
 * Plugin request carrying a single pid, with the same field and alias list as InstallPlugin, sent
 * through PluginBase's host and proxy.
 */
package com.sollezo.plugin;

import java.util.Map;

public class UninstallPlugin extends PluginBase {
	/**
	 * The shared three entries stay listed, because fieldNameMapping returns only this map.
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
