/*
 * Request that sets a user's notification sound key: optional baseinfo (tag 1), required uint64
 * uid (tag 2) and optional string sound_key (tag 3). Builder.build() checks only uid, so a request
 * may carry no key at all. equals compares all three fields null-safely, and hashCode combines
 * them with factor 37 and caches the result.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateSoundKeyRequest extends Message

{
	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = Long.valueOf(0L);

	/**
	 * Default for sound_key; a request built without one keeps null, not this empty string.
	 */
	public static final String DEFAULT_SOUND_KEY = "";

	@ProtoField(tag=1)
	public final zus.im.tcplogin.proto.MobRequestBase baseinfo;

	/**
	 * 申请提示音key的用户的uid
	 **/
	@ProtoField(tag=2, type=com.squareup.wire.Message.Datatype.UINT64, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Long uid;

	/**
	 * 用户申请的提示音key
	 **/
	@ProtoField(tag=3, type=com.squareup.wire.Message.Datatype.STRING)
	public final String sound_key;

	public UpdateSoundKeyRequest(zus.im.tcplogin.proto.MobRequestBase baseinfo, Long uid, String sound_key)
	{
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.sound_key = sound_key;
	}

	private UpdateSoundKeyRequest(Builder builder)
	{
		this(builder.baseinfo, builder.uid, builder.sound_key);
		// Hands builder-held state such as unknown fields to the base message.
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof UpdateSoundKeyRequest))
			return false;
		UpdateSoundKeyRequest o = (UpdateSoundKeyRequest)obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(sound_key, o.sound_key);
	}

	public int hashCode()
	{
		int result = hashCode;
		if(result == 0)
		{
			// Example: baseinfo null, uid 7 and sound_key null give 0, then 7, then 7*37+0 = 259.
			result= baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (sound_key != null ? sound_key.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<UpdateSoundKeyRequest>
	{
		public zus.im.tcplogin.proto.MobRequestBase baseinfo;
		public Long  uid;
		public String  sound_key;
		
		public Builder()
		{
		}

		/**
		 * A null message yields an empty builder.
		 */
		public Builder(UpdateSoundKeyRequest  message)
		{
			super(message);
			if(message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.sound_key = message.sound_key;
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

		public Builder sound_key(String sound_key)
		{
			this.sound_key = sound_key;
			return this;
		}

		public UpdateSoundKeyRequest build()
		{
			// Throws only if uid is null; baseinfo and sound_key are optional.
			checkRequiredFields();
			return new UpdateSoundKeyRequest(this);
		}
	}
}
