/*
 * Immutable Wire protobuf message carrying one required int32 result code, ret, created directly
 * or through a Builder whose build() rejects a missing ret.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncOfflineMsgResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Never applied by the constructors; an unset ret stays null.
	 */
	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = REQUIRED)
	public final Integer ret;

	public SyncOfflineMsgResponse(Integer ret) {
		this.ret = ret;
	}

	private SyncOfflineMsgResponse(Builder builder) {
		this(builder.ret);
		// Copies any unknown fields from the builder into the message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof SyncOfflineMsgResponse)) return false;
		SyncOfflineMsgResponse o1 = (SyncOfflineMsgResponse)o;
		return equals(ret, o1.ret);
	}

	@Override
	public int hashCode() {
		// 0 marks the cache as empty, so a ret of 0 (hash 0) is recomputed on every call, which is
		// cheap for one field.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SyncOfflineMsgResponse> {
		public Integer ret;

		public Builder() {
		}

		/**
		 * A null message leaves the builder empty.
		 */
		public Builder(SyncOfflineMsgResponse message) {
			super(message);
			if (message == null) return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public SyncOfflineMsgResponse build() {
			// Throws IllegalStateException if ret was never set.
			checkRequiredFields();
			return new SyncOfflineMsgResponse(this);
		}
	}
}
