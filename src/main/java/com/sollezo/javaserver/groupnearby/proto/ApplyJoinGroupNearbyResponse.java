/*
 * Replies with a required signed result code and an optional unsigned join limit. Values go
 * through the Builder, and build() checks only ret. Equality and the cached hash use both fields.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ApplyJoinGroupNearbyResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = Integer.valueOf(0);
	public static final Integer DEFAULT_MAXJOINNUMBER = Integer.valueOf(0);

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	/**
	 * This field is not required, so it can be null after build(). Readers must check it before
	 * unboxing.
	 */
	@ProtoField(tag = 2, type = Datatype.UINT32)
	public final Integer maxJoinNumber;

	public ApplyJoinGroupNearbyResponse(Integer ret, Integer maxJoinNumber) {
		this.ret = ret;
		this.maxJoinNumber = maxJoinNumber;
	}

	private ApplyJoinGroupNearbyResponse(Builder builder) {
		this(builder.ret, builder.maxJoinNumber);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ApplyJoinGroupNearbyResponse)) {
			return false;
		}
		ApplyJoinGroupNearbyResponse other = (ApplyJoinGroupNearbyResponse) obj;
		return equals(ret, other.ret)
				&& equals(maxJoinNumber, other.maxJoinNumber);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: ret 1 and maxJoinNumber 50 give 1*37+50 = 87. A null maxJoinNumber adds 0,
			// so ret 1 alone hashes to 37.
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37
					+ (maxJoinNumber != null ? maxJoinNumber.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<ApplyJoinGroupNearbyResponse> {

		public Integer ret;
		public Integer maxJoinNumber;

		public Builder() {
		}

		public Builder(ApplyJoinGroupNearbyResponse message) {
			super(message);
			if (message == null) {
				return;
			}
			this.ret = message.ret;
			this.maxJoinNumber = message.maxJoinNumber;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder maxJoinNumber(Integer maxJoinNumber) {
			this.maxJoinNumber = maxJoinNumber;
			return this;
		}

		@Override
		public ApplyJoinGroupNearbyResponse build() {
			// Only ret is checked, and a missing maxJoinNumber passes through as null.
			checkRequiredFields();
			return new ApplyJoinGroupNearbyResponse(this);
		}
	}

}
