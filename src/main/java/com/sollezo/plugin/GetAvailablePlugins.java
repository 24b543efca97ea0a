/*
 * Plugin listing request. It carries search inputs (query, category, sortedBy, page, language) and
 * array fields for plugin IDs, names, descriptions, developers, versions, ratings, counts, icons
 * and timestamps, plus totalCount. It uses PluginBase's host and proxy with its own alias list.
 */
package com.sollezo.plugin;

import java.util.Map;

public class GetAvailablePlugins extends PluginBase {
	static private String[] mappings = new String[] {
		"allInstalleds", "I",
		"installeds", "N",
		"query", "q",
		"sortedBy", "s",
		"allReviews", "E",
		"statuses", "S",
		"allRates", "L",
		"descriptions", "d",
		"totalCount", "t",
		"page", "a",
		"sessionKey", "z",
		"key", "k",
		"returnCode", "r",
		"reviews", "W",
		"allComments", "A",
		"rates", "T",
		"developers", "D",
		"versions", "V",
		"updateds", "U",
		"category", "c",
		"createds", "C",
		"pids", "p",
		"names", "n",
		"categories", "G",
		"icons", "i",
		"language", "l",
		"comments", "M",
		"releaseds", "R"
	};
	/**
	 * These maps must follow the array, because static fields initialize top to bottom. Moved
	 * above it, they would be built from null.
	 */
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);
	

	public String query;

	public int totalCount;
	
	public int page;
	
	public int category;
	
	public int sortedBy;
	
	public int[] categories;
	
	public String language;

	public int[] pids;

	public String[] names;

	public String[] descriptions;

	public int[] statuses;

	public String[] developers;

	public String[] versions;

	public float[] rates;

	public int[] reviews;

	public int[] comments;
	
	public float[] allRates;
	
	public int[] allReviews;
	
	public int[] allComments;
	
	public int[] installeds;
	
	public int[] allInstalleds;
	
	public long[] createds;
	
	public long[] updateds;
	
	public long[] releaseds;
	
	public String[] icons;
	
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
