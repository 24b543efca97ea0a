/*
 * Response to a trust network update with one required int32 result code, ret (tag 1). build()
 * refuses a null ret, and equals compares ret null-safely. hashCode caches ret's hash, which for
 * an Integer is the value itself.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 *  修改信任网络
 **/
public final class UpdateSecurityResponse extends Message

{
	private static final long serialVersionUID = 0L;

	/**
	 * Schema default; neither constructor applies it.
	 */
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	@ProtoField(tag=1, type=com.squareup.wire.Message.Datatype.INT32, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Integer ret;

	public UpdateSecurityResponse(Integer ret)
	{
		this.ret = ret;
	}

	private UpdateSecurityResponse(Builder builder)
	{
		this(builder.ret);
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof UpdateSecurityResponse))
			return false;
		UpdateSecurityResponse o = (UpdateSecurityResponse)obj;
		return equals(ret, o.ret);
	}

	public int hashCode()
	{
		// For example, ret -1 hashes to -1 and is cached, while ret 0 hashes to 0 and is
		// recomputed on each call.
		int result = hashCode;
		if(result == 0)
		{
			result= ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<UpdateSecurityResponse>
	{
		public Integer ret;
		
		public Builder()
		{
		}

		public Builder(UpdateSecurityResponse  message)
		{
			super(message);
			if(message == null)
				return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret)
		{
			this.ret = ret;
			return this;
		}

		public UpdateSecurityResponse build()
		{
			// Throws while ret is null.
			checkRequiredFields();
			return new UpdateSecurityResponse(this);
		}
	}
}
