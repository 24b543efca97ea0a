/*
 * Carries the single required int32 ret that answers a LeaveGroupNearbyRequest. Builder is one way
 * to create it, and its build() refuses to produce a message while ret is null.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * LeaveGroupNearbyRequest => LeaveGroupNearbyResponse
 */
public final class LeaveGroupNearbyResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	public LeaveGroupNearbyResponse(Integer ret) {
		this.ret = ret;
	}

	private LeaveGroupNearbyResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof LeaveGroupNearbyResponse))
			return false;
		LeaveGroupNearbyResponse other = (LeaveGroupNearbyResponse) obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The hash is just ret's hash, so ret 0 hashes to 0. Since 0 marks an uncached value,
			// that hash is recomputed on each call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<LeaveGroupNearbyResponse> {

		public Integer ret;

		public Builder() {
			super();
		}

		public Builder(LeaveGroupNearbyResponse message) {
			super(message);
			// Returning here lets new Builder(null) start out empty.
			if (message == null)
				return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public LeaveGroupNearbyResponse build() {
			checkRequiredFields();
			return new LeaveGroupNearbyResponse(this);
		}

	}
}
