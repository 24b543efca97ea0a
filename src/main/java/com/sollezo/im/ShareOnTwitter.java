/*
 * Request that shares a message, mapped together with sessionKey and key. It can be sent to a
 * separate address stored in preferences.
 */
package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.utils.PreferenceStore;

import java.util.Map;

public class ShareOnTwitter extends SessionRPCRunnable
{
	private final static String[] mappings = {
		"message",		"m",
		"returnCode",	"r",
		"sessionKey",		"z",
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

	@Override
	public void ajaxRun()
	{
	}
	
	@Override
	public String getHttpURL() 
	{
		// Uses the CocoTwitterURL preference when it is present and non-empty, so a stored value
		// base gives base/u/r. A missing preference store, a missing value or an empty string all
		// fall back to the inherited URL.
		String httpUrl = null;
		PreferenceStore configMgr = CocoApplication.getPreferences();
		if (configMgr != null) 
		{
			httpUrl = configMgr.getString("CocoTwitterURL", null);
		}

		if (httpUrl != null && httpUrl.length() > 0) 
		{
			return httpUrl + "/u/r";
		}

		return super.getHttpURL();
	}

	public final static int INVALID_TWITTER_TOKEN = 10;
	public final static int FAILED_SHARE_TWITTER = 11;
	
	public String message;
}
