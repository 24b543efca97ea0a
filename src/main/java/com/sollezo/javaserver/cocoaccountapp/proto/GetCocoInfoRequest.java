/*
 * Immutable Wire protobuf request that looks up account data by user id, with an optional phone
 * number and an optional request header. Callers set values through the nested Builder's chained
 * setters, and build() checks that uid is present before the private constructor copies all three
 * fields. equals compares baseinfo, uid and mobilephone with null-safe checks, and hashCode folds
 * them in that order into a cached value.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetCocoInfoRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    /**
     * Default for mobilephone; an unset number stays null in the message, so a reader who wants an
     * empty string applies this constant.
     */
    public static final String DEFAULT_MOBILEPHONE = "";
    /**
     * 客户端上行统一req对象
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * UID
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;
    /**
     * 手机号码
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String mobilephone;

    public GetCocoInfoRequest(MobRequestBase baseinfo, Long uid, String mobilephone) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.mobilephone = mobilephone;
    }

    private GetCocoInfoRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.mobilephone);
        // Runs after the three fields are assigned, so the builder's extra Wire state is handed to
        // the finished message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetCocoInfoRequest)) return false;
        GetCocoInfoRequest o = (GetCocoInfoRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(mobilephone, o.mobilephone);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: with baseinfo null, uid = 1L and mobilephone null, the result is (0 * 37 +
            // 1) * 37 + 0 = 37. If all three fields are null the hash is 0, so it is recomputed on
            // every call.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (mobilephone != null ? mobilephone.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCocoInfoRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String mobilephone;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise all three fields are copied, so one
         * value can be replaced and the message rebuilt.
         */
        public Builder(GetCocoInfoRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.mobilephone = message.mobilephone;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder mobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
            return this;
        }

        @Override
        public GetCocoInfoRequest build() {
            // Throws when uid is null; mobilephone and baseinfo may be left unset.
            checkRequiredFields();
            return new GetCocoInfoRequest(this);
        }
    }
}
