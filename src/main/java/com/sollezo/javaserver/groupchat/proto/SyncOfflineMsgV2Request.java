/*
 * Immutable Wire protobuf message with an optional MobRequestBase and two required unsigned 64-bit
 * values, uid and maxGrpFlag. The public constructor stores whatever it is given. The Builder
 * collects values through chained setters, and its build() checks both required fields before
 * passing the builder to the private constructor.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncOfflineMsgV2Request extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Defaults for readers; the constructors never substitute them, so unset fields remain null.
	 */
	public static final Long DEFAULT_UID = (long)0;
	public static final Long DEFAULT_MAXGRPFLAG = (long)0;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;
	@ProtoField(tag = 2, type = Datatype.UINT64, label = REQUIRED)
	public final Long uid;
	/**
	 * Stored as a signed Long, so an unsigned value above Long.MAX_VALUE shows up as negative.
	 */
	@ProtoField(tag = 3, type = Datatype.UINT64, label = REQUIRED)
	public final Long maxGrpFlag;

	/**
	 * Performs no validation; a null uid or maxGrpFlag is only caught when building through
	 * Builder.build().
	 */
	public SyncOfflineMsgV2Request(MobRequestBase baseinfo, Long uid, Long maxGrpFlag) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.maxGrpFlag = maxGrpFlag;
	}

	private SyncOfflineMsgV2Request(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.maxGrpFlag);
		// Carries the builder's unknown fields into the message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof SyncOfflineMsgV2Request)) return false;
		SyncOfflineMsgV2Request o1 = (SyncOfflineMsgV2Request)o;
		return equals(baseinfo, o1.baseinfo) && equals(uid, o1.uid)
				&& equals(maxGrpFlag, o1.maxGrpFlag);
	}

	@Override
	public int hashCode() {
		// Computed once and cached, with 0 meaning not yet computed; e.g. null baseinfo, uid 4 and
		// maxGrpFlag 9 give 0, then 4, then 4*37+9=157.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (maxGrpFlag != null ? maxGrpFlag.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SyncOfflineMsgV2Request> {
		public MobRequestBase baseinfo;
		public Long uid;
		public Long maxGrpFlag;

		public Builder() {
		}

		/**
		 * A null message returns an empty builder; otherwise all three fields are copied for
		 * editing.
		 */
		public Builder(SyncOfflineMsgV2Request message) {
			super(message);
			if (message == null) return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.maxGrpFlag = message.maxGrpFlag;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
		
		public Builder maxGrpFlag(Long maxGrpFlag) {
			this.maxGrpFlag = maxGrpFlag;
			return this;
		}

		@Override
		public SyncOfflineMsgV2Request build() {
			// Throws IllegalStateException if uid or maxGrpFlag is null.
			checkRequiredFields();
			return new SyncOfflineMsgV2Request(this);
		}
	}
}
