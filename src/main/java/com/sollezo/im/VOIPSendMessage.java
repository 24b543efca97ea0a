/*
 * Carries a byte payload, a numeric recipient and two long values, sent and recorded. Unlike the
 * configurable bases, it always targets one fixed address, names voipproxy as the proxy server,
 * and sets the inherited compact byte mode on.
 */
package com.sollezo.im;

import com.sollezo.IMessageErrorCodes;
import com.sollezo.SessionRPCRunnable;

import java.util.Map;

public class VOIPSendMessage extends SessionRPCRunnable implements IMessageErrorCodes {
	static private String[] mappings = new String[] {
		"to", "t",
		"returnCode", "r",
		"sent", "s",
		"recorded", "c",
		"data", "d",
		"sessionKey", "z",
		"key", "k"
	};

	static private Map<String, String> nameMappings = mappingFromArray(mappings, false);
	static private Map<String, String> aliasMappings = mappingFromArray(mappings, true);

	public int to;
	public long sent;
	public long recorded;
	public byte[] data;
	
	@Override
	protected Map<String, String> fieldNameMapping() {
		return nameMappings;
	}	

	@Override
	protected Map<String, String> fieldAliasMapping() {
		return aliasMappings;
	}

	@Override
	public boolean bytesCompactMode() {
		return true;
	}

	@Override
	public void ajaxRun() {

	}

	@Override
	public String getHttpURL() {
		// Ignores any configured host and returns this fixed address with "/u/r" appended.
		return "http://203.0.113.10" + "/u/r";
	}
	
	@Override
	public String getZusProxyServerName() {
		return "voipproxy";
	}
}
