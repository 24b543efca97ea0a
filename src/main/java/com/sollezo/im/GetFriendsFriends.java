/*
 * Request about a user's friends of friends. It holds a uid, a common flag, and arrays of friend
 * IDs, names, user names, avatars, genders and status, each mapped to a one-letter alias.
 */
package com.sollezo.im;

import java.util.Map;

public class GetFriendsFriends extends SocialBase
{
	private final static String[] mappings = {
		"uid",			"u",
		"returnCode",	"r",
		"status",		"s",
		"common",		"c",
		"genders",		"g",
		"names",		"n",
		"avatars", 		"v",
		"userNames",	"m",
		"friendIDs",	"f",
		"sessionKey",	"z",	
		"key",			"k" };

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
	 * Named values 0 and 1 for visible and invisible friends, and code 10 for missing permission.
	 */
	public final static int VISIBLE_FRIENDS = 0;
	public final static int INVISIBLE_FRIENDS = 1;

	
	public final static int WITHOUT_PERMISSION = 10;
	
	public int uid;
	
	public boolean common;
	
	public int[] friendIDs;
	public String[] names;
	public String[] userNames;
	public String[] avatars;
	public int[] genders;
	public String[] status;
	
	@Override
	public void ajaxRun()
	{
	}
}
