/*
 * Request that shares a message under alias m, with session key z, key k and returnCode r. Unlike
 * ShareOnTwitter, it keeps the inherited URL.
 */
package com.sollezo.im;

import java.util.Map;

public class ShareSolleZo extends SocialBase
{
	private final static String[] mappings = {
		"message",		"m",
		"returnCode",	"r",
		"sessionKey",	"z",
		"key", "k"};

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

	/**
	 * Return code 10 for this request.
	 */
	public final static int INVALID_FACEBOOKTOKEN = 10;
	public String message;
	
	@Override
	public void ajaxRun()
	{
	}
}
