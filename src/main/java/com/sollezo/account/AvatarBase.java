package com.sollezo.account;

import com.sollezo.SessionRPCRunnable;

/**
 * Base for the avatar requests (GetAvatar). The fields all of them send and read (return code, session key, key) and their
 * table are SessionRPCRunnable's; each subclass declares its own full table.
 */
public class AvatarBase extends SessionRPCRunnable {
}
