/*
 * Immutable Wire reply that carries only the required result code for a mark-as-received request;
 * the Builder sets it, and build() fails when it is missing.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class MarkFriendMessageReceivedResponse extends Message {

	public static final Integer DEFAULT_RET = 0;
	private static final long serialVersionUID = 0L;

	/**
	 * 返回结果
	 */
	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	public MarkFriendMessageReceivedResponse(Integer ret) {
		this.ret = ret;
	}

	private MarkFriendMessageReceivedResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof MarkFriendMessageReceivedResponse))
			return false;
		// Equality reduces to a null-safe comparison of ret.
		return equals(ret, ((MarkFriendMessageReceivedResponse) o).ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Caches the hash of ret in the inherited field; a ret of 0 or null yields hash 0, which
		// counts as not cached and is recomputed on every call.
		return result != 0 ? result : (hashCode = (ret != null ? ret.hashCode()
				: 0));
	}

	public static final class Builder extends
			Message.Builder<MarkFriendMessageReceivedResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(MarkFriendMessageReceivedResponse message) {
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
		public MarkFriendMessageReceivedResponse build() {
			checkRequiredFields();
			return new MarkFriendMessageReceivedResponse(this);
		}
	}
}
