/*
 * Message error return codes. Values 14 to 16 are also used by different constants in CocoPipe, so
 * a code has to be read together with the call that returned it.
 */
package com.sollezo;

public interface IMessageErrorCodes {
	public static final int INVALID_TWITTER_TOKEN = 14;
	public static final int WITHOUT_PERMISSION = 15;
	public static final int INVLID_GROUPID = 16;
	public static final int INVALID_PHONE_NUMBER = 17;
	public static final int EXPIRE_FACEBOOKTOKEN = 7;
	public static final int INVALID_MESSAGE = 10;
	public static final int INVALID_FACEBOOKTOKEN = 11;
	public static final int BLOCKED_FRIENDSHIP = 12;
	public static final int MESSAGE_ALREADY_SENT = 13;
	
}
