/*
 * Extends the user record with the time a like was made, adding one field and its alias.
 */
package com.sollezo.events;

import java.util.Map;

public class LikeInfo extends UserInfo {
    public long likedAt;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }

    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    /**
     * This subclass's hooks return only these maps, so every UserInfo pair is repeated here;
     * likedAt takes uppercase "L" because lowercase "l" already belongs to profilePictures.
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
            "alias", "p",
            "status", "t",
            "facebookID", "k",
            "countryCode", "c",
            "avatar", "a",
            "uniqueName", "q",
            "likedAt", "L",
            "source", "o",
            "email", "e",
            "mobile", "m"
    };
    private static Map<String, String> nameMappings = mappingFromArray(mappings, false);
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
}
