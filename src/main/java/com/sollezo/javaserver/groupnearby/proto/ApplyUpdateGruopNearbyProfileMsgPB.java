/*
 * Holds a single required unsigned result code, set through its Builder and compared and hashed by
 * that field alone.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ApplyUpdateGruopNearbyProfileMsgPB extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	public ApplyUpdateGruopNearbyProfileMsgPB(Integer ret) {
		this.ret = ret;
	}

	/**
	 * This field is declared after the constructor, but because it is final it is still assigned
	 * exactly once there. Tag 1 is its wire identity, and UINT32 values above Integer.MAX_VALUE
	 * read as negative.
	 */
	@ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
	public final Integer ret;

	private ApplyUpdateGruopNearbyProfileMsgPB(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ApplyUpdateGruopNearbyProfileMsgPB)) {
			return false;
		}
		ApplyUpdateGruopNearbyProfileMsgPB other = (ApplyUpdateGruopNearbyProfileMsgPB) obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The hash is simply ret's hash, cached in the inherited field. A result of 0 cannot
			// be told apart from not computed, so it is recomputed each time.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<ApplyUpdateGruopNearbyProfileMsgPB> {

		public Integer ret;

		public Builder() {
		}

		public Builder(ApplyUpdateGruopNearbyProfileMsgPB message) {
			super(message);
			// A null source leaves ret null, so build() on that builder fails until ret(...) is
			// called.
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
		public ApplyUpdateGruopNearbyProfileMsgPB build() {
			checkRequiredFields();
			return new ApplyUpdateGruopNearbyProfileMsgPB(this);
		}
	}

}
