/*
 * Deprecated social request carrying many per-friend arrays: ids, genders, sources, phones, times,
 * avatar hashes, names, emails, unique names, country codes, status text, flags, friend names and
 * facebook ids. Each field travels under a one-letter alias from one table that builds both lookup
 * maps.
 */
package com.sollezo.im;

import java.util.Map;

@Deprecated
public class GetFriends extends SocialBase {
    /**
     * Every alias letter must be unique in the table, or two fields would collide in the alias
     * map. That is why flags is l, times is i, status is t, friendNames is m and facebookIDs is f.
     */
    private static String[] mappings = {
        "genders", "g",
        "sources", "s",
        "phones", "p",
        "uids", "u",
        "times", "i",
        "avatars", "a",
        "sessionKey", "z",
        "key", "k",
        "returnCode", "r",
        "flags", "l",
        "status", "t",
        "emails", "e",
        "uniqueNames", "q",
        "countryCodes", "c",
        "friendNames", "m",
        "facebookIDs", "f", 
        "names", "n",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

    /** Genders array. */
    public int[] genders;
    /** Sources array. */
    public int[] sources;
    /** Phones array. */
    public String[] phones;
    /** id. */
    public int[] uids;
    public int[] times;
    /** avatar hash. */
    public String[] avatars;

    /** contact name. */
    public String[] names;
    
    /** emails. */
    public String[] emails;

    /** unique names for the users. */
    public String[] uniqueNames;
    
    /** country codes. */
    public String[] countryCodes;

    /** friends status. */
    public String status[];
    
    /** friend flags. */
    public int flags[];

    /** The friend name. */
    public String[] friendNames;
    
   /**  The facebook id. */
    public String[] facebookIDs;
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    public void ajaxRun() {
    }
}
