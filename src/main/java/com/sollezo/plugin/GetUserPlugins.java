/*
 * Plugin request holding a language, a lastSynced long and arrays of plugin IDs, names, tags,
 * statuses, icons, descriptions, actions with their arguments, positions, update times, and
 * install, badge and view counts. It also defines four extension name constants and uses its own
 * alias list on PluginBase's host and proxy.
 */
package com.sollezo.plugin;

import java.util.Map;

public class GetUserPlugins extends PluginBase {
	/**
	 * Letters differ from GetAvailablePlugins (language is e and icons is c here), so check each
	 * class's list on its own when adding a field.
	 */
	static private String[] mappings = new String[] {
		"installeds", "i",
		"statuses", "u",
		"descriptions", "d",
		"sessionKey", "z",
		"key", "k",
		"tags", "t",
		"returnCode", "r",
		"lastSynced", "s",
		"badges", "b",
		"positions", "o",
		"actionArguments", "g",
		"pids", "p",
		"views", "v",
		"names", "n",
		"icons", "c",
		"language", "e",
		"actions", "a",
		"lastUpdateds", "l"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);
	
	public static final String EXTENSION_INBOX = "inbox";
	public static final String EXTENSION_SETTINGS = "settings";
	public static final String EXTENSION_CONTACTS = "contacts";
	public static final String EXTENSION_SOCIAL = "social";
	
	  public int[] pids;  
	  
	  public String[] names;
	  
	  public String[] tags;
	  
	  public int[] statuses;
	  
	  public String[] icons;
	  
	  public String language;
	  
	  public String[] descriptions;
	  
	  public int[] actions;
	  
	  public String[] actionArguments;
	  
	  public String[] positions;
	  
	  public long[] lastUpdateds;
	  
	  public int[] installeds;
	  
	  public int[] badges;
	  
	  public int[] views;
	  
	  /**
	   * lastSynced and language are the only non-array fields in this class.
	   */
	  public long lastSynced;
	  
	  
	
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
