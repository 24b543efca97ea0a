/*
 * Immutable Wire protobuf message with a single required int32 ret, built directly or through a
 * Builder whose build() fails when ret is missing.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncOfflineMsgV2Response extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Not applied by either constructor; an unset ret is left null.
	 */
	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = REQUIRED)
	public final Integer ret;

	public SyncOfflineMsgV2Response(Integer ret) {
		this.ret = ret;
	}

	private SyncOfflineMsgV2Response(Builder builder) {
		this(builder.ret);
		// Copies the builder's unknown fields into the message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof SyncOfflineMsgV2Response)) return false;
		SyncOfflineMsgV2Response o1 = (SyncOfflineMsgV2Response)o;
		return equals(ret, o1.ret);
	}

	@Override
	public int hashCode() {
		// The cache uses 0 as "not computed", so ret 0 hashes to 0 and is recomputed each call;
		// e.g. ret 5 gives 5.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SyncOfflineMsgV2Response> {
		public Integer ret;

		public Builder() {
		}

		/**
		 * A null message leaves the builder empty.
		 */
		public Builder(SyncOfflineMsgV2Response message) {
			super(message);
			if (message == null) return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public SyncOfflineMsgV2Response build() {
			// Throws IllegalStateException when ret is null.
			checkRequiredFields();
			return new SyncOfflineMsgV2Response(this);
		}
	}
}
