/*
 * Chat-room request listing public rooms. Sent values are a language and an ordering flag;
 * parallel-named arrays give room ids, online counts, names, descriptions, avatars, content flags
 * and deprecated distances. Room-wide limits include a maximum user count, a maximum voice-message
 * delay and a background voice mode flag.
 */
package com.sollezo.im;

import java.util.Map;

public class GetPublicGroups extends ChatroomBase {
    /**
     * Aliases stay unique across all sixteen entries: orderByDistance is s, onlineCountInvisible
     * is i, distances is t and maxVoiceMessageDelay is v.
     */
    private static String[] mappings = {
        "onlineCountInvisible", "i",
        "returnCode", "r",
        "orderByDistance", "s",
        "contentFlags", "c",
        "maxVoiceMessageDelay", "v",
        "supportBackgroundVoiceMode", "b",
        "descriptions", "d",
        "distances", "t",
        "names", "n",
        "maxUserPerRoom", "m",
        "avatars", "a",
        "sessionKey", "z",
        "language", "l",
        "onlineUsers", "o",
        "gids", "g",
        "key", "k",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    
    /** language code. */
    public String language;
    /** sort by distance. */
    public boolean orderByDistance;
    /**
     * This is a boolean that sits beside the onlineUsers counts and is sent under alias i.
     */
    public boolean onlineCountInvisible;

    /** public room id. */
    public int[] gids;
    /** user count. */
    public int[] onlineUsers;
    /** public room name. */
    public String[] names;
    /** public room description. */
    public String[] descriptions;
    /** public room avatar. */
    public String[] avatars;
    /** distance. */
    @Deprecated
    public int[] distances;
    
    /**
     * One int per room, aliased c. The bit meanings are not set here.
     */
    public int[] contentFlags;
    
    public int maxVoiceMessageDelay;
    
    /** max users limit. */
    public int maxUserPerRoom;
    
    public boolean supportBackgroundVoiceMode;

    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    public void ajaxRun() {
    }
}
