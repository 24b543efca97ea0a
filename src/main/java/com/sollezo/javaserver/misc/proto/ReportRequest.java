/*
 * Carries a report from one user about another. It holds a MobRequestBase header at tag 1, the
 * reporting uid and reported friend id as required 64-bit fields, and optional integer type and
 * source codes. The public constructor takes all five values directly. The Builder sets them
 * through chained setters, and build() checks that uid and friend are present before delegating to
 * that constructor. equals and hashCode cover all five fields, with the hash cached in the
 * inherited hashCode field.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 举报/评价
 */
public final class ReportRequest extends Message
{
	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_FRIEND = 0L;
	public static final Integer DEFAULT_TYPE = 0;
	public static final Integer DEFAULT_SOURCE = 0;

	/**
	 * The field has no explicit type or label, so it is an optional embedded message.
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;
	// 举报者
	@ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
	public final Long uid;
	// 被举报者
	@ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT64)
	public final Long friend;
	// report type
	@ProtoField(tag = 4, type = Datatype.INT32)
	public final Integer type;
	// source from
	@ProtoField(tag = 5, type = Datatype.INT32)
	public final Integer source;
	
	public ReportRequest(MobRequestBase baseinfo, Long uid, Long friend, Integer type, Integer source)
	{
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.friend = friend;
		this.type = type;
		this.source = source;
	}

	private ReportRequest(Builder builder)
	{
		this(builder.baseinfo, builder.uid, builder.friend, builder.type, builder.source);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj == this) {
			return true;
		}
		
		if(!(obj instanceof ReportRequest)) {
			return false;
		}
		
		ReportRequest other = (ReportRequest)obj;
		// The header is compared too, so two reports about the same pair of users with different
		// base info are not equal.
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid) 
				&& equals(friend, other.friend) && equals(type, other.type) && equals(source, other.source);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if(result == 0) {
			// Fields are folded in declared order, with null counting as 0; with only uid 3 and
			// friend 4 set, the steps give 3, 115, 4255, 157435, then 5825095.
			result = (baseinfo != null ? baseinfo.hashCode() : 0);
			result = result*37 + (uid != null ? uid.hashCode() : 0);
			result = result*37 + (friend != null ? friend.hashCode() : 0);
			result = result*37 + (type != null ? type.hashCode() : 0);
			result = result*37 + (source != null ? source.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ReportRequest>
	{
		public MobRequestBase baseinfo;
		public Long uid;
		public Long friend;
		public Integer type;
		public Integer source;

		public Builder() { }

		public Builder(ReportRequest message)
		{
			super(message);
			if(message == null) {
				return;
			}
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.friend = message.friend;
			this.type = message.type;
			this.source = message.source;
		}

		public Builder baseinfo(MobRequestBase baseinfo)
		{
			this.baseinfo = baseinfo;
			return this;
		}
		
		public Builder uid(Long uid)
		{
			this.uid = uid;
			return this;
		}

		public Builder friend(Long friendid)
		{
			this.friend = friendid;
			return this;
		}

		public Builder type(Integer type)
		{
			this.type = type;
			return this;
		}

		public Builder source(Integer source)
		{
			this.source = source;
			return this;
		}

		@Override
		public ReportRequest build()
		{
			// uid and friend are required, so leaving either null fails here, while baseinfo, type
			// and source may stay null.
			checkRequiredFields();
			return new ReportRequest(this);
		}
	}
}
