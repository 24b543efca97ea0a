/*
 * Device type codes 0 to 3 and error return codes 20 to 24, inherited by implementers such as
 * CocoPipe.
 */
package com.sollezo;

public interface ICocoConstants {
	public static final int IOS_TYPE = 0;
	public static final int ANDROID_TYPE = 1;
	public static final int BLACKBERRY_TYPE = 2;
	public static final int WP_TYPE = 3;
	
	public static final int NETWORK_ERROR = 20;
	public static final int REQUEST_LIMIT_REACHED = 21;
	public static final int USER_NOT_VISIBLE = 22;
	public static final int APP_WITHOUT_AUTH = 23;
	public static final int UNKNOWN_ERROR = 24;
}
