/*
 * Immutable protobuf message, built on the Wire library, that asks to set a user's status text. It
 * holds optional base request info at tag 1, a required unsigned 64-bit user ID at tag 2 and a
 * required string at tag 3. Callers either pass all three values to the public constructor, which
 * checks nothing, or fill the nested Builder and call build(), which does check. Equality and
 * hashing cover all three fields.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 更新状态信息请求。
 */
public final class UpdateStatusRequest extends Message {

	public static final String DEFAULT_STATUS = "";

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;

	/** 请求基本信息。 **/
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/** 用户ID。 **/
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/** 状态信息。 **/
	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String status;

	public UpdateStatusRequest(MobRequestBase baseinfo, Long uid, String status) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.status = status;
	}

	/**
	 * Used only by build(); setBuilder hands the Message base class state kept on the builder,
	 * such as unknown fields.
	 */
	private UpdateStatusRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.status);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UpdateStatusRequest)) {
			return false;
		}
		UpdateStatusRequest other = (UpdateStatusRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(status, other.status);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the base-class field, where 0 means not yet computed. For example,
		// null baseinfo, uid 5 and empty status give 5, then 5*37+0 = 185. An all-null message
		// hashes to 0, so it is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (status != null ? status.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateStatusRequest> {

		/** 请求基本信息。 **/
		public MobRequestBase baseinfo;

		/** 用户ID。 **/
		public Long uid;

		/** 状态信息。 **/
		public String status;

		public Builder() {
		}

		public Builder(UpdateStatusRequest message) {
			super(message);
			if (message == null) {
				return;
			}
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.status = message.status;
		}

		/** 请求基本信息。 **/
		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		/** 用户ID。 **/
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		/** 状态信息。 **/
		public Builder status(String status) {
			this.status = status;
			return this;
		}

		@Override
		public UpdateStatusRequest build() {
			// Throws when uid or status is still null; baseinfo has no required label and may stay
			// null.
			checkRequiredFields();
			return new UpdateStatusRequest(this);
		}
	}
}
