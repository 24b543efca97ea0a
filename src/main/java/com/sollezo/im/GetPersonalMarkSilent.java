/*
 * Social request carrying one int array of ids marked silent, under alias f. It sits alongside the
 * shared return-code, session-key and key aliases.
 */
package com.sollezo.im;

import java.util.Map;

public class GetPersonalMarkSilent extends SocialBase {
    private static String[] mappings = {
        "returnCode", "r",
        "sessionKey", "z",
        "fids", "f",
        "key", "k",
    };
    
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    
    /** list of fids marked silent. */
    public int[] fids;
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
