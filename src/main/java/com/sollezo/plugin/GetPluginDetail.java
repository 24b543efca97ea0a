/*
 * Single-plugin request pairing a pid and language with scalar details: name, developer, version,
 * tag, status, position, category, icon, description, float ratings, int counts, and created,
 * updated and released as longs.
 */
package com.sollezo.plugin;

import java.util.Map;

public class GetPluginDetail extends PluginBase {
	/**
	 * Most letters match the plural fields of GetAvailablePlugins, for example R for released.
	 * category here takes G, which there means categories, and tag takes t, which there means
	 * totalCount.
	 */
	static private String[] mappings = new String[] {
		"position", "o",
		"installed", "N",
		"tag", "t",
		"version", "V",
		"released", "R",
		"allRate", "L",
		"rate", "T",
		"updated", "U",
		"created", "C",
		"description", "d",
		"name", "n",
		"sessionKey", "z",
		"key", "k",
		"allComment", "A",
		"icon", "i",
		"returnCode", "r",
		"status", "S",
		"pid", "p",
		"category", "G",
		"developer", "D",
		"allReview", "E",
		"language", "l",
		"allInstalled", "I",
		"comment", "M",
		"review", "W"
	};

	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);

	  public String name;

	  public int pid;
	  
	  public String developer;
	  
	  public String version;
	  
	  public String tag;
	    
	  public int status;
	  
	  public String position;
	  
	  public float allRate; 
	  
	  public float rate;
	  
	  public int allComment;
	  
	  public int allReview;
	  
	  public int allInstalled;

	  public int comment;
	  
	  public int review;
	  
	  public int installed;
	  
	  public long created;
	    
	  public long updated;
	  
	  public long released;

	  public int category;
	  
	  public String description;
	  
	  public String icon;
	  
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
