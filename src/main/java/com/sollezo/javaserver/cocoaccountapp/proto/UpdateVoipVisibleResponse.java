/*
 * Immutable Wire protobuf reply to a visibility update, holding one required 32-bit integer return
 * value at tag 1. It is created directly or through the nested Builder, which refuses to build
 * without ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 用户信息更新返回。
 */
public final class UpdateVoipVisibleResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	/** 返回值。 **/
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	public UpdateVoipVisibleResponse(Integer ret) {
		this.ret = ret;
	}

	private UpdateVoipVisibleResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UpdateVoipVisibleResponse)) {
			return false;
		}
		UpdateVoipVisibleResponse other = (UpdateVoipVisibleResponse) obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// With a single field the hash is ret's own; a null ret or 0 gives 0, which is left
			// uncached and recomputed.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateVoipVisibleResponse> {

		/** 返回值。 **/
		public Integer ret;

		public Builder() {
		}

		public Builder(UpdateVoipVisibleResponse message) {
			super(message);
			// A null source makes an empty builder whose ret stays null until set, so an early
			// build() throws.
			if (message == null) {
				return;
			}
			this.ret = message.ret;
		}

		/** 返回值。 **/
		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public UpdateVoipVisibleResponse build() {
			checkRequiredFields();
			return new UpdateVoipVisibleResponse(this);
		}
	}
}
