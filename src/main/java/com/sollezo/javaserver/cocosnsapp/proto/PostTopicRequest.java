/*
 * Holds an immutable protobuf message built with Square's Wire library. The message has an
 * optional base header, three required fields (uid, clientuuid and an int32 datatype), optional
 * raw content bytes and a repeated list of uint64 touids. Callers fill the nested Builder, and
 * build() checks the required fields before handing the builder to the private constructor. That
 * constructor stores an unmodifiable copy of the list, and equals and hashCode cover all six
 * fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

import zus.im.tcplogin.proto.MobRequestBase;

public final class PostTopicRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Wire pairs each field with a DEFAULT_ constant, but the constructors never apply them, so an
	 * unset field stays null rather than taking these values.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_CLIENTUUID = 0L;
	public static final Integer DEFAULT_DATATYPE = 0;
	public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;
	public static final List<Long> DEFAULT_TOUIDS = Collections.emptyList();

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * UINT64 on the wire is held in a signed Long, so values above Long.MAX_VALUE read as
	 * negative; REQUIRED makes build() reject a null uid.
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long clientuuid;

	@ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer datatype;

	@ProtoField(tag = 5, type = Datatype.BYTES)
	public final ByteString content;

	/**
	 * Tag 6 is not used by this class; tag numbers, not declaration order, identify each value on
	 * the wire, so changing one breaks decoding by peers.
	 */
	@ProtoField(tag = 7, type = Datatype.UINT64, label = Label.REPEATED)
	public final List<Long> touids;

	public PostTopicRequest(MobRequestBase baseinfo, Long uid, Long clientuuid, Integer datatype, ByteString content,
			List<Long> touids) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.clientuuid = clientuuid;
		this.datatype = datatype;
		this.content = content;
		// immutableCopyOf stores an unmodifiable copy, so later edits to the caller's list do not
		// reach the message.
		this.touids = immutableCopyOf(touids);
	}

	private PostTopicRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.clientuuid, builder.datatype, builder.content, builder.touids);
		// setBuilder carries over the builder's unknown fields, which the field-by-field
		// constructor cannot see.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PostTopicRequest))
			return false;
		PostTopicRequest o = (PostTopicRequest) other;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(clientuuid, o.clientuuid)
				&& equals(datatype, o.datatype) && equals(content, o.content) && equals(touids, o.touids);
	}

	@Override
	public int hashCode() {
		// The hash is cached in Message's hashCode field, with 0 meaning not yet computed; a null
		// list adds 1, matching an empty List's hashCode of 1.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (clientuuid != null ? clientuuid.hashCode() : 0);
			result = result * 37 + (datatype != null ? datatype.hashCode() : 0);
			result = result * 37 + (content != null ? content.hashCode() : 0);
			result = result * 37 + (touids != null ? touids.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostTopicRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long clientuuid;
		public Integer datatype;
		public ByteString content;
		public List<Long> touids;

		public Builder() {
		}

		public Builder(PostTopicRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.clientuuid = message.clientuuid;
			this.datatype = message.datatype;
			this.content = message.content;
			// copyOf gives the builder its own list, so editing it does not change the source
			// message.
			this.touids = copyOf(message.touids);
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder clientuuid(Long clientuuid) {
			this.clientuuid = clientuuid;
			return this;
		}

		public Builder datatype(Integer datatype) {
			this.datatype = datatype;
			return this;
		}

		public Builder content(ByteString content) {
			this.content = content;
			return this;
		}

		public Builder touids(List<Long> touids) {
			// checkForNulls throws NullPointerException if any element is null.
			this.touids = checkForNulls(touids);
			return this;
		}

		@Override
		public PostTopicRequest build() {
			// Throws IllegalStateException when uid, clientuuid or datatype is null; baseinfo,
			// content and touids may be left unset.
			checkRequiredFields();
			return new PostTopicRequest(this);
		}
	}
}
