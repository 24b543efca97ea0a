/*
 * Request that turns a user's trust network setting on or off: optional baseinfo (tag 1), required
 * uint64 uid (tag 2) and required bool security (tag 3). Builder setters may be called in any
 * order, and build() rejects a null uid or security before the private constructor copies all
 * three fields. equals and hashCode both use all three, and the hash is cached after its first
 * non-zero result.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 *  修改信任网络
 **/
public final class UpdateSecurityRequest extends Message

{
	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = Long.valueOf(0L);

	/**
	 * 信任网络的设置
	 **/
	public static final Boolean DEFAULT_SECURITY = Boolean.valueOf(false);

	/**
	 * 当前用户信息
	 **/
	@ProtoField(tag=1)
	public final zus.im.tcplogin.proto.MobRequestBase baseinfo;

	/**
	 * 当前的uid
	 **/
	@ProtoField(tag=2, type=com.squareup.wire.Message.Datatype.UINT64, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Long uid;

	/**
	 * Required flag; build() needs it set, even when the value is false.
	 */
	@ProtoField(tag=3, type=com.squareup.wire.Message.Datatype.BOOL, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Boolean security;

	public UpdateSecurityRequest(zus.im.tcplogin.proto.MobRequestBase baseinfo, Long uid, Boolean security)
	{
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.security = security;
	}

	private UpdateSecurityRequest(Builder builder)
	{
		this(builder.baseinfo, builder.uid, builder.security);
		// Passes builder-held state, such as unknown fields, to the base message.
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof UpdateSecurityRequest))
			return false;
		UpdateSecurityRequest o = (UpdateSecurityRequest)obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(security, o.security);
	}

	public int hashCode()
	{
		int result = hashCode;
		if(result == 0)
		{
			// Example: baseinfo null, uid 3 and security false give 0, then 3, then 3*37+1237 =
			// 1348, since Boolean.FALSE hashes to 1237.
			result= baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (security != null ? security.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<UpdateSecurityRequest>
	{
		public zus.im.tcplogin.proto.MobRequestBase baseinfo;
		public Long  uid;
		public Boolean  security;
		
		public Builder()
		{
		}

		/**
		 * Copies an existing request so one field can be changed; a null message yields an empty
		 * builder.
		 */
		public Builder(UpdateSecurityRequest  message)
		{
			super(message);
			if(message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.security = message.security;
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

		public Builder security(Boolean security)
		{
			this.security = security;
			return this;
		}

		public UpdateSecurityRequest build()
		{
			// Throws if uid or security is null.
			checkRequiredFields();
			return new UpdateSecurityRequest(this);
		}
	}
}
