/*
 * Holds a user's profile and relationship data: ID, contact details, name, gender, pictures, birth
 * year, flag bits, status text, external IDs and a friend-specific name, time and alias. It is a
 * cluster event serialized under one-letter aliases, and LikeInfo extends it with its own complete
 * mapping table.
 */
package com.sollezo.events;

import im.webuzz.cluster.ClusterEvent;

import java.util.Map;

public class UserInfo extends ClusterEvent implements UserFlags {
    public int uid;
    public String phone;
    public String name;
    public int gender;
    public String[] profilePictures;
    public int birthYear;
    /**
     * The UserFlags bit masks are reachable unqualified in this class because it implements that
     * interface.
     */
    public int flags;
    public String status;
    public String facebookID;
    public String countryCode;
    public String avatar;
    public String uniqueName;

    public String friendName;
    public int time;
    public String alias;

    public String email;
    public String mobile;

    /**
     * Gender codes 0 to 2; an unset gender field reads 0, matching GENDER_UNDEFINE.
     */
    public static final int GENDER_UNDEFINE = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    public int source;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    /**
     * Twenty distinct aliases; any field added here also needs its pair in LikeInfo, whose hooks
     * replace these maps.
     */
    private static String[] mappings = {
            "uid", "u",
            "phone", "h",
            "receiver", "r",
            "friendName", "d",
            "sender", "s",
            "time", "i",
            "name", "n",
            "gender", "g",
            "profilePictures", "l",
            "birthYear", "b",
            "flags", "f",
            "status", "t",
            "alias", "p",
            "facebookID", "k",
            "countryCode", "c",
            "avatar", "a",
            "uniqueName", "q",
            "source", "o",
            "email", "e",
            "mobile", "m"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
