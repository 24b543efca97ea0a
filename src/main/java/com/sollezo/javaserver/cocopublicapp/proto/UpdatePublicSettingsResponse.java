/*
 * Protobuf response with one required int32 ret, filled through Builder, whose build() refuses a
 * null ret. equals and the cached hashCode use ret only.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * define the response of update public account settings
 */
public final class UpdatePublicSettingsResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * This fallback gives 0 for an absent ret. Neither constructor uses it.
	 */
	public static final Integer DEFAULT_RET = 0;

	/**
	 * 刷新ret, 0成功, 其他失败
	 */
	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	public UpdatePublicSettingsResponse(Integer ret) {
		this.ret = ret;
	}

	/**
	 * setBuilder follows the assignment of ret from the builder.
	 */
	private UpdatePublicSettingsResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof UpdatePublicSettingsResponse))
			return false;
		UpdatePublicSettingsResponse other = (UpdatePublicSettingsResponse) o;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: ret 5 hashes to 5. ret 0 hashes to 0, which the cache treats as not yet
			// computed.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<UpdatePublicSettingsResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(UpdatePublicSettingsResponse message) {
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
		public UpdatePublicSettingsResponse build() {
			// Throws when ret was never set.
			checkRequiredFields();
			return new UpdatePublicSettingsResponse(this);
		}
	}

}
