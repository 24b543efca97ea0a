/*
 * Holds a report about a group. The reporting user id and the group id are required uint64 fields,
 * while a free-text reportDescription in tag 4 and the MobRequestBase in tag 1 are optional. Wire
 * encodes the fields by the tags in the @ProtoField annotations, so those tags fix the wire
 * format, not the field order. Builder gathers the values, and build() checks the required ones
 * before the private constructor copies them.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ReportGroupNearbyRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_GID = 0L;
	public static final String DEFAULT_REPORTDESCRIPTION = "";

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long gid;

	/**
	 * This field is optional, so a request may carry no description; a null here is not rejected
	 * by build() and adds 0 to the hash.
	 */
	@ProtoField(tag = 4, type = Datatype.STRING)
	public final String reportDescription;

	public ReportGroupNearbyRequest(MobRequestBase baseinfo, Long uid, Long gid, String reportDescription) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.gid = gid;
		this.reportDescription = reportDescription;
	}

	private ReportGroupNearbyRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.gid, builder.reportDescription);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof ReportGroupNearbyRequest))
			return false;
		ReportGroupNearbyRequest other = (ReportGroupNearbyRequest) obj;
		// This uses Message's null-aware equals helper, so two requests that both lack a
		// description still compare equal.
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid) && equals(gid, other.gid)
				&& equals(reportDescription, other.reportDescription);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (gid != null ? gid.hashCode() : 0);
			result = result * 37 + (reportDescription != null ? reportDescription.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ReportGroupNearbyRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long gid;
		public String reportDescription;

		public Builder() {
			super();
		}

		public Builder(ReportGroupNearbyRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.gid = message.gid;
			this.reportDescription = message.reportDescription;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder gid(Long gid) {
			this.gid = gid;
			return this;
		}

		public Builder reportDescription(String reportDescription) {
			this.reportDescription = reportDescription;
			return this;
		}

		public ReportGroupNearbyRequest build() {
			// Rejects a builder whose uid or gid is null; an absent description or baseinfo does
			// not stop the build.
			checkRequiredFields();
			return new ReportGroupNearbyRequest(this);
		}

	}
}
