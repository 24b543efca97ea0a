/*
 * An immutable Wire protobuf request with four REQUIRED fields (aeskey, uid, token and method) and
 * an optional byte payload, param. Callers set values on the nested Builder. build() checks that
 * the four required fields are non-null and passes all five to the private constructor, which
 * attaches the builder through setBuilder. The public constructor performs no check. equals and
 * hashCode are derived from exactly these five fields, with null treated as equal to null and
 * hashed as 0.
 */
package com.sollezo.javaserver.imhttpproxy.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class IMRpcHttpProxyRequest extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Neither constructor substitutes these defaults; fields not set stay null.
     */
    public static final String DEFAULT_AESKEY = "";
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_METHOD = "";
    public static final ByteString DEFAULT_PARAM = ByteString.EMPTY;
    @ProtoField(label = REQUIRED, type = STRING, tag = 1)
    public final String aeskey;
    /**
     * Held as a signed Long, so UINT64 values above Long.MAX_VALUE read as negative.
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
    public final Long uid;
    @ProtoField(label = REQUIRED, type = STRING, tag = 3)
    public final String token;
    @ProtoField(label = REQUIRED, type = STRING, tag = 4)
    public final String method;
    /**
     * param is the only optional field. Because okio ByteString is immutable, sharing the same
     * instance between builder and message cannot let later builder changes alter a built message.
     */
    @ProtoField(type = BYTES, tag = 5)
    public final ByteString param;

    public IMRpcHttpProxyRequest(String aeskey, Long uid, String token, String method, ByteString param) {

        this.aeskey = aeskey;
        this.uid = uid;
        this.token = token;
        this.method = method;
        this.param = param;
    }

    private IMRpcHttpProxyRequest(Builder builder) {
        this(builder.aeskey, builder.uid, builder.token, builder.method, builder.param);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMRpcHttpProxyRequest)) return false;
        IMRpcHttpProxyRequest o2 = (IMRpcHttpProxyRequest) o;
        // Strings compare by value and ByteString compares byte contents, so two separately built
        // requests with the same data are equal.
        return equals(aeskey, o2.aeskey)
                && equals(uid, o2.uid)
                && equals(token, o2.token)
                && equals(method, o2.method)
                && equals(param, o2.param);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Fields are folded in declaration order with multiplier 37, and int overflow wraps
            // silently. Example with only uid 2 set: 0, then 2, then 74, then 2738, then 101306. A
            // final value of 0 is recomputed on every call.
            result = aeskey != null ? aeskey.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (method != null ? method.hashCode() : 0);
            result = result * 37 + (param != null ? param.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMRpcHttpProxyRequest> {

        public String aeskey;

        public Long uid;

        public String token;

        public String method;

        public ByteString param;

        public Builder() {
        }

        public Builder(IMRpcHttpProxyRequest message) {
            super(message);
            // A null message gives an empty builder, with all five fields null.
            if (message == null) return;
            this.aeskey = message.aeskey;
            this.uid = message.uid;
            this.token = message.token;
            this.method = message.method;
            this.param = message.param;
        }

        public Builder aeskey(String aeskey) {
            this.aeskey = aeskey;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder param(ByteString param) {
            this.param = param;
            return this;
        }

        @Override
        public IMRpcHttpProxyRequest build() {
            // Throws if aeskey, uid, token or method is null; param may stay null.
            checkRequiredFields();
            return new IMRpcHttpProxyRequest(this);
        }
    }
}
