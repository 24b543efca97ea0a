/*
 * Immutable Wire protobuf response for one page of topics and comments: a required result code, a
 * has-more flag and two repeated lists. The constructor turns each list into an unmodifiable copy,
 * so changes made to a Builder's list after build() do not reach the message. Builder's list
 * setters reject lists that hold null elements, and its copy constructor gives it fresh mutable
 * lists. build() checks that ret is set. Equality and the cached hash cover all four fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetNextPageSnsDataResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final Boolean DEFAULT_HASMORE = false;
    /**
     * The defaults for the repeated fields are empty immutable lists, not null.
     */
    public static final List<SnsTopicPB> DEFAULT_TOPICS = Collections.emptyList();
    public static final List<SnsTopicCommentPB> DEFAULT_COMMENTS = Collections.emptyList();

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, type = Message.Datatype.BOOL)
    public final Boolean hasmore;

    @ProtoField(label = Message.Label.REPEATED,messageType = SnsTopicPB.class, tag = 3)
    public final List<SnsTopicPB> topics;

    @ProtoField(label = Message.Label.REPEATED,messageType = SnsTopicCommentPB.class, tag = 4)
    public final List<SnsTopicCommentPB> comments;

    public GetNextPageSnsDataResponse(Integer ret, Boolean hasmore, List<SnsTopicPB> topics, List<SnsTopicCommentPB> comments) {
        this.ret = ret;
        this.hasmore = hasmore;
        // immutableCopyOf copies the caller's list, so the message does not share a mutable list
        // with the Builder or the caller.
        this.topics = immutableCopyOf(topics);
        this.comments = immutableCopyOf(comments);
    }

    private GetNextPageSnsDataResponse(Builder builder) {
        this(builder.ret, builder.hasmore, builder.topics, builder.comments);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetNextPageSnsDataResponse)) return false;
        GetNextPageSnsDataResponse o = (GetNextPageSnsDataResponse) other;
        return equals(ret, o.ret)
                && equals(hasmore, o.hasmore)
                && equals(topics, o.topics)
                && equals(comments, o.comments);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (hasmore != null ? hasmore.hashCode() : 0);
            // A null list adds 1, the same as an empty list's hashCode. Example: ret=0,
            // hasmore=false (1237), empty topics and empty comments give 1237, then
            // 1237*37+1=45770, then 45770*37+1=1693491.
            result = result * 37 + (topics != null ? topics.hashCode() : 1);
            result = result * 37 + (comments != null ? comments.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetNextPageSnsDataResponse> {

        public Integer ret;
        public Boolean hasmore;
        public List<SnsTopicPB> topics;
        public List<SnsTopicCommentPB> comments;

        public Builder() {
        }

        public Builder(GetNextPageSnsDataResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.hasmore = message.hasmore;
            // copyOf gives the builder its own list, so adding entries to it leaves the source
            // message unchanged.
            this.topics = copyOf(message.topics);
            this.comments = copyOf(message.comments);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder hasmore(Boolean hasmore) {
            this.hasmore = hasmore;
            return this;
        }

        public Builder topics(List<SnsTopicPB> topics) {
            // checkForNulls fails on a list that contains a null element, so a bad entry is caught
            // here and not later during encoding.
            this.topics = checkForNulls(topics);
            return this;
        }

        public Builder comments(List<SnsTopicCommentPB> comments) {
            this.comments = checkForNulls(comments);
            return this;
        }

        @Override
        public GetNextPageSnsDataResponse build() {
            checkRequiredFields();
            return new GetNextPageSnsDataResponse(this);
        }
    }
}
