/*
 * A plain holder for a past login's coco id, token and user name.
 */
package com.braranor.sollezo.oldversion.db;

/**
 * 保存历史用户使用的Token以及CocoId
 */
public class LoginUser {
	public int cocoId;
	public String token;
	public String userName;
}
