/*
 * Request that checks an email and a unique name together. It maps them to the aliases e and u,
 * alongside returnCode r.
 */
package com.sollezo.account;

import com.sollezo.RPCRunnable;

import java.util.Map;

public class Validate extends RPCRunnable
{
	private final static String[] mappings = {
		"returnCode",	"r",
		"email",		"e",
		"uniqueName",	"u" };
	private final static Map<String, String> nameMappings = RPCRunnable.mappingFromArray(mappings, false);
	private final static Map<String, String> aliasMappings = RPCRunnable.mappingFromArray(mappings, true);
	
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
	 * Codes 10 to 13 are the failure results. ValidateUniqueName gives the same names different
	 * numbers, so compare against this class's constants.
	 */
	public static final int INVALID_EMAIL = 10;
	public static final int INVALID_UNIQUENAME = 11;
	public static final int UNIQUENAME_ALREADY_REGISTERED = 12;
	public static final int EMAIL_ALREADY_REGISTERED = 13;
	
	public String email;
	public String uniqueName;
}
