/*
 * Nine single-bit login option masks, 0x01 through 0x100.
 */
package com.sollezo.events;

public class LoginFlags {
    public final static int
            NOTLOAD_ALL_BIT = 0x01,
            NOTKICK_BIT = 0x02,
            NOTLOAD_FRIENDS_BIT = 0x04,
            NOTLOAD_MESSAGES_BIT = 0x08,
            ENABLE_PLUGINS = 0x10,
            ENABLE_LOCAL_PUSH = 0x20,
            NOTLOAD_WINKS_BIT = 0x40,
            ENABLE_OWNER_INFO = 0x80,
            ENABLE_ZUS_SOCKET = 0x100;

    /**
     * Example: hasFlag(0x0C, NOTLOAD_MESSAGES_BIT) gives 0x0C & 0x08 = 8, so true; a mask of 0
     * always yields false.
     */
    public static boolean hasFlag(int flags, int bit) {
        return (flags & bit) != 0;
    }
}
