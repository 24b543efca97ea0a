/*
 * Chat-room request base: it keeps the session RPC behaviour of its parent but sends to a
 * configured chat-room address and names its proxy server. Its table pairs each field name with a
 * one-letter alias, and that one table builds both lookup maps.
 */
package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

public class ChatroomBase extends SessionRPCRunnable {
    /**
     * Entries alternate field name, then alias. The false and true flags below build the two
     * directions from the same pairs.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "sessionKey", "z",
        "key", "k",
    };
    
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    
    @Override
    public String getHttpURL() {
        String url = get("CocoChatroomURL");
        // If the setting is missing or empty, the parent's URL is used; a setting of X yields
        // X/u/r.
        if (url != null && url.length() > 0) {
            return url + "/u/r";
        }
        return super.getHttpURL();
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
    
    @Override
    public String getZusProxyServerName() {
        return "roomproxy";
    }
}
