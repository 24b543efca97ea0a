/*
 * Holds an immutable Wire protobuf message made of an optional base header, a required uint64 uid,
 * a repeated list of SnsTopicIdDataPB entries and a required bool ismanual. Values go into the
 * Builder, and build() verifies that uid and ismanual are set. The private constructor then stores
 * an unmodifiable copy of the list and keeps the builder's unknown fields. equals and hashCode
 * cover all four fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class RefreshSnsDataRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final List<SnsTopicIdDataPB> DEFAULT_IDDATA = Collections.emptyList();
	/**
	 * DEFAULT_ISMANUAL is true, unlike the other zero-valued defaults, but the constructors never
	 * apply it; since ismanual is REQUIRED, build() throws rather than falling back to it.
	 */
	public static final Boolean DEFAULT_ISMANUAL = true;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, messageType = SnsTopicIdDataPB.class, label = Label.REPEATED)
	public final List<SnsTopicIdDataPB> iddata;

	@ProtoField(tag = 4, type = Datatype.BOOL, label = Label.REQUIRED)
	public final Boolean ismanual;

	public RefreshSnsDataRequest(MobRequestBase baseinfo, Long uid, List<SnsTopicIdDataPB> iddata, Boolean ismanual) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.iddata = immutableCopyOf(iddata);
		this.ismanual = ismanual;
	}

	private RefreshSnsDataRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.iddata, builder.ismanual);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof RefreshSnsDataRequest))
			return false;
		RefreshSnsDataRequest o = (RefreshSnsDataRequest) other;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(iddata, o.iddata)
				&& equals(ismanual, o.ismanual);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			// A null list contributes 1 to match an empty List's hashCode, so null and empty
			// iddata hash alike.
			result = result * 37 + (iddata != null ? iddata.hashCode() : 1);
			result = result * 37 + (ismanual != null ? ismanual.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RefreshSnsDataRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public List<SnsTopicIdDataPB> iddata;
		public Boolean ismanual;

		public Builder() {
		}

		public Builder(RefreshSnsDataRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			// Copied so that edits to the builder's list never touch the source message, whose own
			// list is unmodifiable.
			this.iddata = copyOf(message.iddata);
			this.ismanual = message.ismanual;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder iddata(List<SnsTopicIdDataPB> iddata) {
			// Every element must be non-null; the caller's list reference is kept here, and only
			// the constructor takes a copy.
			this.iddata = checkForNulls(iddata);
			return this;
		}

		public Builder ismanual(Boolean ismanual) {
			this.ismanual = ismanual;
			return this;
		}

		@Override
		public RefreshSnsDataRequest build() {
			checkRequiredFields();
			return new RefreshSnsDataRequest(this);
		}
	}
}
