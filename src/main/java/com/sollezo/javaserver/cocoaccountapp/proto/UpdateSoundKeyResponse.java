/*
 * Response to a sound key update with a single required int32 result code, ret (tag 1).
 * Builder.build() refuses to create it while ret is null. equals compares ret null-safely, and
 * hashCode stores ret's hash in the inherited cache field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateSoundKeyResponse extends Message

{
	private static final long serialVersionUID = 0L;

	/**
	 * Schema default; neither constructor applies it.
	 */
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	@ProtoField(tag=1, type=com.squareup.wire.Message.Datatype.INT32, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Integer ret;

	public UpdateSoundKeyResponse(Integer ret)
	{
		this.ret = ret;
	}

	private UpdateSoundKeyResponse(Builder builder)
	{
		this(builder.ret);
		// Passes builder-held state, such as unknown fields, to the base message.
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof UpdateSoundKeyResponse))
			return false;
		UpdateSoundKeyResponse o = (UpdateSoundKeyResponse)obj;
		return equals(ret, o.ret);
	}

	public int hashCode()
	{
		int result = hashCode;
		// A cached 0 cannot be told apart from "not computed", so ret 0 is rehashed on each call.
		if(result == 0)
		{
			result= ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<UpdateSoundKeyResponse>
	{
		public Integer ret;
		
		public Builder()
		{
		}

		public Builder(UpdateSoundKeyResponse  message)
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

		public UpdateSoundKeyResponse build()
		{
			// Throws when ret is null.
			checkRequiredFields();
			return new UpdateSoundKeyResponse(this);
		}
	}
}
