/*
 * Immutable Wire protobuf request that turns a user's vibration setting on or off. It holds
 * optional base request info at tag 1, a required unsigned 64-bit user ID at tag 2 and a required
 * boolean flag at tag 3. Values arrive either through the unchecked public constructor or through
 * the nested Builder. The Builder's build() verifies that uid and enable_vibrate are present
 * before creating the message.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 更新用户震动开关信息请求。
 */
public final class UpdateVibrateRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;

	public static final Boolean DEFAULT_ENABLE_VIBRATE = false;

	/** 请求基本信息。 **/
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/** 用户ID。 **/
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/** 是否启用震动。 **/
	@ProtoField(tag = 3, type = Datatype.BOOL, label = Label.REQUIRED)
	public final Boolean enable_vibrate;

	public UpdateVibrateRequest(MobRequestBase baseinfo, Long uid, Boolean enable_vibrate) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.enable_vibrate = enable_vibrate;
	}

	/**
	 * Only build() calls this; setBuilder lets the Message base class take state kept on the
	 * builder, such as unknown fields.
	 */
	private UpdateVibrateRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.enable_vibrate);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UpdateVibrateRequest)) {
			return false;
		}
		UpdateVibrateRequest other = (UpdateVibrateRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(enable_vibrate, other.enable_vibrate);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Boolean hashes are 1231 for true and 1237 for false. So null baseinfo, uid 1 and a
			// false flag give 1, then 1*37+1237 = 1274, which is cached because it is nonzero.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (enable_vibrate != null ? enable_vibrate.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateVibrateRequest> {

		/** 请求基本信息。 **/
		public MobRequestBase baseinfo;

		/** 用户ID。 **/
		public Long uid;

		/** 是否启用震动。 **/
		public Boolean enable_vibrate;

		public Builder() {
		}

		public Builder(UpdateVibrateRequest message) {
			super(message);
			if (message == null) {
				return;
			}
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.enable_vibrate = message.enable_vibrate;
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

		/** 是否启用震动。 **/
		public Builder enable_vibrate(Boolean enable_vibrate) {
			this.enable_vibrate = enable_vibrate;
			return this;
		}

		@Override
		public UpdateVibrateRequest build() {
			// Throws if uid or enable_vibrate is null; a false flag counts as set.
			checkRequiredFields();
			return new UpdateVibrateRequest(this);
		}
	}
}
