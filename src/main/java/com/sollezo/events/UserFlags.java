/*
 * Sixteen relationship bits, 1 << 0 through 1 << 15, each a separate state, most paired with a
 * REMOTE_ counterpart.
 */
package com.sollezo.events;

public interface UserFlags {
    int FRIEND_BIT          = (1 << 0);
    int MATCHED_BIT         = (1 << 1);
    /**
     * Declared out of bit order: ADDED is bit 2, REMOTE_ADDED bit 3 and REMOVED bit 4; combining
     * FRIEND_BIT and BLOCKED_BIT gives 1 | 4096 = 4097.
     */
    int ADDED_BIT           = (1 << 2);
    int REMOVED_BIT         = (1 << 4);
    int REMOTE_ADDED_BIT    = (1 << 3);
    int REMOTE_REMOVED_BIT  = (1 << 5);
    int ACCEPTED_BIT        = (1 << 6);
    int REMOTE_ACCEPTED_BIT = (1 << 7);
    int IGNORED_BIT         = (1 << 8);
    int REMOTE_IGNORED_BIT  = (1 << 9);
    int CONFIRMED_BIT       = (1 << 10);
    int REMOTE_CONFIRMED_BIT = (1 << 11);
    int BLOCKED_BIT         = (1 << 12);
    int REMOTE_BLOCKED_BIT  = (1 << 13);
    int UNBLOCKED_BIT       = (1 << 14);
    int REMOTE_UNBLOCK_BIT  = (1 << 15);
}
