/*
 * Deprecated request base that supplies only the returnCode, sessionKey and key aliases. It keeps
 * the parent's URL and proxy name, and ajaxRun does nothing.
 */
package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

@Deprecated
public class WebShareBase extends SessionRPCRunnable {
	static private String[] mappings = new String[] {
		"returnCode", "r",
		"sessionKey", "z",
		"key", "k"
	};
	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);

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
