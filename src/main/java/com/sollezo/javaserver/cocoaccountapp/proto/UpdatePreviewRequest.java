/*
 * Request message that switches the preview setting for one user: optional baseinfo (tag 1, a
 * nested message), required uint64 uid (tag 2) and required bool preview (tag 3). Callers fill
 * Builder fields in any order and then call build(), which rejects a missing uid or preview before
 * the private constructor copies the three values. equals and hashCode both cover all three
 * fields, and the hash is cached after its first non-zero computation.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 *  更新个人设置中的预览开关
 **/
public final class UpdatePreviewRequest extends Message

{
	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = Long.valueOf(0L);

	/**
	 * Default for preview is false, but like DEFAULT_UID it is not applied here; an absent value
	 * stays null.
	 */
	public static final Boolean DEFAULT_PREVIEW = Boolean.valueOf(false);

	/**
	 * 当前用户登录的信息
	 **/
	@ProtoField(tag=1)
	public final zus.im.tcplogin.proto.MobRequestBase baseinfo;

	/**
	 * 用户uid
	 **/
	@ProtoField(tag=2, type=com.squareup.wire.Message.Datatype.UINT64, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Long uid;

	/**
	 * Required flag; build() needs it set, even when the value is false.
	 */
	@ProtoField(tag=3, type=com.squareup.wire.Message.Datatype.BOOL, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Boolean preview;

	public UpdatePreviewRequest(zus.im.tcplogin.proto.MobRequestBase baseinfo, Long uid, Boolean preview)
	{
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.preview = preview;
	}

	private UpdatePreviewRequest(Builder builder)
	{
		this(builder.baseinfo, builder.uid, builder.preview);
		// Hands builder-held state such as unknown fields to the base message.
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof UpdatePreviewRequest))
			return false;
		UpdatePreviewRequest o = (UpdatePreviewRequest)obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(preview, o.preview);
	}

	public int hashCode()
	{
		int result = hashCode;
		if(result == 0)
		{
			// Example with baseinfo null, uid 5 and preview true: 0, then 0*37+5 = 5, then
			// 5*37+1231 = 1416, since Boolean.TRUE hashes to 1231.
			result= baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (preview != null ? preview.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<UpdatePreviewRequest>
	{
		public zus.im.tcplogin.proto.MobRequestBase baseinfo;
		public Long  uid;
		public Boolean  preview;
		
		public Builder()
		{
		}

		/**
		 * Copies an existing request so one field can be changed and rebuilt; a null message
		 * leaves every field null.
		 */
		public Builder(UpdatePreviewRequest  message)
		{
			super(message);
			if(message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.preview = message.preview;
		}

		public Builder baseinfo(zus.im.tcplogin.proto.MobRequestBase baseinfo)
		{
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid)
		{
			this.uid = uid;
			return this;
		}

		public Builder preview(Boolean preview)
		{
			this.preview = preview;
			return this;
		}

		public UpdatePreviewRequest build()
		{
			// Throws if uid or preview is null; baseinfo may stay unset.
			checkRequiredFields();
			return new UpdatePreviewRequest(this);
		}
	}
}
