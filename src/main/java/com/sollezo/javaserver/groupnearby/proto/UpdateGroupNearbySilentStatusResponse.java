/*
 * An immutable Wire protobuf reply holding a single REQUIRED int32 ret. It is built through the
 * nested Builder, whose build() rejects a null ret before the private constructor copies it and
 * attaches the builder through setBuilder.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateGroupNearbySilentStatusResponse extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Neither constructor substitutes this default, so ret stays null unless it is set.
     */
    public static final Integer DEFAULT_RET = 0;
    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer ret;

    public UpdateGroupNearbySilentStatusResponse(Integer ret) {

        this.ret = ret;
    }

    private UpdateGroupNearbySilentStatusResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UpdateGroupNearbySilentStatusResponse)) return false;
        UpdateGroupNearbySilentStatusResponse o2 = (UpdateGroupNearbySilentStatusResponse) o;
        return equals(ret, o2.ret);
    }

    @Override
    public int hashCode() {
        // With only one field, the hash is just ret's Integer hash; for example, ret 7 gives 7.
        // ret 0 hashes to 0, which reads as uncached, so it is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateGroupNearbySilentStatusResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateGroupNearbySilentStatusResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateGroupNearbySilentStatusResponse build() {
            // Throws while ret is still null, so a built reply always has a ret.
            checkRequiredFields();
            return new UpdateGroupNearbySilentStatusResponse(this);
        }
    }
}
