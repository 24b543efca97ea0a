/*
 * Protobuf request with an optional MobRequestBase, required uint64 uid and pid, and an optional
 * bool enable, laid out with the same tags as UpdatePublicAlertRequest. build() checks uid and
 * pid, then hands all four builder values to the constructor, which applies no defaults. equals
 * and the cached hashCode combine all four fields in declaration order.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * define the request of update public account settings
 */
public final class UpdatePublicSettingsRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_PID = 0L;
	/**
	 * The fallback for an absent enable is true here but false in UpdatePublicAlertRequest. Code
	 * that reads defaults must not treat the two alike.
	 */
	public static final Boolean DEFAULT_ENABLE = true;

	/* 用户的基本信息 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/* 聊天用户ID,也就是公众账号对应的普通用户的ID */
	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	/* 公众账号ID */
	@ProtoField(tag = 3, type = UINT64, label = REQUIRED)
	public final Long pid;

	/* 是否开启通知,true开启,false不开启 */
	@ProtoField(tag = 4, type = BOOL)
	public final Boolean enable;

	public UpdatePublicSettingsRequest(MobRequestBase baseinfo, Long uid,
			Long pid, Boolean enable) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.pid = pid;
		this.enable = enable;
	}

	/**
	 * setBuilder is called only after the four fields are assigned.
	 */
	private UpdatePublicSettingsRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.pid, builder.enable);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof UpdatePublicSettingsRequest))
			return false;
		UpdatePublicSettingsRequest other = (UpdatePublicSettingsRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(pid, other.pid) && equals(enable, other.enable);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (pid != null ? pid.hashCode() : 0);
			// Example: with baseinfo null, uid 1, pid 2 and enable false, the result runs 0, 1, 39
			// and then 39*37+1237 = 2680, since Boolean.FALSE hashes to 1237.
			result = result * 37 + (enable != null ? enable.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<UpdatePublicSettingsRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long pid;
		public Boolean enable;

		public Builder() {
		}

		/**
		 * Copies all four fields for editing. A null message leaves them all null.
		 */
		public Builder(UpdatePublicSettingsRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.pid = message.pid;
			this.enable = message.enable;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder pid(Long pid) {
			this.pid = pid;
			return this;
		}

		public Builder enable(Boolean enable) {
			this.enable = enable;
			return this;
		}

		@Override
		public UpdatePublicSettingsRequest build() {
			// Throws if uid or pid is null. An unset enable still builds and stays null.
			checkRequiredFields();
			return new UpdatePublicSettingsRequest(this);
		}
	}

}
