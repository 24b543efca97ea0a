/*
 * Response to a preview-setting update that holds one required int32 result code, ret (tag 1).
 * build() refuses a null ret, and equals compares ret null-safely. hashCode caches ret's hash,
 * which for an Integer is its value, so ret 0 yields 0 and is recomputed on every call.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 *  更新个人设置中的预览开关
 **/
public final class UpdatePreviewResponse extends Message

{
	private static final long serialVersionUID = 0L;

	/**
	 * Schema default only; the constructor stores whatever is passed, including null.
	 */
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	@ProtoField(tag=1, type=com.squareup.wire.Message.Datatype.INT32, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Integer ret;

	public UpdatePreviewResponse(Integer ret)
	{
		this.ret = ret;
	}

	private UpdatePreviewResponse(Builder builder)
	{
		this(builder.ret);
		// Hands builder-held state such as unknown fields to the base message.
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof UpdatePreviewResponse))
			return false;
		UpdatePreviewResponse o = (UpdatePreviewResponse)obj;
		return equals(ret, o.ret);
	}

	public int hashCode()
	{
		int result = hashCode;
		if(result == 0)
		{
			result= ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<UpdatePreviewResponse>
	{
		public Integer ret;
		
		public Builder()
		{
		}

		public Builder(UpdatePreviewResponse  message)
		{
			super(message);
			// A null source gives an empty builder whose build() throws until ret is set.
			if(message == null)
				return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret)
		{
			this.ret = ret;
			return this;
		}

		public UpdatePreviewResponse build()
		{
			checkRequiredFields();
			return new UpdatePreviewResponse(this);
		}
	}
}
