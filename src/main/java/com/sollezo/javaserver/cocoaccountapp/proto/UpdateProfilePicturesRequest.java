/*
 * Request that sets one profile picture for a user: optional baseinfo (tag 1), required uint64 uid
 * (tag 2), required int32 index (tag 3) naming the picture position, and required string
 * pictureUrl (tag 4). Build it with Builder, whose build() rejects any of the three required
 * fields left null; the private constructor then copies all four. equals compares every field
 * null-safely, and hashCode folds them in tag order with factor 37 and caches the result.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateProfilePicturesRequest extends Message

{
	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = Long.valueOf(0L);

	/**
	 * DEFAULT_UID, DEFAULT_INDEX and DEFAULT_PICTUREURL hold schema defaults; no constructor
	 * substitutes them for null.
	 */
	public static final Integer DEFAULT_INDEX = Integer.valueOf(0);

	public static final String DEFAULT_PICTUREURL = "";

	/**
	 * Not REQUIRED, so build() accepts a null baseinfo.
	 */
	@ProtoField(tag=1)
	public final zus.im.tcplogin.proto.MobRequestBase baseinfo;

	/**
	 * 当前用户的uid
	 **/
	@ProtoField(tag=2, type=com.squareup.wire.Message.Datatype.UINT64, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Long uid;

	/**
	 * 更新资料图片的顺序
	 **/
	@ProtoField(tag=3, type=com.squareup.wire.Message.Datatype.INT32, label=com.squareup.wire.Message.Label.REQUIRED)
	public final Integer index;

	/**
	 * 要更新的url地址
	 **/
	@ProtoField(tag=4, type=com.squareup.wire.Message.Datatype.STRING, label=com.squareup.wire.Message.Label.REQUIRED)
	public final String pictureUrl;

	public UpdateProfilePicturesRequest(zus.im.tcplogin.proto.MobRequestBase baseinfo, Long uid, Integer index, String pictureUrl)
	{
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.index = index;
		this.pictureUrl = pictureUrl;
	}

	private UpdateProfilePicturesRequest(Builder builder)
	{
		this(builder.baseinfo, builder.uid, builder.index, builder.pictureUrl);
		// Passes builder-held state, such as unknown fields, to the base message.
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(!(obj instanceof UpdateProfilePicturesRequest))
			return false;
		UpdateProfilePicturesRequest o = (UpdateProfilePicturesRequest)obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(index, o.index) && equals(pictureUrl, o.pictureUrl);
	}

	public int hashCode()
	{
		int result = hashCode;
		if(result == 0)
		{
			// The field order shapes the value: baseinfo null, uid 2, index 1 and url "" give 0,
			// then 2, then 2*37+1 = 75, then 75*37+0 = 2775.
			result= baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (index != null ? index.hashCode() : 0);
			result = result * 37 + (pictureUrl != null ? pictureUrl.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<UpdateProfilePicturesRequest>
	{
		public zus.im.tcplogin.proto.MobRequestBase baseinfo;
		public Long  uid;
		public Integer  index;
		public String  pictureUrl;
		
		public Builder()
		{
		}

		/**
		 * Copies all four fields so one can be changed and rebuilt; a null message leaves every
		 * field null.
		 */
		public Builder(UpdateProfilePicturesRequest  message)
		{
			super(message);
			if(message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.index = message.index;
			this.pictureUrl = message.pictureUrl;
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

		public Builder index(Integer index)
		{
			this.index = index;
			return this;
		}

		public Builder pictureUrl(String pictureUrl)
		{
			this.pictureUrl = pictureUrl;
			return this;
		}

		public UpdateProfilePicturesRequest build()
		{
			// Throws if uid, index or pictureUrl is null; index gets no range check and an empty
			// URL passes.
			checkRequiredFields();
			return new UpdateProfilePicturesRequest(this);
		}
	}
}
