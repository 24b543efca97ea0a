/*
 * Asks for one group's details as an immutable Wire protobuf message with an optional
 * MobRequestBase header and two required uint64 ids, uid and gid. Values are set on the Builder,
 * and build() checks both required ids. The private constructor then passes them through the
 * public constructor and calls setBuilder. equals compares all three fields, and hashCode caches a
 * base-37 combination of them.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 *  获取群详细信息
 */
public final class GetGroupInfoRequest extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * uid and gid are uint64 on the wire but Long here, so ids of 2^63 or more appear negative.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;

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
     * 要获取信息的群的id
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long gid;

    /**
     * This constructor performs no checks, so it can create a message with a null uid or gid that
     * build() would reject.
     */
    public GetGroupInfoRequest(MobRequestBase baseinfo, Long uid, Long gid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
    }

    private GetGroupInfoRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetGroupInfoRequest)) return false;
        GetGroupInfoRequest o = (GetGroupInfoRequest)other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(gid, o.gid);
    }

    @Override
    public int hashCode() {
        // Example: baseinfo null, uid 1 and gid 2 give 0, then 0*37+1=1, then 1*37+2=39. If all
        // three fields are null the result is 0, which is never cached and is recomputed on each
        // call.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetGroupInfoRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;

        public Builder() {
        }

        /**
         * A null message leaves all three fields null, so both required ids must then be set
         * before build().
         */
        public Builder(GetGroupInfoRequest message) {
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
         * 当前用户id
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * 要获取信息的群的id
         */
        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        @Override
        public GetGroupInfoRequest build() {
            // uid and gid are both REQUIRED, so build() fails if either is still null.
            checkRequiredFields();
            return new GetGroupInfoRequest(this);
        }
    }
}
