/*
 * Immutable protobuf message for one group message. It has two required uint64 ids (msgid, pid), a
 * required int32 type, a required byte payload, and two optional strings. A message is made either
 * through the public constructor, which checks nothing, or through Builder, whose build() rejects
 * a missing required field before it copies the builder's values in. equals and hashCode cover all
 * six fields, and hashCode caches its result in the inherited hashCode field. The redo-log message
 * in this package nests one of these as its required msg field.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class PublicPlatformGroupMessagePB extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These are the values to use when a field is absent. Neither constructor applies them, so an
	 * unset field stays null rather than 0 or empty.
	 */
	public static final Long DEFAULT_MSGID = 0L;
	public static final Long DEFAULT_PID = 0L;
	public static final Integer DEFAULT_TYPE = 0;
	public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
	public static final String DEFAULT_FROMNAME = "";
	public static final String DEFAULT_FROMAVATAR = "";

	/**
	 * Tag numbers identify each field on the wire. Changing one stops bytes written with the old
	 * number from decoding into this field.
	 */
	@ProtoField(tag = 1, type = UINT64, label = REQUIRED)
	public final Long msgid;

	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long pid;

	@ProtoField(tag = 3, type = INT32, label = REQUIRED)
	public final Integer type;

	@ProtoField(tag = 4, type = BYTES, label = REQUIRED)
	public final ByteString data;

	@ProtoField(tag = 5, type = STRING)
	public final String fromname;

	@ProtoField(tag = 6, type = STRING)
	public final String fromavatar;

	/**
	 * Stores the six values as given, with no required-field check, so any of them may be null.
	 */
	public PublicPlatformGroupMessagePB(Long msgid, Long pid, Integer type,
			ByteString data, String fromname, String fromavatar) {
		this.msgid = msgid;
		this.pid = pid;
		this.type = type;
		this.data = data;
		this.fromname = fromname;
		this.fromavatar = fromavatar;
	}

	/**
	 * setBuilder passes the builder's own state to the message once the six field values are in
	 * place.
	 */
	private PublicPlatformGroupMessagePB(Builder builder) {
		this(builder.msgid, builder.pid, builder.type, builder.data,
				builder.fromname, builder.fromavatar);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof PublicPlatformGroupMessagePB))
			return false;
		PublicPlatformGroupMessagePB other = (PublicPlatformGroupMessagePB) o;
		return equals(msgid, other.msgid) && equals(pid, other.pid)
				&& equals(type, other.type) && equals(data, other.data)
				&& equals(fromname, other.fromname)
				&& equals(fromavatar, other.fromavatar);
	}

	@Override
	public int hashCode() {
		// A cached 0 means the hash has not been computed yet, so fields that hash to 0 are
		// recomputed on every call. Example: with msgid=1, pid=2 and the rest null, the result
		// runs 1, 39, 1443, 53391, 1975467 and ends at 73092279.
		int result = hashCode;
		if (result == 0) {
			result = msgid != null ? msgid.hashCode() : 0;
			result = result * 37 + (pid != null ? pid.hashCode() : 0);
			result = result * 37 + (type != null ? type.hashCode() : 0);
			result = result * 37 + (data != null ? data.hashCode() : 0);
			result = result * 37 + (fromname != null ? fromname.hashCode() : 0);
			result = result * 37
					+ (fromavatar != null ? fromavatar.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PublicPlatformGroupMessagePB> {

		public Long msgid;
		public Long pid;
		public Integer type;
		public ByteString data;
		public String fromname;
		public String fromavatar;

		public Builder() {
		}

		/**
		 * Starts a builder from an existing message so single fields can be changed. A null
		 * message leaves every builder field null.
		 */
		public Builder(PublicPlatformGroupMessagePB message) {
			super(message);
			if (message == null)
				return;
			this.msgid = message.msgid;
			this.pid = message.pid;
			this.type = message.type;
			this.data = message.data;
			this.fromname = message.fromname;
			this.fromavatar = message.fromavatar;
		}

		public Builder msgid(Long msgid) {
			this.msgid = msgid;
			return this;
		}

		public Builder pid(Long pid) {
			this.pid = pid;
			return this;
		}

		public Builder type(Integer type) {
			this.type = type;
			return this;
		}

		public Builder data(ByteString data) {
			this.data = data;
			return this;
		}

		public Builder fromname(String fromname) {
			this.fromname = fromname;
			return this;
		}

		public Builder fromavatar(String fromavatar) {
			this.fromavatar = fromavatar;
			return this;
		}

		@Override
		public PublicPlatformGroupMessagePB build() {
			// Throws if msgid, pid, type or data is still null. fromname and fromavatar may stay
			// unset.
			checkRequiredFields();
			return new PublicPlatformGroupMessagePB(this);
		}
	}

}
