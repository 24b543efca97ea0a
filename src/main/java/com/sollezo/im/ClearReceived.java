/*
 * Message request that carries four arrays: recorded times as longs, and to, extended and from
 * values as ints. Each is added to the shared return-code, session-key and key entries under a
 * one-letter alias; recordeds uses c, not r, because r is taken.
 */
package com.sollezo.im;

import java.util.Map;

public class ClearReceived extends MessageRunnable {
    private static String[] mappings = {
        "returnCode", "r",
        "recordeds", "c",
        "tos", "t",
        "extendeds", "e", 
        "froms", "f",
        "sessionKey", "z",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public long[] recordeds;
    public int[] tos;
    public int[] extendeds;
    public int[] froms;
    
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
