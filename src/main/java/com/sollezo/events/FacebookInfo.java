/*
 * Carries a deprecated cluster event with a Facebook access token, account ID, expiration time and
 * an action code, serialized under short field aliases. Both mapping hooks return maps that are
 * built once from the shared pair array.
 */
package com.sollezo.events;

import im.webuzz.cluster.ClusterEvent;

import java.util.Map;

@Deprecated
public class FacebookInfo extends ClusterEvent {
    public static final int ACTION_EXTEND_TOKEN = 0;
    public static final int ACTION_SYNCHRONIZE_TOKEN = 1;

    public String accessToken;
    public String facebookID;
    public long expirationDate;
    public int expectAction;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    private static String[] mappings = {
            "sender", "s",
            "expirationDate", "e",
            "accessToken", "t",
            "receiver", "r",
            "facebookID", "f",
            "expectAction", "a"
    };
    /**
     * Static fields initialize in textual order, so the array above must stay declared first or
     * this call receives null.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
