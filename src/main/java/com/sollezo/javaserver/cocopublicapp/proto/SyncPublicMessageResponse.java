/*
 * Protobuf response that holds a single required int32 ret. Builder sets ret, build() refuses a
 * null ret, and equality and hashing depend on ret alone.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncPublicMessageResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * This is the fallback for an absent ret. The constructors never apply it.
	 */
	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	public SyncPublicMessageResponse(Integer ret) {
		this.ret = ret;
	}

	private SyncPublicMessageResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SyncPublicMessageResponse))
			return false;
		SyncPublicMessageResponse other = (SyncPublicMessageResponse) o;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// An Integer hashes to its own value, so ret 3 hashes to 3. ret 0 also hashes to 0,
			// which the cache treats as unset, so that hash is recomputed on each call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SyncPublicMessageResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(SyncPublicMessageResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public SyncPublicMessageResponse build() {
			// Throws if ret was never set.
			checkRequiredFields();
			return new SyncPublicMessageResponse(this);
		}
	}

}
