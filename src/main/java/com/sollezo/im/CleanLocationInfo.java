package com.sollezo.im;

import java.util.Map;

/**
 * Nearby request with no fields of its own. Its table lists just the return code, session key and
 * key with their one-letter aliases, and both lookup maps are built from that single table.
 */
public class CleanLocationInfo extends NearbyBase {
    private static String[] mappings = {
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
    public void ajaxRun() {
    }
}
