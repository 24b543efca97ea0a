/*
 * Holds a one-to-one chat send request. It carries the sender uid and optional nickname, the
 * target touid and the message type. It also carries an optional send time, payload bytes,
 * offline-storage flag, validity, retry count, related-message bytes and an optional baseinfo
 * header. Values are gathered in Builder, and build() checks that uid, touid and type are set
 * before the private constructor copies them. data and relatemsg stay opaque ByteStrings, and
 * nothing in this class decodes them. Equality and the cached hash take in all eleven fields.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 发送点对点信息请求
 */

public final class SendP2PMessageRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Fallbacks for readers of null fields; the two byte fields fall back to an empty ByteString.
	 * Construction never applies them, so for instance an unset offsaveflag is null, not false.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_FROMNICKNAME = "";
	public static final Long DEFAULT_TOUID = 0L;
	public static final Integer DEFAULT_TYPE = 0;
	public static final Long DEFAULT_MSGTIME = 0L;
	public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
	public static final Boolean DEFAULT_OFFSAVEFLAG = false;
	public static final Integer DEFAULT_VALIDTIME = 0;
	public static final Integer DEFAULT_RETRYCOUNT = 0;
	public static final ByteString DEFAULT_RELATEMSG = ByteString.EMPTY;

	/**
	 * 发送者
	 * 
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/**
	 * 发送者昵称
	 * 
	 */
	@ProtoField(tag = 3, type = Datatype.STRING)
	public final String fromnickname;

	/**
	 * 目的用户ID
	 * 
	 */
	@ProtoField(tag = 4, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long touid;

	/**
	 * 消息类型
	 * 
	 */
	@ProtoField(tag = 6, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer type;

	/**
	 * 此消息发送时间
	 * 
	 */
	@ProtoField(tag = 7, type = Datatype.UINT64)
	public final Long msgtime;

	/**
	 * 发送数据
	 * 
	 */
	@ProtoField(tag = 8, type = Datatype.BYTES)
	public final ByteString data;

	/**
	 * 是否离线消息存储，false不存，true存
	 * 
	 */
	@ProtoField(tag = 9, type = Datatype.BOOL)
	public final Boolean offsaveflag;

	/**
	 * 消息有效期
	 * 
	 */
	@ProtoField(tag = 10, type = Datatype.UINT32)
	public final Integer validtime;

	/**
	 * 消息重试次数
	 * 
	 */
	@ProtoField(tag = 11, type = Datatype.INT32)
	public final Integer retrycount;

	/**
	 * 关联的消息
	 * 
	 */
	@ProtoField(tag = 12, type = Datatype.BYTES)
	public final ByteString relatemsg;
	/**
	 * Tag 1 on the wire though declared last; with no type or label, it is an optional nested
	 * message.
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * No required-field check happens here. uid, touid and msgtime are UINT64 and validtime is
	 * UINT32, held in signed Long and Integer, so values past Long.MAX_VALUE or Integer.MAX_VALUE
	 * appear negative in Java. uid, touid and msgtime are all Long, so passing them in the wrong
	 * order still compiles.
	 */
	public SendP2PMessageRequest(MobRequestBase baseinfo, Long uid,
			String fromnickname, Long touid, Integer type, Long msgtime,
			ByteString data, Boolean offsaveflag, Integer validtime,
			Integer retrycount, ByteString relatemsg) {
		super();
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.fromnickname = fromnickname;
		this.touid = touid;
		this.type = type;
		this.msgtime = msgtime;
		this.data = data;
		this.offsaveflag = offsaveflag;
		this.validtime = validtime;
		this.retrycount = retrycount;
		this.relatemsg = relatemsg;
	}

	/**
	 * Copies the builder's values, then setBuilder passes on any unknown fields the builder kept;
	 * used only by build().
	 */
	private SendP2PMessageRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.fromnickname, builder.touid,
				builder.type, builder.msgtime, builder.data,
				builder.offsaveflag, builder.validtime, builder.retrycount,
				builder.relatemsg);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof SendP2PMessageRequest)) {
			return false;
		}
		SendP2PMessageRequest other = (SendP2PMessageRequest) obj;
		// Null-safe comparison of every field; data and relatemsg are compared by byte content
		// through ByteString.equals, not by reference.
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(fromnickname, other.fromnickname)
				&& equals(touid, other.touid) && equals(type, other.type)
				&& equals(msgtime, other.msgtime) && equals(data, other.data)
				&& equals(offsaveflag, other.offsaveflag)
				&& equals(validtime, other.validtime)
				&& equals(retrycount, other.retrycount)
				&& equals(relatemsg, other.relatemsg);
	}

	@Override
	public int hashCode() {
		// Cached in the field inherited from Message; a result of zero is recomputed each call.
		// Example: with only type = 2 set, the first four steps give 0, type gives 2, and six more
		// steps of times 37 give 2 * 37^6 = 5131452818. That wraps in int to 836485522.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37
					+ (fromnickname != null ? fromnickname.hashCode() : 0);
			result = result * 37 + (touid != null ? touid.hashCode() : 0);
			result = result * 37 + (type != null ? type.hashCode() : 0);
			result = result * 37 + (msgtime != null ? msgtime.hashCode() : 0);
			result = result * 37 + (data != null ? data.hashCode() : 0);
			// Boolean.hashCode gives 1231 for true and 1237 for false against 0 for null. An
			// explicit false and an unset flag therefore hash differently, just as equals tells
			// them apart.
			result = result * 37
					+ (offsaveflag != null ? offsaveflag.hashCode() : 0);
			result = result * 37
					+ (validtime != null ? validtime.hashCode() : 0);
			result = result * 37
					+ (retrycount != null ? retrycount.hashCode() : 0);
			result = result * 37 + (relatemsg != null ? relatemsg.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * Public mutable fields and chained setters collect the values; the builder can be edited and
	 * built again without changing messages already built.
	 */
	public static final class Builder extends Message.Builder<SendP2PMessageRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public String fromnickname;

		public Long touid;

		public Integer type;

		public Long msgtime;

		public ByteString data;

		public Boolean offsaveflag;

		public Integer validtime;

		public Integer retrycount;

		public ByteString relatemsg;

		public Builder() {
			super();
		}

		/**
		 * Seeds every field, plus unknown fields through super(other), from an existing message so
		 * a changed copy can be sent. A null argument leaves every field null.
		 */
		public Builder(SendP2PMessageRequest other) {
			super(other);
			if (other == null) {
				return;
			}
			this.baseinfo = other.baseinfo;
			this.uid = other.uid;
			this.fromnickname = other.fromnickname;
			this.touid = other.touid;
			this.type = other.type;
			this.msgtime = other.msgtime;
			this.data = other.data;
			this.offsaveflag = other.offsaveflag;
			this.validtime = other.validtime;
			this.retrycount = other.retrycount;
			this.relatemsg = other.relatemsg;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder fromnickname(String fromnickname) {
			this.fromnickname = fromnickname;
			return this;
		}

		public Builder touid(Long touid) {
			this.touid = touid;
			return this;
		}

		public Builder type(Integer type) {
			this.type = type;
			return this;
		}

		public Builder msgtime(Long msgtime) {
			this.msgtime = msgtime;
			return this;
		}

		public Builder data(ByteString data) {
			this.data = data;
			return this;
		}

		public Builder offsaveflag(Boolean offsaveflag) {
			this.offsaveflag = offsaveflag;
			return this;
		}

		public Builder validtime(Integer validtime) {
			this.validtime = validtime;
			return this;
		}

		public Builder retrycount(Integer retrycount) {
			this.retrycount = retrycount;
			return this;
		}

		public Builder relatemsg(ByteString relatemsg) {
			this.relatemsg = relatemsg;
			return this;
		}

		@Override
		public SendP2PMessageRequest build() {
			// Throws IllegalStateException if uid, touid or type is null; the other eight fields,
			// baseinfo included, may be left unset.
			checkRequiredFields();
			return new SendP2PMessageRequest(this);
		}
	}
}
