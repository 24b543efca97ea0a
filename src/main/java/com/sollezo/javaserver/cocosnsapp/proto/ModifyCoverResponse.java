/*
 * Immutable Wire protobuf reply with a single required signed 32-bit field, ret. The Builder sets
 * it, and build() checks that it is present before constructing the message. Equality and hashing
 * depend on ret alone.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ModifyCoverResponse extends Message
{

	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = Integer.valueOf(0);
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	public ModifyCoverResponse(Integer ret)
	{
		this.ret = ret;
	}

	private ModifyCoverResponse(Builder builder)
	{
		this(builder.ret);
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof ModifyCoverResponse))
			return false;
		ModifyCoverResponse o = (ModifyCoverResponse) obj;
		return equals(ret, o.ret);
	}

	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// The hash is ret's Integer hash, so ret=5 gives 5. ret=0 gives 0, which the cache
			// cannot distinguish from "not computed", so that value is recomputed each call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ModifyCoverResponse>
	{
		public Integer ret;

		public Builder()
		{
		}

		public Builder(ModifyCoverResponse message)
		{
			super(message);
			if (message == null)
			{
				return;
			}
			ret = message.ret;
		}

		public Builder ret(Integer ret)
		{
			this.ret = ret;
			return this;
		}

		public ModifyCoverResponse build()
		{
			// Throws when ret was never set.
			checkRequiredFields();
			return new ModifyCoverResponse(this);
		}
	}
}
