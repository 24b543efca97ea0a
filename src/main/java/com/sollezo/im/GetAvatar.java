/*
 * Avatar request: it sends a hash and an original flag and gets back the image as a byte array. It
 * declares its own error code and turns on compact byte mode, and its alias table builds both
 * lookup maps.
 */
package com.sollezo.im;

import com.sollezo.account.AvatarBase;

import java.util.Map;

public class GetAvatar extends AvatarBase {
    /** hash is invalid. */
    public final static int INVALID_HASHCODE = 10;

    private static String[] mappings = {
        "returnCode", "r",
        "hash", "h",
        "data", "d",
        "original", "o",
        "sessionKey", "z",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public String hash;
    public boolean original;
    
    /** binary data of the avatar. */
    public byte[] data;
    
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    
    /**
     * Returns true unconditionally. The byte array in data is the field this mode applies to.
     */
    public boolean bytesCompactMode() {
        return true;
    }

    public void ajaxRun() {
    }
}
