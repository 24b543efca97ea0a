/*
 * Carries a single required unsigned result code, set through its Builder, compared by that one
 * field and hashed with a cached value.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ApplyCreateGroupNearbyMsgPB extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	public ApplyCreateGroupNearbyMsgPB(Integer ret) {
		this.ret = ret;
	}

	/**
	 * Unlike ret in the Response classes, this ret is UINT32, so a code above Integer.MAX_VALUE
	 * shows up negative in this Integer.
	 */
	@ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
	public final Integer ret;

	private ApplyCreateGroupNearbyMsgPB(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ApplyCreateGroupNearbyMsgPB)) {
			return false;
		}
		ApplyCreateGroupNearbyMsgPB other = (ApplyCreateGroupNearbyMsgPB) obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		// A cached 0 means not computed yet. When ret is null or 0 the hash stays 0 and is
		// recomputed on each call.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<ApplyCreateGroupNearbyMsgPB> {

		public Integer ret;

		public Builder() {
		}

		public Builder(ApplyCreateGroupNearbyMsgPB message) {
			super(message);
			if (message == null) {
				return;
			}
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public ApplyCreateGroupNearbyMsgPB build() {
			// Fails while ret is unset, since it is the only field and it is required.
			checkRequiredFields();
			return new ApplyCreateGroupNearbyMsgPB(this);
		}
	}

}
