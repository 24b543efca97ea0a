/*
 * Nearby request mixing single values sent with the call — position as latitude and longitude,
 * range, count, gender and unit — with arrays returned per user: ids, names, user names, avatars,
 * distances, genders, times and status. It also carries scalar counters for friend requests and an
 * available future time. Its table gives each field a unique one-letter alias.
 */
package com.sollezo.im;

import java.util.Map;

public class GetFriendsNearby extends NearbyBase {
    /** argument is invalid. */
    public final static int INVALID_AUGUMENT = 10;
    /**
     * Return-code values for this request; 10 and 11 here differ in meaning from 10 in GetAvatar.
     */
    public final static int TOO_MANY_NEARBY = 11;

    /**
     * Named values 0 and 1 for a unit setting; the int unit field below is sent under alias n.
     */
    public final static int UNIT_BRITISH = 0;

    public final static int UNIT_METRIC = 1;
    
    /**
     * The singular gender is g and the plural genders is e, so the two fields stay apart on the
     * wire.
     */
    private static String[] mappings = {
        "count", "c",
        "range", "a",
        "genders", "e",
        "availableFutureTime", "b",
        "distance", "d",
        "uids", "u",
        "times", "i",
        "avatars", "v",
        "userNames", "s",
        "gender", "g",
        "longitude", "o",
        "sessionKey", "z",
        "key", "k",
        "returnCode", "r",
        "status", "t",
        "requiredFriendRequests", "f",
        "already", "y",
        "unit", "n",
        "toEarnRequests", "q",
        "names", "m",
        "latitude", "l",
    };

    private static Map<String, String> nameMappings = mappingFromArray(mappings, false); 
    private static Map<String, String> aliasMappings = mappingFromArray(mappings, true);
    public int count;
    
    public double range;
    
    /** longitude. */
    public double longitude;
    
    /** latitude. */
    public double latitude;

    public int[] uids;

    /** name. */
    public String[] names;
    
    public String[] avatars;

    /** distance. */
    public int[] distance;

    /** gender. */
    public int[] genders;
    
    public long availableFutureTime;

    public int[] times;

    public String[] status;

    public int gender;
    
    public int already;
    
    public int requiredFriendRequests;

    public int toEarnRequests;
    
    public int unit;

    public String[] userNames;

    @Override
    protected Map<String, String> fieldNameMapping() {
        return nameMappings;
    }
    @Override
    protected Map<String, String> fieldAliasMapping() {
        return aliasMappings;
    }

    public void ajaxRun() {
    }
}
