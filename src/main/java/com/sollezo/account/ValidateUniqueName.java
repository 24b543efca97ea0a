/*
 * Request that checks a unique name alone. It sends the name under alias u, with key k and
 * returnCode r, and its ajaxRun does nothing.
 */
package com.sollezo.account;

import com.sollezo.BaseRPCRunnable;

import java.util.Map;

public class ValidateUniqueName extends BaseRPCRunnable
{
	private final static String[] mappings = {
			"returnCode",	"r",
			"uniqueName",	"u",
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
	 * Here an invalid name is 10 and an already registered name is 11, not 11 and 12 as in
	 * Validate.
	 */
	public static final int INVALID_UNIQUENAME = 10;
	public static final int UNIQUENAME_ALREADY_REGISTERED = 11;

	public String uniqueName;
}
