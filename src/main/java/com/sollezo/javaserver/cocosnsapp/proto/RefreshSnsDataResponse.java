/*
 * Holds an immutable Wire protobuf message with a required int32 ret, an optional bool
 * isconsistent, three repeated lists and an optional uint32 refreshPageSize. The lists hold
 * SnsTopicPB entries, SnsTopicCommentPB entries and uint64 ids in deltopics. The Builder gathers
 * the values, and build() fails only when ret is null. The private constructor copies each list
 * into an unmodifiable list, and equals and hashCode combine all six fields in declaration order.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class RefreshSnsDataResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	public static final Boolean DEFAULT_ISCONSISTENT = false;
	public static final List<SnsTopicPB> DEFAULT_TOPICS = Collections.emptyList();
	public static final List<SnsTopicCommentPB> DEFAULT_COMMENTS = Collections.emptyList();
	public static final List<Long> DEFAULT_DELTOPICS = Collections.emptyList();
	/**
	 * The constructors apply none of these defaults: an unset optional field stays null, and an
	 * unset list becomes an empty list through immutableCopyOf.
	 */
	public static final Integer DEFAULT_REFRESHPAGESIZE = 0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2, type = Datatype.BOOL)
	public final Boolean isconsistent;

	@ProtoField(tag = 3, messageType = SnsTopicPB.class, label = Label.REPEATED)
	public final List<SnsTopicPB> topics;

	@ProtoField(tag = 4, messageType = SnsTopicCommentPB.class, label = Label.REPEATED)
	public final List<SnsTopicCommentPB> comments;

	/**
	 * Ids are uint64 values held in signed Longs, so ids above Long.MAX_VALUE read as negative.
	 */
	@ProtoField(tag = 5, type = Datatype.UINT64, label = Label.REPEATED)
	public final List<Long> deltopics;

	/**
	 * UINT32 is held in a signed Integer, so counts above Integer.MAX_VALUE read as negative.
	 */
	@ProtoField(tag = 6, type = Datatype.UINT32)
	public final Integer refreshPageSize;

	public RefreshSnsDataResponse(Integer ret, Boolean isconsistent, List<SnsTopicPB> topics,
			List<SnsTopicCommentPB> comments, List<Long> deltopics, Integer refreshPageSize) {
		this.ret = ret;
		this.isconsistent = isconsistent;
		// immutableCopyOf turns a null list into an empty unmodifiable one, so readers of topics,
		// comments and deltopics need no null check.
		this.topics = immutableCopyOf(topics);
		this.comments = immutableCopyOf(comments);
		this.deltopics = immutableCopyOf(deltopics);
		this.refreshPageSize = refreshPageSize;
	}

	private RefreshSnsDataResponse(Builder builder) {
		this(builder.ret, builder.isconsistent, builder.topics, builder.comments, builder.deltopics,
				builder.refreshPageSize);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof RefreshSnsDataResponse))
			return false;
		RefreshSnsDataResponse o = (RefreshSnsDataResponse) other;
		return equals(ret, o.ret) && equals(isconsistent, o.isconsistent) && equals(topics, o.topics)
				&& equals(comments, o.comments) && equals(deltopics, o.deltopics)
				&& equals(refreshPageSize, o.refreshPageSize);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (isconsistent != null ? isconsistent.hashCode() : 0);
			// Each step multiplies the running value by 37 before adding the next field. For
			// example, ret 0, isconsistent null, three empty lists (hash 1 each) and
			// refreshPageSize null give the running values 0, 0, 1, 38, 1407 and finally 52059.
			result = result * 37 + (topics != null ? topics.hashCode() : 1);
			result = result * 37 + (comments != null ? comments.hashCode() : 1);
			result = result * 37 + (deltopics != null ? deltopics.hashCode() : 1);
			result = result * 37 + (refreshPageSize != null ? refreshPageSize.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RefreshSnsDataResponse> {

		public Integer ret;
		public Boolean isconsistent;
		public List<SnsTopicPB> topics;
		public List<SnsTopicCommentPB> comments;
		public List<Long> deltopics;
		public Integer refreshPageSize;

		public Builder() {
		}

		public Builder(RefreshSnsDataResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.isconsistent = message.isconsistent;
			this.topics = copyOf(message.topics);
			this.comments = copyOf(message.comments);
			this.deltopics = copyOf(message.deltopics);
			this.refreshPageSize = message.refreshPageSize;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder isconsistent(Boolean isconsistent) {
			this.isconsistent = isconsistent;
			return this;
		}

		public Builder topics(List<SnsTopicPB> topics) {
			// checkForNulls rejects null elements with NullPointerException but keeps the caller's
			// list until build() copies it.
			this.topics = checkForNulls(topics);
			return this;
		}

		public Builder comments(List<SnsTopicCommentPB> comments) {
			this.comments = checkForNulls(comments);
			return this;
		}

		public Builder deltopics(List<Long> deltopics) {
			this.deltopics = checkForNulls(deltopics);
			return this;
		}

		public Builder refreshPageSize(Integer refreshPageSize) {
			this.refreshPageSize = refreshPageSize;
			return this;
		}

		@Override
		public RefreshSnsDataResponse build() {
			// Only ret is REQUIRED, so a response carrying just a return code builds.
			checkRequiredFields();
			return new RefreshSnsDataResponse(this);
		}
	}
}
