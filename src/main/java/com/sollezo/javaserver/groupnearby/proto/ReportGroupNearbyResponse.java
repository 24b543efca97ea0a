/*
 * Answers a ReportGroupNearbyRequest with a single required int32 ret. It is created through the
 * constructor or through Builder, whose build() refuses a null ret.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * ReportGroupNearbyRequest => ReportGroupNearbyResponse
 */
public final class ReportGroupNearbyResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	public ReportGroupNearbyResponse(Integer ret) {
		this.ret = ret;
	}

	private ReportGroupNearbyResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof ReportGroupNearbyResponse))
			return false;
		ReportGroupNearbyResponse other = (ReportGroupNearbyResponse) obj;
		// Two responses are equal exactly when their ret values are equal, since ret is the only
		// field compared.
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ReportGroupNearbyResponse> {

		public Integer ret;

		public Builder() {
			super();
		}

		public Builder(ReportGroupNearbyResponse message) {
			super(message);
			// Returning early lets a Builder be made from a null message, leaving ret null until
			// it is set.
			if (message == null)
				return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public ReportGroupNearbyResponse build() {
			// Fails while ret is null, so every response returned by build() has a ret.
			checkRequiredFields();
			return new ReportGroupNearbyResponse(this);
		}

	}
}
