/*
 * Constants for phone validation requests: the Android device type and the SMS indexes.
 */
package com.braranor.sollezo.action.impl;

interface ValidateConstants {
	public final String DEVICETYPE_ANDROID = "1";
	public final int SMS_FIRST = 1;
	public final int SMS_SECOND = 2;
}
