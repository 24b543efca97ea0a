/*
 * Immutable Wire protobuf request that sets a user's device identification string. It holds
 * optional base request info at tag 1, a required unsigned 64-bit user ID at tag 2 and a required
 * string at tag 3. The public constructor stores the values unchecked. The nested Builder collects
 * them through chained setters, and its build() validates the required fields first.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 更新用户设备标识信息请求。
 */
public final class UpdateUserAgentRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_USERAGENT = "";

	public static final Long DEFAULT_UID = 0L;

	/** 请求基本信息。 **/
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/** 用户ID。 **/
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/** 用户设备标识信息。 **/
	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String useragent;

	public UpdateUserAgentRequest(MobRequestBase baseinfo, Long uid, String useragent) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.useragent = useragent;
	}

	/**
	 * Reached only from build(); setBuilder passes builder-held state, such as unknown fields, to
	 * the Message base class.
	 */
	private UpdateUserAgentRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.useragent);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UpdateUserAgentRequest)) {
			return false;
		}
		UpdateUserAgentRequest other = (UpdateUserAgentRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(useragent, other.useragent);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The fields are folded with multiplier 37, and the result is cached unless it is 0.
			// For example, null baseinfo, uid 2 and useragent "a" (hash 97) give 2, then 2*37+97 =
			// 171.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (useragent != null ? useragent.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateUserAgentRequest> {

		/** 请求基本信息。 **/
		public MobRequestBase baseinfo;

		/** 用户ID。 **/
		public Long uid;

		/** 用户设备标识信息。 **/
		public String useragent;

		public Builder() {
		}

		public Builder(UpdateUserAgentRequest message) {
			super(message);
			// A null source yields an empty builder, the same as the no-argument constructor.
			if (message == null) {
				return;
			}
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.useragent = message.useragent;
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

		/** 用户设备标识信息。 **/
		public Builder useragent(String useragent) {
			this.useragent = useragent;
			return this;
		}

		@Override
		public UpdateUserAgentRequest build() {
			// Fails when uid or useragent is null, so a partly filled builder never produces a
			// message.
			checkRequiredFields();
			return new UpdateUserAgentRequest(this);
		}
	}
}
