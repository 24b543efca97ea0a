/*
 * Response to a profile picture update that carries one required int32 result code, ret (tag 1).
 * The Builder collects ret, and build() refuses to create the message while it is null. equals
 * compares ret null-safely, and hashCode caches ret's value as the hash.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateProfilePicturesResponse extends Message

{
	private static final long serialVersionUID = 0L;

	/**
	 * Schema default only; the constructor stores whatever is passed, including null.
	 */
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	@ProtoField(tag=1, type=com.squareup.wire.Message.Datatype.INT32, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Integer ret;

	public UpdateProfilePicturesResponse(Integer ret)
	{
		this.ret = ret;
	}

	private UpdateProfilePicturesResponse(Builder builder)
	{
		this(builder.ret);
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof UpdateProfilePicturesResponse))
			return false;
		UpdateProfilePicturesResponse o = (UpdateProfilePicturesResponse)obj;
		return equals(ret, o.ret);
	}

	public int hashCode()
	{
		int result = hashCode;
		// A stored 0 means not yet computed, so a ret of 0 or null is rehashed on each call.
		if(result == 0)
		{
			result= ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<UpdateProfilePicturesResponse>
	{
		public Integer ret;
		
		public Builder()
		{
		}

		public Builder(UpdateProfilePicturesResponse  message)
		{
			super(message);
			// A null message yields an empty builder.
			if(message == null)
				return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret)
		{
			this.ret = ret;
			return this;
		}

		public UpdateProfilePicturesResponse build()
		{
			// Throws when ret is null.
			checkRequiredFields();
			return new UpdateProfilePicturesResponse(this);
		}
	}
}
