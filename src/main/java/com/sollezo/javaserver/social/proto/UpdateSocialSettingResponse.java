/*
 * Wire protobuf reply to the social setting update, carrying one required signed 32-bit ret code.
 * It is built through Builder and does not change afterwards.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateSocialSettingResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    private static final long serialVersionUID = 0L;

    /**
     * INT32 permits negative codes. The field can only be null when the public constructor is
     * given null, since build() refuses an unset ret.
     */
    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public UpdateSocialSettingResponse(Integer ret) {
        this.ret = ret;
    }

    private UpdateSocialSettingResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateSocialSettingResponse)) return false;
        UpdateSocialSettingResponse o = (UpdateSocialSettingResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        // The cached hash equals ret.hashCode(), so ret 2 hashes to 2. A null ret and ret 0 both
        // give 0, which is never stored as computed.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateSocialSettingResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateSocialSettingResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateSocialSettingResponse build() {
            // Throws IllegalStateException when ret was not set, and only then builds the
            // immutable reply.
            checkRequiredFields();
            return new UpdateSocialSettingResponse(this);
        }
    }
}
