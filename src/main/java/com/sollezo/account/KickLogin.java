/*
 * Request with no fields of its own. It maps only returnCode and key to one-letter aliases, and
 * its ajaxRun does nothing.
 */
package com.sollezo.account;

import com.sollezo.BaseRPCRunnable;

import java.util.Map;

public class KickLogin extends BaseRPCRunnable
{
	private final static String[] mappings = {
		"returnCode",	"r",
		"key",	"k"};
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
}
