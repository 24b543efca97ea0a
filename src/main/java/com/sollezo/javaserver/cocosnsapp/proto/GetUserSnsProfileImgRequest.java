/*
 * Read-only Wire protobuf request that carries a REQUIRED uid and targetuid, with an optional
 * MobRequestBase header. It is built through the nested Builder, whose build checks both ids
 * before it calls the private constructor. equals and a cached hashCode cover all three fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetUserSnsProfileImgRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGETUID = 0L;

    /**
     * mob_base_request 字段 标示通用的请求头
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * uint64 字段 请求主体的uid
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * uint64 字段 请求对象的uid
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long targetuid;

    /**
     * uid and targetuid are protobuf uint64 values held in a signed Long, so ids at or above 2^63
     * arrive negative.
     */
    public GetUserSnsProfileImgRequest(MobRequestBase baseinfo, Long uid, Long targetuid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.targetuid = targetuid;
    }

    /**
     * All field assignment is delegated to the public constructor, and the builder is then handed
     * to setBuilder from the Wire base class.
     */
    private GetUserSnsProfileImgRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.targetuid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GetUserSnsProfileImgRequest)) return false;
        GetUserSnsProfileImgRequest o_ = (GetUserSnsProfileImgRequest) o;
        return equals(baseinfo, o_.baseinfo)
                && equals(uid, o_.uid)
                && equals(targetuid, o_.targetuid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Worked hash with no baseinfo, uid 5 and targetuid 7: 0, then 5, then 5*37+7 = 192.
            // Swapping the two ids gives 7*37+5 = 264, so field order matters.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (targetuid != null ? targetuid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetUserSnsProfileImgRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long targetuid;

        public Builder() {
        }

        public Builder(GetUserSnsProfileImgRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.targetuid = message.targetuid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder targetuid(Long targetuid) {
            this.targetuid = targetuid;
            return this;
        }

        @Override
        public GetUserSnsProfileImgRequest build() {
            // Both uids are REQUIRED, so building without either one fails at this check. baseinfo
            // may stay unset.
            checkRequiredFields();
            return new GetUserSnsProfileImgRequest(this);
        }
    }

}
