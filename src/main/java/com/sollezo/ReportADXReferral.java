/*
 * Sends a user id, an advertising identifier, a first-install flag, a referral and a language,
 * with the server's answer coming back in ok; all six fields use one-letter aliases. The target
 * address comes from the "conversionURL" preference that PingServer.ajaxOut stores. A ping reply
 * must therefore be handled first for that address to apply.
 */
package com.sollezo;

import java.util.Map;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class ReportADXReferral extends SimpleRPCRunnable {
    
    public int uid;
    public String advertisingIdentifier;
    public boolean firstInstall;
    public String referral;
    public boolean ok;
    public String language;
    
    private static String[] mappings = new String[] {
        "uid", "u",
        "advertisingIdentifier", "a",
        "firstInstall", "f",
        "referral", "r",
        "ok", "o",
        "language", "l",
    };
    
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    
    public String get(String key) {
        return PreferenceStore.getString(key, null);
    }
    
    @Override
	public String getHttpURL() {
    	String conversionURL = get("conversionURL");
        if (conversionURL != null && conversionURL.length() > 0) {
        	return conversionURL + "/u/r";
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
    
}
