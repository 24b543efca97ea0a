/*
 * Immutable Wire protobuf request carrying a request header, a user id, a string key and an
 * optional integer type. The nested Builder gathers values through chained setters, and build()
 * checks that uid and key are both set before the private constructor copies them into final
 * fields. Equality and the cached hash cover all four fields in declaration order.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetCocoAccountPBRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_KEY = "";
    /**
     * Holds the 1 that the comment on type gives for an absent field; the constructor keeps a null
     * type as null, so whoever reads type must fall back to this constant.
     */
    public static final Integer DEFAULT_TYPE = 1;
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
     * Required like uid, so build() rejects a builder whose key is null, although an empty string
     * passes.
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String key;
    /**
     * 无该字段时为1
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer type;

    public GetCocoAccountPBRequest(MobRequestBase baseinfo, Long uid, String key, Integer type) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.key = key;
        this.type = type;
    }

    private GetCocoAccountPBRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.key, builder.type);
        // Runs after the field assignments, so the builder's extra Wire state reaches the finished
        // message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetCocoAccountPBRequest)) return false;
        GetCocoAccountPBRequest o = (GetCocoAccountPBRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(key, o.key)
                && equals(type, o.type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks the hash as not yet computed; when every field is null the hash is 0 and is
        // recomputed on every call.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (key != null ? key.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCocoAccountPBRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String key;
        public Integer type;

        public Builder() {
        }

        /**
         * A null message gives an empty builder, and then both uid and key must be set before
         * build() succeeds.
         */
        public Builder(GetCocoAccountPBRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.key = message.key;
            this.type = message.type;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        @Override
        public GetCocoAccountPBRequest build() {
            checkRequiredFields();
            return new GetCocoAccountPBRequest(this);
        }
    }
}
