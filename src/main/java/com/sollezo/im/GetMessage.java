/*
 * Message request carrying sender and receiver ids, a preview flag, a recorded time and raw bytes.
 * It overrides two behaviour flags, turning on compact byte mode and turning off Zus protocol
 * support. Every field has a one-letter alias in the table that builds both lookup maps.
 */
package com.sollezo.im;

import java.util.Map;

public class GetMessage extends MessageRunnable {

    private static String[] mappings = {
        "returnCode", "r",
        "fromID", "f",
        "preview", "p",
        "toID", "t", 
        "data", "d",
        "recorded", "c",
        "sessionKey", "z",
        "key", "k",
    };
    
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    /**
     * id of sender. */
    public int fromID;

    /**
     * true if just previewing data. */
    public boolean preview;

    /**
     * id of receiver. */
    public int toID;

    /**
     * binary data. */
    public byte[] data;

    
    /**
     * recorded time. */
    public long recorded;

    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    public void ajaxRun() {
    }

    /**
     * Both flags are fixed for this type. Compact mode applies to the data byte array, and the
     * false below keeps this request off the Zus path, even though the other request types in this
     * package name Zus proxy servers.
     */
    public boolean bytesCompactMode() {
        return true;
    }

    public boolean supportsZusProtocol() {
        return false;
    }
}
