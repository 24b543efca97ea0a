/*
 * Answers a one-to-one send as an immutable Wire message. It carries a required return code, an
 * optional server receive time and an optional flag saying whether the target was online. Builder
 * collects the three values, and build() refuses a null ret, while the public constructor skips
 * that check. Equality and the cached hash use all three fields.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 发送点对点信息响应
 */
public final class SendP2PMessageResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * touidonline falls back to false for readers, but an unset field stays null, so false and
	 * absent remain separate states in equals and hashCode.
	 */
	public static final Integer DEFAULT_RET = 0;
	public static final Long DEFAULT_SRVTIME = 0L;
	public static final Boolean DEFAULT_TOUIDONLINE = false;

	/**
	 * 返回码
	 * 
	 */
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	/**
	 * 服务器收到消息时间
	 * 
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64)
	public final Long srvtime;

	/**
	 * 接收者是否在线，在线返回 true,否则返回 false
	 * 
	 */
	@ProtoField(tag = 100, type = Datatype.BOOL)
	public final Boolean touidonline;

	/**
	 * Fields keep their protobuf tags 1, 2 and 100 whatever order they are passed in. srvtime is
	 * UINT64 in a signed Long, so values past Long.MAX_VALUE show as negative; ret is not checked
	 * for null here.
	 */
	public SendP2PMessageResponse(Integer ret, Long srvtime,
			Boolean touidonline) {
		super();
		this.ret = ret;
		this.srvtime = srvtime;
		this.touidonline = touidonline;
	}

	private SendP2PMessageResponse(Builder builder) {
		this(builder.ret, builder.srvtime, builder.touidonline);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof SendP2PMessageResponse)) {
			return false;
		}
		SendP2PMessageResponse other = (SendP2PMessageResponse) obj;
		// Null-safe comparison from Message, so a null touidonline equals only another null, not
		// false.
		return equals(ret, other.ret) && equals(srvtime, other.srvtime)
				&& equals(touidonline, other.touidonline);
	}

	@Override
	public int hashCode() {
		// Cached after the first nonzero result. Example: ret = 0, no srvtime and touidonline =
		// true give 0, then 0, then 0 * 37 + 1231 = 1231, Boolean.TRUE's hash.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (srvtime != null ? srvtime.hashCode() : 0);
			result = result * 37
					+ (touidonline != null ? touidonline.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<SendP2PMessageResponse> {

		public Integer ret;

		public Long srvtime;

		public Boolean touidonline;

		public Builder() {
			super();
		}

		/**
		 * Copies the three values and, through super(other), any unknown fields; a null argument
		 * gives an empty builder.
		 */
		public Builder(SendP2PMessageResponse other) {
			super(other);
			if (other == null) {
				return;
			}
			this.ret = other.ret;
			this.srvtime = other.srvtime;
			this.touidonline = other.touidonline;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder srvtime(Long srvtime) {
			this.srvtime = srvtime;
			return this;
		}

		public Builder touidonline(Boolean touidonline) {
			this.touidonline = touidonline;
			return this;
		}

		@Override
		public SendP2PMessageResponse build() {
			// Throws IllegalStateException when ret is null; srvtime and touidonline are optional
			// and may stay unset.
			checkRequiredFields();
			return new SendP2PMessageResponse(this);
		}
	}
}
