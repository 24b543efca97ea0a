/*
 * Serializable snapshot of a friend's identity and display fields, passed as an Intent extra.
 */
package com.braranor.sollezo.activity.friends;

import java.io.Serializable;

public final class NameCardInfo implements Serializable {
	public long userId;
	public String cocoNumber;
	public String avatarPrevUrl;
	public String nickName;
	public String displayName;
}
