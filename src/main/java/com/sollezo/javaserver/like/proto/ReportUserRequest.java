/*
 * Carries a request to report one user as an immutable Wire protobuf message, filled through its
 * nested Builder. The setters fill baseinfo, the two user ids and an optional reason. build()
 * rejects a builder that lacks either id, then the private constructor copies the fields and
 * passes the builder to the base class. equals and hashCode cover all four fields.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ReportUserRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These are defaults for readers of null fields, and nothing here assigns them. baseinfo has
	 * no default constant.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_REPORTEDUID = 0L;
	public static final String DEFAULT_REASON = "";

	/**
	 * This is an embedded message field, so no scalar type is given. It is optional, and build()
	 * accepts it as null.
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	// 发起者id
	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	// 被举报的用户id
	@ProtoField(tag = 3, type = UINT64, label = REQUIRED)
	public final Long reporteduid;

	@ProtoField(tag = 4, type = STRING)
	public final String reason;

	/**
	 * This constructor skips the required-field check that build() makes, so uid or reporteduid
	 * can be null here.
	 */
	public ReportUserRequest(MobRequestBase baseinfo, Long uid,
			Long reporteduid, String reason) {
		super();
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.reporteduid = reporteduid;
		this.reason = reason;
	}

	private ReportUserRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.reporteduid, builder.reason);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof ReportUserRequest))
			return false;
		ReportUserRequest o = (ReportUserRequest) other;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid)
				&& equals(reporteduid, o.reporteduid) && equals(reason, o.reason);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Folds the fields in order as result * 37 + hash. With baseinfo and reason null, uid
			// 1 and reporteduid 2 give 1, then 1 * 37 + 2 = 39, then 39 * 37 + 0 = 1443, which is
			// then cached.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (reporteduid != null ? reporteduid.hashCode() : 0);
			result = result * 37 + (reason != null ? reason.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<ReportUserRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long reporteduid;
		public String reason;

		public Builder() {
			super();
		}

		/**
		 * Copies all four fields from an existing request. A null message leaves every field null.
		 */
		public Builder(ReportUserRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.reporteduid = message.reporteduid;
			this.reason = message.reason;
		}

		public Builder baseinfo(MobRequestBase value) {
			this.baseinfo = value;
			return this;
		}

		public Builder uid(Long value) {
			this.uid = value;
			return this;
		}

		public Builder reporteduid(Long value) {
			this.reporteduid = value;
			return this;
		}

		public Builder reason(String value) {
			this.reason = value;
			return this;
		}

		@Override
		public ReportUserRequest build() {
			// Throws when uid or reporteduid is null. baseinfo and reason may be absent.
			checkRequiredFields();
			return new ReportUserRequest(this);
		}
	}

}
