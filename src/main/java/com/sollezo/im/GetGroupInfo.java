package com.sollezo.im;

import java.util.Map;

/**
 * Group details; GetPublicGroupInfo carries the same field list and aliases.
 */
public class GetGroupInfo extends GroupRunnable {
    /**
     * Pairs of field name then wire alias; keep in step with GetPublicGroupInfo if either changes.
     */
    private static String[] mappings = {
        "silent", "s",
        "visible", "b",
        "genders", "e",
        "lng", "l",
        "contact", "t",
        "creator", "c",
        "open", "o",
        "description", "d",
        "name", "n",
        "avatars", "x",
        "userNames", "u",
        "friendIDs", "i",
        "sessionKey", "z",
        "lat", "a",
        "key", "k",
        "returnCode", "r",
        "flags", "f",
        "status", "y",
        "avatar", "v",
        "names", "m",
        "gid", "g",
        "groupPictures", "p",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    /**
     * Scalar flags for the group itself, apart from the member arrays.
     */
    public boolean contact;

    /** longitude. */
    public double lng;
    
    /** latitude. */
    public double lat;

    public boolean open;

    /** whether the group is a silent group */
    public boolean silent;

    /** the ID of the group creator */
    public int creator;

    /** flags of the giving group */
    public int flags;

    /** The name of the group */
    public String name;

    public String description;

    /** group ID */
    public int gid;

    /** group Avatar. */
    public String avatar;

    /** ID array of friends who are in the group. */
    public int[] friendIDs;

    /** genders array. */
    public int[] genders;
    
    /** userNames array. */
    public String[] userNames;
    
    public String[] names;
    
    /** status array. */
    public String[] status;
    
    /** avatars array. */
    public String[] avatars;

    /** visible. */
    public boolean visible;
    
    /** groupPictures. */
    public String[] groupPictures;
    
    
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }
    
    public void ajaxRun() {
    }
}
