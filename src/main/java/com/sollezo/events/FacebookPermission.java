/*
 * Carries three deprecated Facebook permission switches as a cluster event, serialized under
 * one-letter aliases.
 */
package com.sollezo.events;

import im.webuzz.cluster.ClusterEvent;

import java.util.Map;

@Deprecated
public class FacebookPermission extends ClusterEvent {
    public boolean publishStream;
    public boolean friendsBirthday;
    public boolean email;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    /**
     * Pairs alternate field name and alias; "sender" and "receiver" are not declared in this class
     * yet still get aliases, and each alias must stay unique within the array.
     */
    private static String[] mappings = {
            "sender", "s",
            "publishStream", "p",
            "receiver", "r",
            "email", "e",
            "friendsBirthday", "b"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
