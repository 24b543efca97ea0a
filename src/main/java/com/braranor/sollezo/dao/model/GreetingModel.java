/*
 * A stored greeting from another user. Source, message, read status, time and sender id are
 * database columns, while the sender's UserModel is kept in memory only. getGreetingModel builds
 * one from a GreetingNtf, marks it unread and converts the notification's profile into the
 * attached UserModel.
 */
package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.social.proto.GreetingNtf;
import com.braranor.sollezo.activity.helper.UserManager2;

public class GreetingModel extends BaseModel {
	public static final String kColumnName_Source = "source";
	public static final String kColumnName_Msg = "msg";
	public static final String kColumnName_Status = "status";
	public static final String kColumnName_Time = "time";
	public static final String kColumnName_FromId = "fromid";

	public final static int STATUS_UNREAD = 0;

	public final static int STATUS_READ = 1;

	/**
	 * Unset source and time read as -1.
	 */
	@DatabaseField(columnName = kColumnName_Source)
	private int source = -1;

	@DatabaseField(columnName = kColumnName_Msg)
	private String msg = "";

	/**
	 * A greeting built with the no-argument constructor starts as read; getGreetingModel sets
	 * unread explicitly.
	 */
	@DatabaseField(columnName = kColumnName_Status)
	private int status = STATUS_READ;

	@DatabaseField(columnName = kColumnName_Time)
	private long time = -1;

	/**
	 * fromId is unique and non-null, so the table holds at most one greeting per sender id.
	 */
	@DatabaseField(columnName = kColumnName_FromId, unique = true, canBeNull = false)
	private long fromId = -1;
	
	//do not save into database.
	private UserModel userModel;

	public GreetingModel() {

	}

	public GreetingModel(int source, int sourceUserId, String msg, int status,
			long time, long fromId, UserModel userModel) {
		this.source = source;
		this.msg = msg;
		this.status = status;
		this.time = time;
		this.fromId = fromId;
		this.userModel = userModel;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public UserModel getUserModel() {
		return userModel;
	}

	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getFromId() {
		return fromId;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	/**
	 * ntf.profile is dereferenced for the sender id, so a notification without a profile throws
	 * NullPointerException. The message is copied as given, even when it is null.
	 */
	public static GreetingModel getGreetingModel(GreetingNtf ntf) {
		GreetingModel model = new GreetingModel();
		model.setSource(ntf.source);
		model.setMsg(ntf.msg);
		model.setTime(ntf.time);
		model.setStatus(STATUS_UNREAD);
		model.setFromId(ntf.profile.uid);
		model.setUserModel(UserManager2.convertSimpleAccount(ntf.profile));
		return model;
	}

	@Override
	public String toString() {
		return "GreetingModel [source=" + source + ", msg=" + msg + ", status="
				+ status + ", time=" + time + ", fromId=" + fromId
				+ ", userModel=" + userModel + "]";
	}

}
