/*
 * Base request that posts to the static serviceURL plus "/u/r" and carries returnCode under the
 * alias "r"; ua and ip have no alias entry. Because serviceURL is static and assignable, changing
 * it redirects every instance, since getHttpURL reads it on each call. get reads a preference with
 * a null default.
 */
package com.sollezo;

import com.obrilia.j2s.ZusPipeCallback;

import java.util.Map;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class RPCRunnable extends SimpleRPCRunnable implements ZusPipeCallback {
    
    public static final String DEFAULT_SERVICE_URL = "http://service0.voicechat.example";
    public static String serviceURL = DEFAULT_SERVICE_URL;
    
    public static final int OK = 0;
    public static final int DATABASE_ERROR = 1;
    
    public String ua;
    public String ip;
    public int returnCode;
    
    // Field name to short wire alias pairs
    private static String[] mappings = new String[] {
        "returnCode", "r",
    };
    
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

	@Override
	public String getHttpURL() {
		return serviceURL + "/u/r";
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
    
    public String get(String key) {
        return PreferenceStore.getString(key, null);
    }
    
    @Override
    public boolean supportsZusProtocol() {
        return false;
    }

    @Override
    public String getZusProxyServerName() {
        return "proxy";
    }

}
