/*
 * Immutable Wire protobuf message with a required int32 result code (tag 1) and an optional bool
 * (tag 2). Callers can use the public constructor directly, or fill the nested Builder and call
 * build(). build() checks that ret is set, then hands the builder to the private constructor.
 * Equality and hashing use both fields, and the hash is cached in the inherited hashCode field
 * after first use.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetGroupNearbySettingsResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Neither constructor substitutes these defaults, so an unset field stays null.
	 */
	public static final Integer DEFAULT_RET = 0;
	public static final Boolean DEFAULT_SILENT = false;

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;
	@ProtoField(tag = 2, type = Datatype.BOOL)
	public final Boolean silent;

	/**
	 * This constructor skips the required-field check, so ret can be null here.
	 */
	public GetGroupNearbySettingsResponse(Integer ret, Boolean silent) {
		this.ret = ret;
		this.silent = silent;
	}

	private GetGroupNearbySettingsResponse(Builder builder) {
		this(builder.ret, builder.silent);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetGroupNearbySettingsResponse))
			return false;
		GetGroupNearbySettingsResponse other = (GetGroupNearbySettingsResponse) obj;
		return equals(ret, other.ret) && equals(silent, other.silent);
	}

	@Override
	public int hashCode() {
		// Zero means the hash is not yet computed. For example, ret=0 and silent=false give
		// 0*37+1237 = 1237, which is then stored.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (silent != null ? silent.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GetGroupNearbySettingsResponse> {

		public Integer ret;
		public Boolean silent;

		public Builder() {
			super();
		}

		public Builder(GetGroupNearbySettingsResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.silent = message.silent;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder silent(Boolean silent) {
			this.silent = silent;
			return this;
		}

		@Override
		public GetGroupNearbySettingsResponse build() {
			checkRequiredFields();
			return new GetGroupNearbySettingsResponse(this);
		}
	}
}
