/*
 * Read-only Wire protobuf message that carries the reply to a recent-posts query: a result code, a
 * more-pages flag, lists of SnsTopicPB topics and SnsTopicCommentPB comments, and two
 * stranger-access fields. A message is made either through the public constructor or by filling
 * the nested Builder and calling build, which checks the required fields before it delegates to
 * that same constructor. equals and a cached hashCode compare all six declared fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetUserRecentSnsResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final Boolean DEFAULT_HASMORE = false;
    /**
     * These defaults are declared but never applied by the constructors here, so a scalar field
     * left unset on the builder stays null in the built message.
     */
    public static final List<SnsTopicPB> DEFAULT_TOPICS = Collections.emptyList();
    public static final List<SnsTopicCommentPB> DEFAULT_COMMENTS = Collections.emptyList();
    public static final Boolean DEFAULT_ISSTRANGER = false;
    public static final Integer DEFAULT_STRANGERLIMIT = 0;

    /**
     * Tag numbers are part of the wire format, so renumbering or reusing one breaks decoding by
     * peers built against this layout. ret and isstranger are the REQUIRED fields that build
     * insists on.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * 返回是否有更多
     */
    @ProtoField(tag = 2, type = Datatype.BOOL)
    public final Boolean hasmore;

    /**
     * 朋友圈
     */
    @ProtoField(tag = 3, messageType = SnsTopicPB.class, label = Label.REPEATED)
    public final List<SnsTopicPB> topics;

    /**
     * 赞和点评
     */
    @ProtoField(tag = 4, messageType = SnsTopicCommentPB.class, label = Label.REPEATED)
    public final List<SnsTopicCommentPB> comments;

    /**
     * boolean 字段 标识当前访问的用户是陌生人
     */
    @ProtoField(tag = 5, type = Datatype.BOOL, label = Label.REQUIRED)
    public final Boolean isstranger;

    /**
     * uint32 字段 陌生人限制查信息
     */
    @ProtoField(tag = 6, type = Datatype.UINT32)
    public final Integer strangerlimit;

    public GetUserRecentSnsResponse(Integer ret, Boolean hasmore, List<SnsTopicPB> topics, List<SnsTopicCommentPB> comments, Boolean isstranger, Integer strangerlimit) {
        this.ret = ret;
        this.hasmore = hasmore;
        this.topics = immutableCopyOf(topics);
        this.comments = immutableCopyOf(comments);
        this.isstranger = isstranger;
        // strangerlimit is a protobuf uint32 held in a signed Integer, so a decoded value above
        // 2147483647 appears negative here; for example, 3000000000 reads as -1294967296.
        this.strangerlimit = strangerlimit;
    }

    private GetUserRecentSnsResponse(Builder builder) {
        this(builder.ret, builder.hasmore, builder.topics, builder.comments, builder.isstranger, builder.strangerlimit);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GetUserRecentSnsResponse)) return false;
        GetUserRecentSnsResponse o_ = (GetUserRecentSnsResponse) o;
        return equals(ret, o_.ret)
                && equals(hasmore, o_.hasmore)
                && equals(topics, o_.topics)
                && equals(comments, o_.comments)
                && equals(isstranger, o_.isstranger)
                && equals(strangerlimit, o_.strangerlimit);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
        // message whose hash really is 0 is recomputed on every call, which gives the same result
        // because the fields are final.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (hasmore != null ? hasmore.hashCode() : 0);
            // Null lists add 1 instead of 0. With ret 0 and every other field null, the running
            // value is 0, 0, 1, 38, 1406, 52022.
            result = result * 37 + (topics != null ? topics.hashCode() : 1);
            result = result * 37 + (comments != null ? comments.hashCode() : 1);
            result = result * 37 + (isstranger != null ? isstranger.hashCode() : 0);
            result = result * 37 + (strangerlimit != null ? strangerlimit.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetUserRecentSnsResponse> {

        public Integer ret;
        public Boolean hasmore;
        public List<SnsTopicPB> topics;
        public List<SnsTopicCommentPB> comments;
        public Boolean isstranger;
        public Integer strangerlimit;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message so a few fields can be changed; a null
         * message leaves every field null. Lists go through copyOf, while scalars are assigned
         * directly.
         */
        public Builder(GetUserRecentSnsResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.hasmore = message.hasmore;
            this.topics = copyOf(message.topics);
            this.comments = copyOf(message.comments);
            this.isstranger = message.isstranger;
            this.strangerlimit = message.strangerlimit;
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
            this.topics = checkForNulls(topics);
            return this;
        }

        public Builder comments(List<SnsTopicCommentPB> comments) {
            this.comments = checkForNulls(comments);
            return this;
        }

        public Builder isstranger(Boolean isstranger) {
            this.isstranger = isstranger;
            return this;
        }

        public Builder strangerlimit(Integer strangerlimit) {
            this.strangerlimit = strangerlimit;
            return this;
        }

        @Override
        public GetUserRecentSnsResponse build() {
            // Required fields are checked first, so ret and isstranger must both be set or no
            // message is built.
            checkRequiredFields();
            return new GetUserRecentSnsResponse(this);
        }
    }

}
