/*
 * Nine sequential codes, 1 to 9, not bit flags: OR-ing SHAKE (2) with MEET_SOMEONE_NEW (1) gives
 * 3, the same value as ADD_FRIENDS.
 */
package com.sollezo.events;

public interface FriendFlags {
    int MEET_SOMEONE_NEW = 1;
    int SHAKE = 2;
    int ADD_FRIENDS = 3;
    int MOBILE_MATCH = 4;
    int FACEBOOK_MATCH = 5;
    int EMAIL_MATCH = 6;
    int GROUP_USER = 7;
    int NETWORK = 8;
    int COMMON_FRIEND = 9;
}
