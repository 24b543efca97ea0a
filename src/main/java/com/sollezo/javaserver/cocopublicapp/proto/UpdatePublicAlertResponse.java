/*
 * Protobuf response with one required int32 ret, set through Builder, whose build() rejects a
 * missing ret. Equality and the cached hash depend on ret alone.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * define the response of update public alert
 */
public final class UpdatePublicAlertResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * An absent ret read through this fallback comes out as 0, the same value the field comment
	 * gives for success.
	 */
	public static final Integer DEFAULT_RET = 0;

	/**
	 * 刷新ret, 0成功, 其他失败
	 */
	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	public UpdatePublicAlertResponse(Integer ret) {
		this.ret = ret;
	}

	/**
	 * setBuilder runs after ret is assigned from the builder.
	 */
	private UpdatePublicAlertResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof UpdatePublicAlertResponse))
			return false;
		UpdatePublicAlertResponse other = (UpdatePublicAlertResponse) o;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: ret 2 hashes to 2. ret 0 hashes to 0, so the cache never holds it and the
			// hash is recomputed each time.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<UpdatePublicAlertResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(UpdatePublicAlertResponse message) {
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
		public UpdatePublicAlertResponse build() {
			// Throws when ret is null.
			checkRequiredFields();
			return new UpdatePublicAlertResponse(this);
		}
	}

}
