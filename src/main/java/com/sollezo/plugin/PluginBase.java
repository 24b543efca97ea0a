/*
 * Base for plugin requests. It reads its host from the CocoPluginURL setting, names pgproxy as the
 * proxy server and supplies the shared returnCode, sessionKey and key aliases.
 */
package com.sollezo.plugin;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

public class PluginBase extends SessionRPCRunnable {
	static private String[] mappings = new String[] {
		"returnCode", "r",
		"sessionKey", "z",
		"key", "k"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);


	
	@Override
	public String getHttpURL() {
		String hostURL = get("CocoPluginURL");
		// A null or empty setting defers to the parent's URL. Otherwise "/u/r" is appended, so
		// host H gives H/u/r.
		if (hostURL != null && hostURL.length() > 0) {
			return hostURL + "/u/r";
		} else {
			return super.getHttpURL();
		}
	}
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

	@Override
	public String getZusProxyServerName() {
		return "pgproxy";
	}
	
}
