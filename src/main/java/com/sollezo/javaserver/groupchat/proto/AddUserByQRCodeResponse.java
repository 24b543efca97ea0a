/*
 * Wire protobuf reply to the QR-code request with one required integer result code, made directly
 * or through Builder.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AddUserByQRCodeResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
     * 处理结果
     */
    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer ret;

    /**
     * No presence check here; a null ret is accepted.
     */
    public AddUserByQRCodeResponse(Integer ret) {
        this.ret = ret;
    }

    private AddUserByQRCodeResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AddUserByQRCodeResponse)) return false;
        AddUserByQRCodeResponse other = (AddUserByQRCodeResponse) o;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        // The cached hash is ret's own value, so ret 2 gives 2 and ret 0 is recomputed on each
        // call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AddUserByQRCodeResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(AddUserByQRCodeResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public AddUserByQRCodeResponse build() {
            // Throws if ret is null, since ret is REQUIRED.
            checkRequiredFields();
            return new AddUserByQRCodeResponse(this);
        }
    }
}
