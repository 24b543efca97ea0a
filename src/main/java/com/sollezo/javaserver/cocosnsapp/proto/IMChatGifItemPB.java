/*
 * Holds one GIF item as an immutable Wire protobuf message with seven fields: an id string, three
 * URL strings, a width, a height and inline thumbnail bytes. Callers fill a Builder through its
 * chained setters. build() passes the builder to the private constructor, which copies each field
 * and then calls setBuilder. Builder(message) copies every field back out, so a changed copy can
 * be built from an existing message. equals compares all seven fields, and hashCode caches its
 * result in the inherited hashCode field.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class IMChatGifItemPB extends Message
{

	/**
	 * The constructors never apply these DEFAULT_ constants, so a field left unset in the Builder
	 * stays null in the message, and readers must handle null themselves.
	 */
	public static final String DEFAULT_GIFID = "";
	public static final String DEFAULT_PREVURL = "";
	public static final String DEFAULT_URL = "";
	public static final Integer DEFAULT_WIDTH = Integer.valueOf(0);
	public static final Integer DEFAULT_HEIGHT = Integer.valueOf(0);
	public static final ByteString DEFAULT_THUMB_BYTES = ByteString.EMPTY;
	public static final String DEFAULT_MP4URL = "";
	/**
	 * Tag numbers, not field order, define the wire encoding and must match the peer's schema; no
	 * field here is labelled REQUIRED.
	 */
	@ProtoField(tag = 1, type = Datatype.STRING)
	public final String gifid;
	@ProtoField(tag = 2, type = Datatype.STRING)
	public final String prevurl;
	@ProtoField(tag = 3, type = Datatype.STRING)
	public final String url;
	/**
	 * UINT32 values are held in a signed Integer, so a wire value above Integer.MAX_VALUE reads
	 * back as a negative number.
	 */
	@ProtoField(tag = 4, type = Datatype.UINT32)
	public final Integer width;
	@ProtoField(tag = 5, type = Datatype.UINT32)
	public final Integer height;
	@ProtoField(tag = 6, type = Datatype.BYTES)
	public final ByteString thumb_bytes;
	@ProtoField(tag = 7, type = Datatype.STRING)
	public final String mp4url;

	/**
	 * Stores every argument as given, nulls included, with no validation.
	 */
	public IMChatGifItemPB(String gifid, String prevurl, String url, Integer width, Integer height, ByteString thumb_bytes, String mp4url)
	{
		this.gifid = gifid;
		this.prevurl = prevurl;
		this.url = url;
		this.width = width;
		this.height = height;
		this.thumb_bytes = thumb_bytes;
		this.mp4url = mp4url;
	}

	private IMChatGifItemPB(Builder builder)
	{
		this(builder.gifid, builder.prevurl, builder.url, builder.width, builder.height, builder.thumb_bytes, builder.mp4url);
		// Runs only after all seven fields are assigned, handing the builder to the base class so
		// it can take any state the builder carries beyond these fields.
		setBuilder(builder);
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof IMChatGifItemPB))
			return false;
		IMChatGifItemPB o = (IMChatGifItemPB) obj;
		// The inherited two-argument equals helper treats two nulls as equal, and the result is
		// true only when all seven fields match.
		return ((equals(gifid, o.gifid)) && (equals(prevurl, o.prevurl)) && (equals(url, o.url)) && (equals(width, o.width)) && (equals(height, o.height)) && (equals(thumb_bytes, o.thumb_bytes)) && (equals(mp4url, o.mp4url)));
	}

	public int hashCode()
	{
		// A cached value of 0 means the hash is not yet computed. A message whose fields are all
		// null hashes to 0, so its hash is recomputed on every call.
		int result = hashCode;
		if (result == 0)
		{
			result = gifid != null ? gifid.hashCode() : 0;
			result = result * 37 + (prevurl != null ? prevurl.hashCode() : 0);
			result = result * 37 + (url != null ? url.hashCode() : 0);
			result = result * 37 + (width != null ? width.hashCode() : 0);
			result = result * 37 + (height != null ? height.hashCode() : 0);
			result = result * 37 + (thumb_bytes != null ? thumb_bytes.hashCode() : 0);
			result = result * 37 + (mp4url != null ? mp4url.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<IMChatGifItemPB>
	{
		public String gifid;
		public String prevurl;
		public String url;
		public Integer width;
		public Integer height;
		public ByteString thumb_bytes;
		public String mp4url;

		public Builder()
		{
		}

		public Builder(IMChatGifItemPB message)
		{
			super(message);
			// A null message leaves every field null, exactly as the no-argument constructor does.
			if (message == null)
			{
				return;
			}
			gifid = message.gifid;
			prevurl = message.prevurl;
			url = message.url;
			width = message.width;
			height = message.height;
			thumb_bytes = message.thumb_bytes;
			mp4url = message.mp4url;
		}

		public Builder gifid(String gifid)
		{
			this.gifid = gifid;
			return this;
		}

		public Builder prevurl(String prevurl)
		{
			this.prevurl = prevurl;
			return this;
		}

		public Builder url(String url)
		{
			this.url = url;
			return this;
		}

		public Builder width(Integer width)
		{
			this.width = width;
			return this;
		}

		public Builder height(Integer height)
		{
			this.height = height;
			return this;
		}

		public Builder thumb_bytes(ByteString thumb_bytes)
		{
			this.thumb_bytes = thumb_bytes;
			return this;
		}

		public Builder mp4url(String mp4url)
		{
			this.mp4url = mp4url;
			return this;
		}

		/**
		 * No checkRequiredFields call is made because no field is REQUIRED, so an untouched
		 * Builder yields a message whose fields are all null.
		 */
		public IMChatGifItemPB build()
		{
			return new IMChatGifItemPB(this);
		}
	}
}
