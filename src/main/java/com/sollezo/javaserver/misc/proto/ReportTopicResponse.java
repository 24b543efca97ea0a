/*
 * Returns a single required integer result code for a topic report, built directly or through a
 * Builder whose build() checks first that ret is set.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 举报/评价
 */
public final class ReportTopicResponse extends Message
{
	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	@ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
	public final Integer ret;

	public ReportTopicResponse(Integer ret)
	{
		this.ret = ret;
	}

	private ReportTopicResponse(Builder builder)
	{
		// Assigns through the public constructor, then passes the builder to the base class.
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj == this) {
			return true;
		}
		
		if(!(obj instanceof ReportTopicResponse)) {
			return false;
		}
		
		ReportTopicResponse other = (ReportTopicResponse)obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if(result == 0) {
			// ret alone makes the hash, so ret 1 caches 1; a hash of 0 is never cached and is
			// recomputed on each call.
			result = (ret != null ? ret.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ReportTopicResponse>
	{
		public Integer ret;

		public Builder() { }

		public Builder(ReportTopicResponse message)
		{
			super(message);
			if(message == null) {
				return;
			}
			this.ret = message.ret;
		}

		public Builder ret(Integer ret)
		{
			this.ret = ret;
			return this;
		}

		@Override
		public ReportTopicResponse build()
		{
			checkRequiredFields();
			return new ReportTopicResponse(this);
		}
	}
}
