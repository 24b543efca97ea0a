/*
 * Immutable Wire protobuf response that holds a required result code, an optional topic message
 * and a repeated list of comments. The constructor stores an unmodifiable copy of the comment
 * list. Builder's setters fill the fields, comments(...) rejects lists with null entries, and
 * build() checks that ret is set. Equality compares every field, and the hash is cached after the
 * first non-zero result.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetTopicDetailResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final List<SnsTopicCommentPB> DEFAULT_COMMENTS = Collections.emptyList();

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * Optional, so a response may build with no topic, and a null topic hashes as 0.
     */
    @ProtoField(tag = 2)
    public final SnsTopicPB topic;

    @ProtoField(label = Message.Label.REPEATED,messageType = SnsTopicCommentPB.class, tag = 3)
    public final List<SnsTopicCommentPB> comments;

    public GetTopicDetailResponse(Integer ret, SnsTopicPB topic, List<SnsTopicCommentPB> comments) {
        this.ret = ret;
        this.topic = topic;
        // Copying here keeps the message's comment list separate from the Builder's list.
        this.comments = immutableCopyOf(comments);
    }

    private GetTopicDetailResponse(Builder builder) {
        this(builder.ret, builder.topic, builder.comments);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetTopicDetailResponse)) return false;
        GetTopicDetailResponse o = (GetTopicDetailResponse) other;
        return equals(ret, o.ret)
                && equals(topic, o.topic)
                && equals(comments, o.comments);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (topic != null ? topic.hashCode() : 0);
            // Null and empty comment lists both add 1. Example: ret=0, no topic and empty comments
            // give 0, then 0, then 0*37+1=1.
            result = result * 37 + (comments != null ? comments.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetTopicDetailResponse> {

        public Integer ret;
        public SnsTopicPB topic;
        public List<SnsTopicCommentPB> comments;

        public Builder() {
        }

        public Builder(GetTopicDetailResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.topic = message.topic;
            // The builder gets its own copy of the comments, while the topic message is shared by
            // reference.
            this.comments = copyOf(message.comments);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder topic(SnsTopicPB topic) {
            this.topic = topic;
            return this;
        }

        public Builder comments(List<SnsTopicCommentPB> comments) {
            this.comments = checkForNulls(comments);
            return this;
        }

        @Override
        public GetTopicDetailResponse build() {
            checkRequiredFields();
            return new GetTopicDetailResponse(this);
        }
    }
}
