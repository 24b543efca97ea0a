/*
 * Immutable Wire protobuf message that carries the result of a password update: a required int32
 * ret (tag 1) and an optional string token (tag 2). Instances come from the public constructor or
 * from Builder, whose build() first checks that ret is set. equals compares both fields
 * null-safely, and hashCode combines them with factor 37 and caches the result.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdatePasswordResponse extends Message

{
	private static final long serialVersionUID = 0L;

	/**
	 * Schema default for ret; neither constructor applies it, so an unset ret stays null.
	 */
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	public static final String DEFAULT_TOKEN = "";

	/**
	 * 返回值
	 **/
	@ProtoField(tag=1, type=com.squareup.wire.Message.Datatype.INT32, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Integer ret;

	/**
	 * 修改后生成的token
	 **/
	@ProtoField(tag=2, type=com.squareup.wire.Message.Datatype.STRING)
	public final String token;

	public UpdatePasswordResponse(Integer ret, String token)
	{
		this.ret = ret;
		this.token = token;
	}

	private UpdatePasswordResponse(Builder builder)
	{
		this(builder.ret, builder.token);
		// Passes builder-held state, such as unknown fields, to the base message.
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof UpdatePasswordResponse))
			return false;
		UpdatePasswordResponse o = (UpdatePasswordResponse)obj;
		return equals(ret, o.ret) && equals(token, o.token);
	}

	public int hashCode()
	{
		// A stored 0 means the hash is not yet computed; for example ret 1 and token null give
		// 1*37+0 = 37, which is kept for later calls, while a real result of 0 is recomputed each
		// time.
		int result = hashCode;
		if(result == 0)
		{
			result= ret != null ? ret.hashCode() : 0;
			result = result * 37 + (token != null ? token.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<UpdatePasswordResponse>
	{
		public Integer ret;
		public String  token;
		
		public Builder()
		{
		}

		/**
		 * A null message leaves an empty builder.
		 */
		public Builder(UpdatePasswordResponse  message)
		{
			super(message);
			if(message == null)
				return;
			this.ret = message.ret;
			this.token = message.token;
		}

		public Builder ret(Integer ret)
		{
			this.ret = ret;
			return this;
		}

		public Builder token(String token)
		{
			this.token = token;
			return this;
		}

		public UpdatePasswordResponse build()
		{
			// Throws if ret, the only REQUIRED field, is still null, so no response is built
			// without it.
			checkRequiredFields();
			return new UpdatePasswordResponse(this);
		}
	}
}
