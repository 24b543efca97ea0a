/*
 * Base RPC request with a short wire alias for each field and a switch for the Zus protocol on
 * each instance. It takes the HTTP endpoint from CocoURLManager and falls back to the superclass
 * URL when none is active.
 */
package com.sollezo;

import java.util.Map;

public class BaseRPCRunnable extends RPCRunnable {
	
	/**
	 * Pairs of field name and alias, so returnCode is sent as "r" and key as "k".
	 */
	private static String[] mappings = {
		"returnCode", "r", "key", "k"
	};
	
	/**
	 * Both maps come from the same pair array, once with the flag false and once true, so adding a
	 * pair updates both.
	 */
	private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
	private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
	
	@Override
	public String getHttpURL() {
		// Null when no ICocoURL is registered or the registered one has no active URL. In that
		// case the superclass URL is used.
		String httpUrl = CocoURLManager.getActiveHttpURL();
		if(null == httpUrl ){
			httpUrl = super.getHttpURL();
		}
		return httpUrl;
	}
	
	@Override
	protected Map<String, String> fieldNameMapping() {
		return nameMappings;
	}

	@Override
	protected Map<String, String> fieldAliasMapping() {
		return aliasMappings;
	}

	public String key;
	/**
	 * Values compared against returnCode in responses.
	 */
	public static final int SESSION_TIMEOUTED = 2;
	public static final int USER_NOT_EXISTED = 3;
	public static final int FAILED_SENDMAIL = 4;
	public static final int FAILED_NOTIFYPUSH = 5;
	public static final int FAILED_ACCESS_RESOURCE = 6;
	public static final int EXPIRE_FACEBOOKTOKEN = 7;
	public static final int ERROR_SYSTEM = 8;
	public static final int PERMISSION_DENIED = 9;
	public static final int CHAT_ROOM_FULL = 18;

	/**
	 * Does nothing when run.
	 */
	@Override
	public void ajaxRun() {
	}
	/**
	 * Defaults to true, so every request supports the protocol unless it is turned off with the
	 * setter.
	 */
	private boolean supportZusProtocal=true;
	
	public void setSupportZusProtocal(boolean supportZusProtocal) {
    	this.supportZusProtocal = supportZusProtocal;
    }
	
	@Override
	public boolean supportsZusProtocol() {
		return supportZusProtocal;
	}
}
