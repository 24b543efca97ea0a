/*
 * Read-only Wire protobuf reply that combines image URLs, a page of SnsTopicPB topics with
 * SnsTopicCommentPB comments, stranger-access fields, a cover URL, a has-posted flag and the
 * owner's CocoAccountPB profile. It holds the same-named fields of GetUserRecentSnsResponse and
 * GetUserSnsProfileImgResponse plus coverurl and profile, but under its own tag numbers. A message
 * comes from the public constructor or from the nested Builder, whose build checks the REQUIRED
 * ret and isstranger first. equals and a cached hashCode compare all ten fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.sollezo.javaserver.cocoaccountapp.proto.CocoAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetUserSnsProfileResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final List<String> DEFAULT_URLS = Collections.emptyList();
    public static final Boolean DEFAULT_HASMORE = false;
    public static final List<SnsTopicPB> DEFAULT_TOPICS = Collections.emptyList();
    public static final List<SnsTopicCommentPB> DEFAULT_COMMENTS = Collections.emptyList();
    public static final Boolean DEFAULT_ISSTRANGER = false;
    public static final Integer DEFAULT_STRANGERLIMIT = 0;

    /**
     * The constructors never apply these DEFAULT_ constants; an unset coverurl, for instance,
     * stays null rather than becoming DEFAULT_COVERURL.
     */
    public static final String DEFAULT_COVERURL = "";
    public static final Boolean DEFAULT_HASPOSTTOPIC = false;

    /**
     * Tags here differ from the same-named fields in GetUserRecentSnsResponse (hasmore is 3 here,
     * 2 there), so the bytes of one message do not map field for field onto the other.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * repeated 字段 最近朋友圈里面得图片url地址
     */
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> urls;

    /**
     * 返回是否有更多
     */
    @ProtoField(tag = 3, type = Datatype.BOOL)
    public final Boolean hasmore;

    /**
     * 朋友圈
     */
    @ProtoField(tag = 4, messageType = SnsTopicPB.class, label = Label.REPEATED)
    public final List<SnsTopicPB> topics;

    /**
     * 赞和点评
     */
    @ProtoField(tag = 5, messageType = SnsTopicCommentPB.class, label = Label.REPEATED)
    public final List<SnsTopicCommentPB> comments;

    /**
     * boolean 字段 标识当前访问的用户是陌生人
     */
    @ProtoField(tag = 6, type = Datatype.BOOL, label = Label.REQUIRED)
    public final Boolean isstranger;

    /**
     * uint32 字段 陌生人限制查信息
     */
    @ProtoField(tag = 7, type = Datatype.UINT32)
    public final Integer strangerlimit;

    /**
     * string 字段 封面图片url地址
     */
    @ProtoField(tag = 8, type = Datatype.STRING)
    public final String coverurl;

    /**
     * bool 是否发布过朋友圈topic
     */
    @ProtoField(tag = 9, type = Datatype.BOOL)
    public final Boolean hasPostTopic;

    /**
     * 被访问的朋友圈主人的信息
     */
    @ProtoField(tag = 10)
    public final CocoAccountPB profile;

    /**
     * The ten parameters follow tag order. The three lists go through immutableCopyOf, while
     * profile, a nested message, is stored as given.
     */
    public GetUserSnsProfileResponse(Integer ret, List<String> urls, Boolean hasmore, List<SnsTopicPB> topics, List<SnsTopicCommentPB> comments, Boolean isstranger, Integer strangerlimit, String coverurl, Boolean hasPostTopic, CocoAccountPB profile) {
        this.ret = ret;
        this.urls = immutableCopyOf(urls);
        this.hasmore = hasmore;
        this.topics = immutableCopyOf(topics);
        this.comments = immutableCopyOf(comments);
        this.isstranger = isstranger;
        // strangerlimit is a protobuf uint32 held in a signed Integer, so values above 2147483647
        // read as negative.
        this.strangerlimit = strangerlimit;
        this.coverurl = coverurl;
        this.hasPostTopic = hasPostTopic;
        this.profile = profile;
    }

    /**
     * The builder path funnels into the public constructor, and setBuilder then passes the builder
     * to the Wire base class.
     */
    private GetUserSnsProfileResponse(Builder builder) {
        this(builder.ret, builder.urls, builder.hasmore, builder.topics, builder.comments, builder.isstranger, builder.strangerlimit, builder.coverurl, builder.hasPostTopic, builder.profile);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GetUserSnsProfileResponse)) return false;
        GetUserSnsProfileResponse o_ = (GetUserSnsProfileResponse) o;
        // The comparison runs field by field in declaration order and stops at the first
        // difference.
        return equals(ret, o_.ret)
                && equals(urls, o_.urls)
                && equals(hasmore, o_.hasmore)
                && equals(topics, o_.topics)
                && equals(comments, o_.comments)
                && equals(isstranger, o_.isstranger)
                && equals(strangerlimit, o_.strangerlimit)
                && equals(coverurl, o_.coverurl)
                && equals(hasPostTopic, o_.hasPostTopic)
                && equals(profile, o_.profile);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 marks not yet computed;
        // because the fields are final, the cached value holds for the life of the message.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Null lists add 1, and null scalar or message fields add 0. With ret 0 and everything
            // else null, the value runs 0, 1, 37, 1370, 50691, then takes five more
            // multiplications by 37, wrapping as int arithmetic does.
            result = result * 37 + (urls != null ? urls.hashCode() : 1);
            result = result * 37 + (hasmore != null ? hasmore.hashCode() : 0);
            result = result * 37 + (topics != null ? topics.hashCode() : 1);
            result = result * 37 + (comments != null ? comments.hashCode() : 1);
            result = result * 37 + (isstranger != null ? isstranger.hashCode() : 0);
            result = result * 37 + (strangerlimit != null ? strangerlimit.hashCode() : 0);
            result = result * 37 + (coverurl != null ? coverurl.hashCode() : 0);
            result = result * 37 + (hasPostTopic != null ? hasPostTopic.hashCode() : 0);
            result = result * 37 + (profile != null ? profile.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetUserSnsProfileResponse> {

        public Integer ret;
        public List<String> urls;
        public Boolean hasmore;
        public List<SnsTopicPB> topics;
        public List<SnsTopicCommentPB> comments;
        public Boolean isstranger;
        public Integer strangerlimit;
        public String coverurl;
        public Boolean hasPostTopic;
        public CocoAccountPB profile;

        public Builder() {
        }

        /**
         * Copy constructor for copy-and-modify; a null message leaves the builder empty. The three
         * lists go through copyOf, and every other field, profile included, is assigned by
         * reference.
         */
        public Builder(GetUserSnsProfileResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.urls = copyOf(message.urls);
            this.hasmore = message.hasmore;
            this.topics = copyOf(message.topics);
            this.comments = copyOf(message.comments);
            this.isstranger = message.isstranger;
            this.strangerlimit = message.strangerlimit;
            this.coverurl = message.coverurl;
            this.hasPostTopic = message.hasPostTopic;
            this.profile = message.profile;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder urls(List<String> urls) {
            // Each list setter routes its argument through checkForNulls, while the scalar setters
            // store values untouched.
            this.urls = checkForNulls(urls);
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

        public Builder coverurl(String coverurl) {
            this.coverurl = coverurl;
            return this;
        }

        public Builder hasPostTopic(Boolean hasPostTopic) {
            this.hasPostTopic = hasPostTopic;
            return this;
        }

        /**
         * profile is optional and unchecked, so build accepts a message without it.
         */
        public Builder profile(CocoAccountPB profile) {
            this.profile = profile;
            return this;
        }

        @Override
        public GetUserSnsProfileResponse build() {
            // Building fails unless ret and isstranger are both set; the other eight fields may
            // stay null.
            checkRequiredFields();
            return new GetUserSnsProfileResponse(this);
        }
    }

}
