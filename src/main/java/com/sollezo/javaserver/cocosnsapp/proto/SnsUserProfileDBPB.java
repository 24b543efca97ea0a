/*
 * Immutable Wire protobuf record keyed by a required uid. It also has an optional cover URL,
 * unsigned topic and comment counts, and a repeated list of recent image URL strings. Values enter
 * either through the nested Builder, whose build() checks that uid is set, or through the public
 * constructor, which skips that check. The private constructor passes the URL list through
 * immutableCopyOf, and equals and hashCode compare all five fields, with the hash cached in the
 * field inherited from Message.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SnsUserProfileDBPB extends Message {
    /**
     * Defaults for every field are declared, but this class never applies them, so an unset field
     * reads as null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_COVERURL = "";
    public static final Integer DEFAULT_TOPICCOUNT = 0;
    public static final Integer DEFAULT_COMMENTCOUNT = 0;
    public static final List<String> DEFAULT_RECENTTOPICIMAGEURLS = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long uid;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String coverurl;
    /**
     * UINT32 is held in a signed Integer, so counts above Integer.MAX_VALUE appear negative in
     * Java.
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer topicCount;
    @ProtoField(tag = 4, type = Message.Datatype.UINT32)
    public final Integer commentCount;
    /**
     * This repeated string field passes through checkForNulls in the Builder and through
     * immutableCopyOf in the constructor.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 5, type = Message.Datatype.STRING)
    public final List<String> recentTopicImageUrls;

    public SnsUserProfileDBPB(Long uid, String coverurl, Integer topicCount, Integer commentCount, List<String> recentTopicImageUrls) {
        this.uid = uid;
        this.coverurl = coverurl;
        this.topicCount = topicCount;
        this.commentCount = commentCount;
        this.recentTopicImageUrls = immutableCopyOf(recentTopicImageUrls);
    }

    private SnsUserProfileDBPB(Builder builder) {
        this(builder.uid, builder.coverurl, builder.topicCount, builder.commentCount, builder.recentTopicImageUrls);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SnsUserProfileDBPB)) {
            return false;
        }
        SnsUserProfileDBPB o = (SnsUserProfileDBPB) other;
        if (equals(this.uid, o.uid) && equals(this.coverurl, o.coverurl) && equals(this.topicCount, o.topicCount) && equals(this.commentCount, o.commentCount) && equals(this.recentTopicImageUrls, o.recentTopicImageUrls)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the cached hash when it is non-zero. Otherwise it folds uid, coverurl, topicCount,
     * commentCount and the URL list as previous*37 + fieldHash, where a null scalar adds 0 but a
     * null list adds 1. uid 1 with the three middle fields null and an empty list gives 1, 37,
     * 1369, 50653, then 50653*37 + 1 = 1874162.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2;
        int hashCode;
        int hashCode2 = this.uid != null ? this.uid.hashCode() : 0;
        if (this.coverurl != null) {
            result2 = this.coverurl.hashCode();
        } else {
            result2 = 0;
        }
        hashCode = result2 + (hashCode2 * 37);
        if (this.topicCount != null) {
            result2 = this.topicCount.hashCode();
        } else {
            result2 = 0;
        }
        result2 += hashCode * 37;
        if (this.commentCount != null) {
            hashCode = this.commentCount.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode2 = hashCode + (result2 * 37);
        if (this.recentTopicImageUrls != null) {
            result2 = this.recentTopicImageUrls.hashCode();
        } else {
            result2 = 1;
        }
        result = result2 + (hashCode2 * 37);
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SnsUserProfileDBPB> {
        public String coverurl;
        public Integer commentCount;
        public List<String> recentTopicImageUrls;
        public Integer topicCount;
        public Long uid;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing record. The list goes through copyOf, while the other
         * fields are assigned directly.
         */
        public Builder(SnsUserProfileDBPB message) {
            super(message);
            if (message != null) {
                this.uid = message.uid;
                this.coverurl = message.coverurl;
                this.topicCount = message.topicCount;
                this.commentCount = message.commentCount;
                this.recentTopicImageUrls = SnsUserProfileDBPB.copyOf(message.recentTopicImageUrls);
            }
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder coverurl(String coverurl) {
            this.coverurl = coverurl;
            return this;
        }

        public Builder topicCount(Integer topicCount) {
            this.topicCount = topicCount;
            return this;
        }

        public Builder commentCount(Integer commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        public Builder recentTopicImageUrls(List<String> recentTopicImageUrls) {
            this.recentTopicImageUrls = checkForNulls(recentTopicImageUrls);
            return this;
        }

        /**
         * Only uid is required, so a builder with just uid set builds successfully.
         */
        public SnsUserProfileDBPB build() {
            checkRequiredFields();
            return new SnsUserProfileDBPB(this);
        }
    }
}
