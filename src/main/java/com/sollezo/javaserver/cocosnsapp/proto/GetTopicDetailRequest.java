/*
 * Immutable Wire protobuf request for the details of one topic on behalf of a user, with optional
 * base info. Builder collects the fields through chained setters. build() refuses to build when
 * uid or topicid is unset, then hands the fields to the private constructor, which delegates to
 * the public one and records the builder. Equality and the cached hash cover all three fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetTopicDetailRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TOPICID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    /**
     * UINT64 held in a signed Long, so very large topic ids read back as negative.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long topicid;

    public GetTopicDetailRequest(MobRequestBase baseinfo, Long uid, Long topicid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.topicid = topicid;
    }

    private GetTopicDetailRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.topicid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetTopicDetailRequest)) return false;
        GetTopicDetailRequest o = (GetTopicDetailRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(topicid, o.topicid);
    }

    @Override
    public int hashCode() {
        // The cache relies on 0 meaning "not computed". Example: baseinfo null, uid=5 and
        // topicid=7 give 0, then 5, then 5*37+7=192, and 192 is stored for later calls.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (topicid != null ? topicid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetTopicDetailRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long topicid;

        public Builder() {
        }

        public Builder(GetTopicDetailRequest message) {
            super(message);
            // A null source leaves every field null, so build() will fail until uid and topicid
            // are set.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.topicid = message.topicid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder topicid(Long topicid) {
            this.topicid = topicid;
            return this;
        }

        @Override
        public GetTopicDetailRequest build() {
            // The required check runs before construction, so a failed check never produces a
            // message.
            checkRequiredFields();
            return new GetTopicDetailRequest(this);
        }
    }
}
