/*
 * Immutable Wire protobuf request that sets whether a user is visible only to friends. It holds
 * optional base request info at tag 1, a required unsigned 64-bit user ID at tag 2 and a required
 * boolean at tag 3. The public constructor takes the values as given. The nested Builder gathers
 * them with chained setters and checks the required ones in build().
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/** 用户信息更新。 */
public final class UpdateVoipVisibleRequest extends Message {

	private static final long serialVersionUID = 0L;

	/** 请求基本信息。 **/
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	public static final Long DEFAULT_UID = 0L;

	/** 用户ID。 **/
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	public static final Boolean DEFAULT_ONLYFRIENDS = false;

	/** 仅对朋友可见。 **/
	@ProtoField(tag = 3, type = Datatype.BOOL, label = Label.REQUIRED)
	public final Boolean onlyFriends;

	/**
	 * This constructor performs no required-field check, so a message made here may hold a null
	 * uid or onlyFriends.
	 */
	public UpdateVoipVisibleRequest(MobRequestBase baseinfo, Long uid, Boolean onlyFriends) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.onlyFriends = onlyFriends;
	}

	private UpdateVoipVisibleRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.onlyFriends);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UpdateVoipVisibleRequest)) {
			return false;
		}
		UpdateVoipVisibleRequest other = (UpdateVoipVisibleRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(onlyFriends, other.onlyFriends);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The fields are combined with multiplier 37 and the result is cached when nonzero.
			// For example, null baseinfo, uid 3 and onlyFriends true (hash 1231) give 3, then
			// 3*37+1231 = 1342.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (onlyFriends != null ? onlyFriends.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateVoipVisibleRequest> {

		/** 请求基本信息。 **/
		public MobRequestBase baseinfo;

		/** 用户ID。 **/
		public Long uid;

		/** 仅对朋友可见。 **/
		public Boolean onlyFriends;

		public Builder() {
		}

		public Builder(UpdateVoipVisibleRequest message) {
			super(message);
			if (message == null) {
				return;
			}
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.onlyFriends = message.onlyFriends;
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

		/** 仅对朋友可见。 **/
		public Builder onlyFriends(Boolean onlyFriends) {
			this.onlyFriends = onlyFriends;
			return this;
		}

		@Override
		public UpdateVoipVisibleRequest build() {
			// Throws when uid or onlyFriends is null; a false onlyFriends is accepted as set.
			checkRequiredFields();
			return new UpdateVoipVisibleRequest(this);
		}
	}
}
