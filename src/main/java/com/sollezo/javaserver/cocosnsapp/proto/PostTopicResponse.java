/*
 * Holds an immutable Wire protobuf message with a required int32 ret and an optional uint64
 * topicid. The Builder collects both values, build() rejects a missing ret, and the private
 * constructor passes the values on and keeps the builder's unknown fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PostTopicResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	public static final Long DEFAULT_TOPICID = 0L;

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2, type = Datatype.UINT64)
	public final Long topicid;

	public PostTopicResponse(Integer ret, Long topicid) {
		this.ret = ret;
		this.topicid = topicid;
	}

	private PostTopicResponse(Builder builder) {
		this(builder.ret, builder.topicid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PostTopicResponse))
			return false;
		PostTopicResponse o = (PostTopicResponse) other;
		return equals(ret, o.ret) && equals(topicid, o.topicid);
	}

	@Override
	public int hashCode() {
		// Example: ret 1 and topicid 5 give 1*37+5 = 42, because a Long of 5 hashes to 5. With ret
		// 0 and topicid null the result is 0, which looks the same as "not cached", so it is
		// recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (topicid != null ? topicid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostTopicResponse> {

		public Integer ret;
		public Long topicid;

		public Builder() {
		}

		public Builder(PostTopicResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.topicid = message.topicid;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder topicid(Long topicid) {
			this.topicid = topicid;
			return this;
		}

		@Override
		public PostTopicResponse build() {
			checkRequiredFields();
			return new PostTopicResponse(this);
		}
	}
}
