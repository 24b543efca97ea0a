/*
 * Adds a session key to the base request. ajaxIn replaces sessionKey with the stored
 * "CocoSessionKey" when one exists, and ajaxOut deletes that stored key when the reply's
 * returnCode is 2.
 */
package com.sollezo;

import java.util.Map;

public class SessionRPCRunnable extends BaseRPCRunnable {
    
    public String sessionKey;
    
    private static String[] mappings = new String[] {
        "returnCode", "r",
        "sessionKey", "z",
        "key", "k",
    };
    
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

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
    public void ajaxIn() {
        // The base preparation runs first, then the stored key is applied. A null or empty stored
        // key leaves sessionKey as the caller set it.
        super.ajaxIn();
        String oldKey = get("CocoSessionKey");
        if (oldKey != null && oldKey.length() > 0) {
            sessionKey = oldKey;
        }
    }
    
    @Override
    public void ajaxOut() {
        // Removal also needs a non-empty sessionKey. The in-memory sessionKey itself is left
        // unchanged.
        if (returnCode == 2 && sessionKey != null && sessionKey.length() > 0) {
            PreferenceStore.removeKey("CocoSessionKey");
        }
        super.ajaxOut();
    }

}
