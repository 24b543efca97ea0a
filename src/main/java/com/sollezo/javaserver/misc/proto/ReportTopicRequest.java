/*
 * Carries a report against a topic as a protocol-buffer message. It holds an optional
 * MobRequestBase header at tag 1 and the reporting uid and topicid as required 64-bit fields.
 * Callers use the public constructor or fill the Builder and call build(), which checks that uid
 * and topicid are set before delegating to that constructor. equals and hashCode cover all three
 * fields, with the hash cached in the inherited hashCode field.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 举报/评价
 */
public final class ReportTopicRequest extends Message
{
	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_TOPICID = 0L;


	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;
	// 举报者
	@ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
	public final Long uid;
	// topic id
	@ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT64)
	public final Long topicid;

	public ReportTopicRequest(MobRequestBase baseinfo, Long uid, Long topicid)
	{
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.topicid = topicid;
	}

	private ReportTopicRequest(Builder builder)
	{
		this(builder.baseinfo, builder.uid, builder.topicid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj == this) {
			return true;
		}
		
		if(!(obj instanceof ReportTopicRequest)) {
			return false;
		}
		
		ReportTopicRequest other = (ReportTopicRequest)obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid) 
				&& equals(topicid, other.topicid);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if(result == 0) {
			// With no header, uid 2 and topicid 5 give (0*37+2)*37+5 = 79.
			result = (baseinfo != null ? baseinfo.hashCode() : 0);
			result = result*37 + (uid != null ? uid.hashCode() : 0);
			result = result*37 + (topicid != null ? topicid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ReportTopicRequest>
	{
		public MobRequestBase baseinfo;
		public Long uid;
		public Long topicid;

		public Builder() { }

		public Builder(ReportTopicRequest message)
		{
			super(message);
			// A null message leaves all three fields null.
			if(message == null) {
				return;
			}
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.topicid = message.topicid;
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

		public Builder topicid(Long topicid)
		{
			this.topicid = topicid;
			return this;
		}

		@Override
		public ReportTopicRequest build()
		{
			// Only uid and topicid are required, so a builder without baseinfo still builds.
			checkRequiredFields();
			return new ReportTopicRequest(this);
		}
	}
}
