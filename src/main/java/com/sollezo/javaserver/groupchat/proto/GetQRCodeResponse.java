/*
 * Carries the result code and QR code string answering a QR code request. Both fields are
 * required, so build fails unless ret and qrcode are set. The built message is immutable, and
 * equals and hashCode use both fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetQRCodeResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_QRCODE = "";

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.STRING)
    public final String qrcode;

    public GetQRCodeResponse(Integer ret, String qrcode) {
        this.ret = ret;
        this.qrcode = qrcode;
    }

    private GetQRCodeResponse(Builder builder) {
        this(builder.ret, builder.qrcode);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof GetQRCodeResponse))
            return false;
        GetQRCodeResponse other = (GetQRCodeResponse) o;
        // The static equals helper treats two nulls as equal, so messages built through the public
        // constructor with null fields still compare cleanly.
        return equals(ret, other.ret) && equals(qrcode, other.qrcode);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With ret 1 and qrcode null the hash is 1*37+0 = 37. With ret 0 and qrcode null it is
            // 0, which equals the not-yet-computed marker, so it is recomputed on every call.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (qrcode != null ? qrcode.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetQRCodeResponse> {

        public Integer ret;
        public String qrcode;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise ret and qrcode are copied so one can
         * be replaced.
         */
        public Builder(GetQRCodeResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            this.qrcode = message.qrcode;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder qrcode(String qrcode) {
            this.qrcode = qrcode;
            return this;
        }

        @Override
        public GetQRCodeResponse build() {
            // Fails if ret or qrcode is null, so a built response always has both.
            checkRequiredFields();
            return new GetQRCodeResponse(this);
        }
    }

}
