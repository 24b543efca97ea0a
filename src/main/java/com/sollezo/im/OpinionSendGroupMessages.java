package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

/**
 * Invites friends to an opinion topic: each gets the message, sent at the given time.
 */
public class OpinionSendGroupMessages extends SessionRPCRunnable {
    /**
     * oid goes under "g", the same key SendGroupMessages uses for its gid; "t" is the send time.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "sessionKey", "z",
        "key", "k",
        "oid", "g",
        "friends", "f",
        "message", "m",
        "time", "t",
    };

    /**
     * Built once when the class loads, from the same array, and shared by every instance.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public int oid;
    /**
     * Friends' user ids, one invitation each.
     */
    public int[] friends;
    public String message;
    public long time;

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
