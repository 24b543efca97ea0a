package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

import java.util.Map;

/**
 * Invites friends into a group: each gets the message, sent at the given time.
 */
public class SendGroupMessages extends SessionRPCRunnable {
    /**
     * Same keys as OpinionSendGroupMessages: "g" holds the group id here, and "t" the send time.
     */
    private static String[] mappings = {
        "returnCode", "r",
        "sessionKey", "z",
        "key", "k",
        "gid", "g",
        "friends", "f",
        "message", "m",
        "time", "t",
    };

    /**
     * Built once when the class loads, from the same array, and shared by every instance.
     */
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    public int gid;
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
