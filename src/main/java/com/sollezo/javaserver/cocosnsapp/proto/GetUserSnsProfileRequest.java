/*
 * Read-only Wire protobuf request that carries an optional MobRequestBase header, a REQUIRED uid
 * and targetuid, and an optional imagenum count. Callers fill the nested Builder and call build,
 * which checks the two uids before it delegates to the public constructor. equals and a cached
 * hashCode cover all four fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetUserSnsProfileRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGETUID = 0L;
    /**
     * DEFAULT_IMAGENUM is only a declared constant. An unset imagenum stays null in the built
     * message, so readers must supply the fallback themselves.
     */
    public static final Integer DEFAULT_IMAGENUM = 0;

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
     * int32 字段 服务器返回主页更新的图片最大值
     */
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer imagenum;

    /**
     * Plain field assignment with no validation or defaulting; the required-field check happens
     * only on the Builder path.
     */
    public GetUserSnsProfileRequest(MobRequestBase baseinfo, Long uid, Long targetuid, Integer imagenum) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.targetuid = targetuid;
        this.imagenum = imagenum;
    }

    private GetUserSnsProfileRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.targetuid, builder.imagenum);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GetUserSnsProfileRequest)) return false;
        GetUserSnsProfileRequest o_ = (GetUserSnsProfileRequest) o;
        return equals(baseinfo, o_.baseinfo)
                && equals(uid, o_.uid)
                && equals(targetuid, o_.targetuid)
                && equals(imagenum, o_.imagenum);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Fields are folded in declaration order with multiplier 37. For a null baseinfo, uid
            // 1, targetuid 2 and imagenum 9, the value runs 0, 1, 39, then 39*37+9 = 1452.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (targetuid != null ? targetuid.hashCode() : 0);
            result = result * 37 + (imagenum != null ? imagenum.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetUserSnsProfileRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long targetuid;
        public Integer imagenum;

        public Builder() {
        }

        /**
         * Starts from an existing message so a few fields can be changed; with a null message,
         * every field stays null.
         */
        public Builder(GetUserSnsProfileRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.targetuid = message.targetuid;
            this.imagenum = message.imagenum;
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

        public Builder imagenum(Integer imagenum) {
            this.imagenum = imagenum;
            return this;
        }

        @Override
        public GetUserSnsProfileRequest build() {
            // build does not reset the builder's fields, so one builder can produce several
            // messages that differ only by later setter calls.
            checkRequiredFields();
            return new GetUserSnsProfileRequest(this);
        }
    }

}
