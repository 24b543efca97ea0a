/*
 * Immutable Wire protobuf message with an optional MobRequestBase plus two required unsigned
 * 64-bit values, uid and userGroupFlag. A caller builds it either through the public constructor,
 * which stores the values as given, or through the nested Builder, whose build() checks the
 * required fields before passing the builder to the private constructor.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncGroupsRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Defaults for readers of unset fields; the constructors never fill them in, so an unset field
	 * stays null.
	 */
	public static final Long DEFAULT_UID = (long)0;
	public static final Long DEFAULT_USERGROUPFLAG = (long)0;

	@ProtoField(tag = 1) public final MobRequestBase baseinfo;
	/**
	 * UINT64 is held in a signed Long, so wire values above Long.MAX_VALUE read as negative in
	 * Java.
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = REQUIRED)
	public final Long uid;
	@ProtoField(tag = 3, type = Datatype.UINT64, label = REQUIRED)
	public final Long userGroupFlag;

	/**
	 * Performs no required-field check; only Builder.build() enforces uid and userGroupFlag.
	 */
	public SyncGroupsRequest(MobRequestBase baseinfo,
			Long uid, Long userGroupFlag) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.userGroupFlag = userGroupFlag;
	}

	private SyncGroupsRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.userGroupFlag);
		// setBuilder carries any unknown fields collected by the builder into the message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof SyncGroupsRequest)) return false;
		SyncGroupsRequest o1 = (SyncGroupsRequest)o;
		return equals(baseinfo, o1.baseinfo) && equals(uid, o1.uid)
				&& equals(userGroupFlag, o1.userGroupFlag);
	}

	@Override
	public int hashCode() {
		// The inherited hashCode field caches the result, with 0 meaning not yet computed; e.g.
		// null baseinfo, uid 5 and userGroupFlag 2 give 0, then 0*37+5=5, then 5*37+2=187.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (userGroupFlag != null ? userGroupFlag.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<SyncGroupsRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long userGroupFlag;

		public Builder() {
		}

		/**
		 * A null message leaves an empty builder; otherwise the fields are copied so they can be
		 * edited and rebuilt.
		 */
		public Builder(SyncGroupsRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.userGroupFlag = message.userGroupFlag;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
		
		public Builder userGroupFlag(Long userGroupFlag) {
			this.userGroupFlag = userGroupFlag;
			return this;
		}

		@Override
		public SyncGroupsRequest build() {
			// Throws IllegalStateException if uid or userGroupFlag is still null; baseinfo may
			// stay unset.
			checkRequiredFields();
			return new SyncGroupsRequest(this);
		}
	}
}
