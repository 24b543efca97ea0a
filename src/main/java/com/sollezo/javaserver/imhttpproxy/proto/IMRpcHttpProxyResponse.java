/*
 * An immutable Wire protobuf reply pairing a REQUIRED int32 ret with optional rspdata bytes. The
 * nested Builder's build() checks that ret is present, then the private constructor stores both
 * fields and attaches the builder through setBuilder. The public constructor skips the check.
 * equals and hashCode use exactly these two fields.
 */
package com.sollezo.javaserver.imhttpproxy.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class IMRpcHttpProxyResponse extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * These defaults are not written into any field; an unset ret or rspdata stays null.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final ByteString DEFAULT_RSPDATA = ByteString.EMPTY;
    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer ret;
    /**
     * Optional, so even a built reply can hold null here. okio ByteString is immutable, so the
     * reference is shared rather than copied.
     */
    @ProtoField(type = BYTES, tag = 2)
    public final ByteString rspdata;

    public IMRpcHttpProxyResponse(Integer ret, ByteString rspdata) {

        this.ret = ret;
        this.rspdata = rspdata;
    }

    private IMRpcHttpProxyResponse(Builder builder) {
        this(builder.ret, builder.rspdata);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMRpcHttpProxyResponse)) return false;
        IMRpcHttpProxyResponse o2 = (IMRpcHttpProxyResponse) o;
        // ByteString equality compares contents, so equal bytes in distinct instances still match.
        return equals(ret, o2.ret)
                && equals(rspdata, o2.rspdata);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example with ret 1 and rspdata null: 1, then 1*37+0=37. A total of 0, such as when
            // ret is 0 and rspdata is null, is recomputed on every call.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (rspdata != null ? rspdata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMRpcHttpProxyResponse> {

        public Integer ret;

        public ByteString rspdata;

        public Builder() {
        }

        public Builder(IMRpcHttpProxyResponse message) {
            super(message);
            // With a null message, the builder starts with both fields null.
            if (message == null) return;
            this.ret = message.ret;
            this.rspdata = message.rspdata;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder rspdata(ByteString rspdata) {
            this.rspdata = rspdata;
            return this;
        }

        @Override
        public IMRpcHttpProxyResponse build() {
            // Throws while ret is null; rspdata may be left unset.
            checkRequiredFields();
            return new IMRpcHttpProxyResponse(this);
        }
    }
}
