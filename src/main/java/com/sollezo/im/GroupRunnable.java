package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

/**
 * Base for the group requests (GetGroupInfo). Holds only the fields all of them send and read (return code, session key,
 * key); each subclass declares its own full table.
 */
public class GroupRunnable extends SessionRPCRunnable {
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

    @Override
    public void ajaxRun() {
    }
}
