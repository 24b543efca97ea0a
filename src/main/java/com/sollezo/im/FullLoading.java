package com.sollezo.im;

import java.util.Map;

import net.sf.j2s.ajax.SimpleSerializable;

/**
 * Message request whose payload includes an array of events typed as the base serializable class.
 * It also carries flags, a last-synced time, timezone, device type and language. Each field is
 * mapped to a one-letter alias, with timezone as i and language as g.
 */
public class FullLoading extends MessageRunnable {
    private static String[] mappings = {
        "returnCode", "r",
        "flags", "f",
        "events", "e", 
        "lastSynced", "l",
        "timezone", "i",
        "deviceType", "d",
        "sessionKey", "z",
        "language", "g",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public int flags;
    /**
     * Declared with the base type, so one array can hold objects of any SimpleSerializable
     * subclass.
     */
    public SimpleSerializable[] events;
    public long lastSynced;
    public int timezone;

    public int deviceType;
    
    public String language;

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
