/*
 * Immutable Wire protobuf message with an optional MobRequestBase and a required unsigned 64-bit
 * uid. It is created either through the public constructor, which checks nothing, or through the
 * Builder, whose build() rejects a missing uid before passing the builder to the private
 * constructor.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncOfflineMsgRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Offered for readers of an unset uid; the constructors leave an unset uid as null rather than
	 * using this value.
	 */
	public static final Long DEFAULT_UID = (long)0;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;
	@ProtoField(tag = 2, type = Datatype.UINT64, label = REQUIRED)
	public final Long uid;

	/**
	 * Accepts a null uid; the required-field check runs only in Builder.build().
	 */
	public SyncOfflineMsgRequest(MobRequestBase baseinfo, Long uid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
	}

	private SyncOfflineMsgRequest(Builder builder) {
		this(builder.baseinfo, builder.uid);
		// Copies any unknown fields the builder collected.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof SyncOfflineMsgRequest)) return false;
		SyncOfflineMsgRequest o1 = (SyncOfflineMsgRequest)o;
		return equals(baseinfo, o1.baseinfo) && equals(uid, o1.uid);
	}

	@Override
	public int hashCode() {
		// Result is cached in the inherited hashCode field; e.g. null baseinfo and uid 7 give
		// 0*37+7=7.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SyncOfflineMsgRequest> {
		public MobRequestBase baseinfo;
		public Long uid;

		public Builder() {
		}

		/**
		 * A null message yields an empty builder.
		 */
		public Builder(SyncOfflineMsgRequest message) {
			super(message);
			if (message == null) return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		@Override
		public SyncOfflineMsgRequest build() {
			// Throws IllegalStateException when uid is null; baseinfo is optional.
			checkRequiredFields();
			return new SyncOfflineMsgRequest(this);
		}
	}
}
