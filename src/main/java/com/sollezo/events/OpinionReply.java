/*
 * Carries a reply record with a user ID and an oid, send and record times, row, color and duration
 * values, and spam and deleted flags, serialized as a cluster event under one-letter aliases.
 */
package com.sollezo.events;

import im.webuzz.cluster.ClusterEvent;

import java.util.Map;

public class OpinionReply extends ClusterEvent {
    public int uid;
    public long sent;
    public long recorded;

    public int oid;

    public int row;
    public int color;
    public int duration;

    public boolean spam;
    public boolean deleted;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    /**
     * Eleven pairs with distinct aliases; deleted maps to "l" and sent to "t" because "d" and "s"
     * are held by duration and sender.
     */
    private static String[] mappings = {
            "uid", "u",
            "receiver", "r",
            "deleted", "l",
            "row", "w",
            "sender", "s",
            "duration", "d",
            "sent", "t",
            "color", "c",
            "oid", "o",
            "recorded", "e",
            "spam", "p"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
