/*
 * Request that carries a byte array of data, with one-letter wire aliases for its fields and
 * bytesCompactMode returning true.
 */
package com.sollezo.account;

import com.sollezo.RPCRunnable;

import java.util.Map;

public class CrashReport extends RPCRunnable
{
	/**
	 * Laid out as each field name followed by its one-letter alias.
	 */
	private final static String[] mappings = {
		"data",			"d",
		"returnCode",	"r" };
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

	public byte[] data;

	@Override
	public boolean bytesCompactMode() 
	{
		return true;
	}
}
