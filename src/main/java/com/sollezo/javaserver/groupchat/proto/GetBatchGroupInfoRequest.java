/*
 * Carries a request for several groups' details as an immutable Wire protobuf message with an
 * optional MobRequestBase header, a required uint64 uid and a repeated uint64 list of gids. It is
 * built through the nested Builder. Its build() checks that uid is set before the private
 * constructor routes the builder's fields through the public constructor and records the builder
 * with setBuilder. equals and hashCode both use the three fields, and the hash is cached after its
 * first computation.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 *  获取指定群的详细信息
 */
public final class GetBatchGroupInfoRequest extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * uid and gids are uint64 on the wire but held in Long, so ids at or above 2^63 read back as
     * negative numbers.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final List<Long> DEFAULT_GIDS = Collections.emptyList();

    /**
     * 公共消息头
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 当前用户id
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * 当前用户所在群的id列表
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REPEATED)
    public final List<Long> gids;

    public GetBatchGroupInfoRequest(MobRequestBase baseinfo, Long uid, List<Long> gids) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        // Only gids goes through immutableCopyOf; baseinfo and uid are kept as given.
        this.gids = immutableCopyOf(gids);
    }

    private GetBatchGroupInfoRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gids);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetBatchGroupInfoRequest)) return false;
        GetBatchGroupInfoRequest o = (GetBatchGroupInfoRequest)other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(gids, o.gids);
    }

    @Override
    public int hashCode() {
        // Example: baseinfo null, uid 5 and an empty gids list give 0, then 0*37+5=5, then
        // 5*37+1=186, which is then cached.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gids != null ? gids.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetBatchGroupInfoRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public List<Long> gids;

        public Builder() {
        }

        /**
         * Starts from an existing request, for example to change only gids; passing null gives an
         * empty builder.
         */
        public Builder(GetBatchGroupInfoRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gids = copyOf(message.gids);
        }

        /**
         * 公共消息头
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * 当前用户id
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * 当前用户所在群的id列表
         */
        public Builder gids(List<Long> gids) {
            // Every later build() uses the list stored here after checkForNulls has screened it
            // for null elements.
            this.gids = checkForNulls(gids);
            return this;
        }

        @Override
        public GetBatchGroupInfoRequest build() {
            // uid is the only REQUIRED field, so build() fails if it was never set; an empty or
            // missing gids list still builds.
            checkRequiredFields();
            return new GetBatchGroupInfoRequest(this);
        }
    }
}
