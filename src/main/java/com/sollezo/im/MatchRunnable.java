package com.sollezo.im;

import com.sollezo.SessionRPCRunnable;

/**
 * Base for the requests that match the user's contacts (CheckFriendsInContacts). The fields all of them send and read (return code, session key, key) and their
 * table are SessionRPCRunnable's; each subclass declares its own full table.
 */
public class MatchRunnable extends SessionRPCRunnable {
}
