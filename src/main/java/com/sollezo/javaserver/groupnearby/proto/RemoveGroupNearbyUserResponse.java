/*
 * Answers a RemoveGroupNearbyUserRequest with one required int32 ret. Builder sets it, and build()
 * rejects a null ret before calling the private constructor.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * RemoveGroupNearbyUserRequest => RemoveGroupNearbyUserResponse
 */
public final class RemoveGroupNearbyUserResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * This is the fallback for an unset ret; the field itself is left null when no value is given.
	 */
	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	public RemoveGroupNearbyUserResponse(Integer ret) {
		this.ret = ret;
	}

	private RemoveGroupNearbyUserResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof RemoveGroupNearbyUserResponse))
			return false;
		RemoveGroupNearbyUserResponse other = (RemoveGroupNearbyUserResponse) obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// A null ret and a ret of 0 both hash to 0, which the cache check above treats as not
			// computed, so those values are hashed again on every call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<RemoveGroupNearbyUserResponse> {

		public Integer ret;

		public Builder() {
			super();
		}

		public Builder(RemoveGroupNearbyUserResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public RemoveGroupNearbyUserResponse build() {
			checkRequiredFields();
			return new RemoveGroupNearbyUserResponse(this);
		}

	}
}
