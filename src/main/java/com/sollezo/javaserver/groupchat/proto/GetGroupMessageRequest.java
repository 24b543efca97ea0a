/*
 * Requests the group messages for one user in one group, as an immutable Wire protobuf message
 * with an optional MobRequestBase header and a required uint64 uid and gid. The Builder takes the
 * three values, and build() requires both ids. The private constructor hands them to the public
 * constructor and then calls setBuilder. equals compares all fields, and hashCode caches a base-37
 * combination of them.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 *  群消息同步
 *
 * 返回关于该用户的群消息
 */
public final class GetGroupMessageRequest extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * A Long holds each uint64 id, so values of 2^63 or more come back negative.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;

    /**
     * 公共消息头
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 当前登陆用户的id
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * 要获取的群信息id
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long gid;

    public GetGroupMessageRequest(MobRequestBase baseinfo, Long uid, Long gid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
    }

    /**
     * Only build() calls this constructor, after checkRequiredFields has passed.
     */
    private GetGroupMessageRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetGroupMessageRequest)) return false;
        GetGroupMessageRequest o = (GetGroupMessageRequest)other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(gid, o.gid);
    }

    @Override
    public int hashCode() {
        // Example: baseinfo null, uid 3 and gid 4 give 0, then 3, then 3*37+4=115. A result of 0
        // looks the same as an empty cache, so it is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetGroupMessageRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise all three fields are taken over
         * unchanged.
         */
        public Builder(GetGroupMessageRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
        }

        /**
         * 公共消息头
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * 当前登陆用户的id
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * 要获取的群信息id
         */
        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        @Override
        public GetGroupMessageRequest build() {
            // build() fails unless both uid and gid are set; baseinfo may be left null.
            checkRequiredFields();
            return new GetGroupMessageRequest(this);
        }
    }
}
