/*
 * Maps one row of the session table from a cursor into fields, and exposes the session id, a
 * clamped unread count, the last message id, the content and two reserve flags.
 */
package com.braranor.sollezo.oldversion.db;

import android.database.Cursor;

/*
 * 会话表
 */
public class SessionInfo {
	
	private String sessionId;
	private int enabled=1;
	private int unreadCount;
	private long lastMsgTime = 0;
	private int lastMsgId = -1;  
	
	private String icon;
	private String title;
	private String content;
	private int type;
	private int uid;
	private int read;
	private int reserveInt1 = -1;
	private int reserveInt2;// 预留字段
	private int reserveInt3;// 预留字段
	
	/**
	 * Columns are found by name, so the query's column order does not matter.
	 */
	public SessionInfo(Cursor cursor) {
		int sessionIdIdx = cursor.getColumnIndex("sessionId");
		int enabledIdx = cursor.getColumnIndex("enabled");
		int unreadCountIdx = cursor.getColumnIndex("unreadCount");
		int lastMsgTimeIdx = cursor.getColumnIndex("lastMsgTime");
		int lastMsgIdIdx = cursor.getColumnIndex("lastMsgId");

		int iconIdx = cursor.getColumnIndex("icon");
		int titleIdx = cursor.getColumnIndex("title");
		int contentIdx = cursor.getColumnIndex("content");
		int typeIdx = cursor.getColumnIndex("type");
		int uidIdx = cursor.getColumnIndex("uid");
		int readIdx = cursor.getColumnIndex("read");

		int reserveInt1Idx = cursor.getColumnIndex("reserve_int_1");
		int reserveInt2Idx = cursor.getColumnIndex("reserve_int_2");
		int reserveInt3Idx = cursor.getColumnIndex("reserve_int_3");
		
		sessionId = cursor.getString(sessionIdIdx);
		enabled = cursor.getInt(enabledIdx);
		unreadCount = cursor.getInt(unreadCountIdx);
		lastMsgTime = cursor.getLong(lastMsgTimeIdx);
		lastMsgId = cursor.getInt(lastMsgIdIdx);

		icon = cursor.getString(iconIdx);
		title = cursor.getString(titleIdx);
		content = cursor.getString(contentIdx);
		type = cursor.getInt(typeIdx);
		uid = cursor.getInt(uidIdx);
		read = cursor.getInt(readIdx);

		// A failed read of reserve_int_1 falls back to -1, so isReserveInt1Set then reports false.
		try {
			reserveInt1 = cursor.getInt(reserveInt1Idx);
		}catch (Exception e) {
			reserveInt1 = -1;
		}
		reserveInt2 = cursor.getInt(reserveInt2Idx);
		reserveInt3 = cursor.getInt(reserveInt3Idx);
	}
	public String getSessionId() {
		return sessionId;
	}
	/**
	 * Both flags are true only for exactly 1, so a stored 2 reads as not set.
	 */
	public boolean isReserveInt3Set() {
		return ( 1 == reserveInt3 );
	}
	public boolean isReserveInt1Set() {
		return (reserveInt1 == 1);
	}

	public int getUnreadCount() {
		// A negative stored count is reported as 0, so -3 gives 0.
		return unreadCount < 0 ? 0 : unreadCount;
	}

	public int getLastMsgId() {
		return lastMsgId;
	}

	public String getContent() {
		return content;
	}
}
