/*
 * Chat-room request, so it uses the chat-room URL and proxy name from its parent. It carries the
 * room gid, an active-user count, a received range, the last received time and an int array of
 * online users. Each has a one-letter alias, for example receivedRange as e and onlineUsers as o.
 */
package com.sollezo.im;

import java.util.Map;

public class EnterPublicGroup extends ChatroomBase {
    /**
     * A return-code value this request can report; 18 is specific to this class.
     */
    public final static int USER_LIMIT_EXCEEDED = 18;
    private static String[] mappings = {
        "returnCode", "r",
        "activeUsersCount", "a",
        "gid", "g",
        "receivedRange", "e",
        "lastReceived", "l",
        "sessionKey", "z",
        "onlineUsers", "o",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    /** total number of active users for this room. */
    public int activeUsersCount;
    /** gid is roomID. */
    public int gid;
    public long receivedRange;
    /** last sync time. */
    public long lastReceived;
    public int[] onlineUsers;
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    public void ajaxRun() {
    }

}
