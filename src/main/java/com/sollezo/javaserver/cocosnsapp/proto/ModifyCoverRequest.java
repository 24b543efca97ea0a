/*
 * Immutable Wire protobuf request with two required fields: an unsigned 64-bit uid and a string
 * coverurl, under tags 2 and 3. Builder.build() checks that both are set before calling the
 * private constructor. equals and hashCode cover both fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ModifyCoverRequest extends Message
{

	private static final long serialVersionUID = 0L;
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final String DEFAULT_COVERURL = "";
	/**
	 * Field numbering starts at tag 2, and no field here is declared under tag 1; the numbers must
	 * stay in step with the peer's schema.
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;
	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String coverurl;

	public ModifyCoverRequest(Long uid, String coverurl)
	{
		this.uid = uid;
		this.coverurl = coverurl;
	}

	private ModifyCoverRequest(Builder builder)
	{
		this(builder.uid, builder.coverurl);
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof ModifyCoverRequest))
			return false;
		ModifyCoverRequest o = (ModifyCoverRequest) obj;
		return ((equals(uid, o.uid)) && (equals(coverurl, o.coverurl)));
	}

	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// Example: uid=1 with coverurl null gives 1, then 1*37+0=37.
			result = uid != null ? uid.hashCode() : 0;
			result = result * 37 + (coverurl != null ? coverurl.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ModifyCoverRequest>
	{
		public Long uid;
		public String coverurl;

		public Builder()
		{
		}

		public Builder(ModifyCoverRequest message)
		{
			super(message);
			if (message == null)
			{
				return;
			}
			uid = message.uid;
			coverurl = message.coverurl;
		}

		public Builder uid(Long uid)
		{
			this.uid = uid;
			return this;
		}

		public Builder coverurl(String coverurl)
		{
			this.coverurl = coverurl;
			return this;
		}

		public ModifyCoverRequest build()
		{
			// Throws if uid or coverurl is null. An empty coverurl string passes this check.
			checkRequiredFields();
			return new ModifyCoverRequest(this);
		}
	}
}
