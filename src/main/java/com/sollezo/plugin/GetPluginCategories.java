/*
 * Deprecated plugin request carrying a language plus category arrays of IDs, names, descriptions,
 * icons and counts. It uses its own alias list on PluginBase's host and proxy.
 */
package com.sollezo.plugin;

import java.util.Map;

@Deprecated
public class GetPluginCategories extends PluginBase {
	/**
	 * Aliases are per class: icons is s here but i in GetAvailablePlugins, so letters cannot be
	 * copied between classes unchecked.
	 */
	static private String[] mappings = new String[] {
		"returnCode", "r",
		"cids", "c",
		"descriptions", "d",
		"names", "n",
		"icons", "s",
		"sessionKey", "z",
		"language", "l",
		"counts", "o",
		"key", "k"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);
	
	public int[] cids;
	
	public String[] names;
	
	public String[] descriptions;
	
	public String[] icons;
	
	public int[] counts;
	
	public String language;
	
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
