/*
 * Request for deleting an account. It sends the language and gives one-letter wire aliases to
 * language, key and returnCode. Its ajaxRun does nothing.
 */
package com.sollezo.account;

import com.sollezo.BaseRPCRunnable;

import java.util.Map;

public class DeleteAccount extends BaseRPCRunnable
{
	private final static String[] mappings = {
		"returnCode",	"r",
		"language",		"l",
		"key",			"k"};

	private final static Map<String, String> nameMappings = mappingFromArray(mappings, false);
	private final static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
	
	@Override
	protected Map<String, String> fieldNameMapping()
	{
		return nameMappings;
	}

	@Override
	protected Map<String, String> fieldAliasMapping()
	{
		return aliasMappings;
	}
	
	@Override
	public void ajaxRun()
	{
	}

	/**
	 * Named codes 10 and 11 for the mobile and email cases.
	 */
	public static final int DELETE_BY_MOBILE = 10;
	public static final int DELETE_BY_EMAIL = 11;
	
	public String language;
}
