/*
 * Immutable Wire protobuf reply to a topic dislike that holds only the required integer result
 * code ret, built directly or through the nested Builder.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.Message.Label;
import com.squareup.wire.ProtoField;

public final class DisLikeTopicResponse extends Message {

    /**
     * Default result code; the constructor does not use it in place of a null ret.
     */
    public static final Integer DEFAULT_RET = 0;

    /**
     * 返回结果
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    public DisLikeTopicResponse(Integer ret) {
        this.ret = ret;
    }

    private DisLikeTopicResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DisLikeTopicResponse)) return false;
        DisLikeTopicResponse o = (DisLikeTopicResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Hashes ret once and stores the value in the inherited hashCode field; a null ret and a
        // ret of 0 both hash to 0, which counts as "not computed", so these are recomputed on each
        // call.
        return result != 0 ? result : (hashCode = ret != null ? ret.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<DisLikeTopicResponse> {
        public Integer ret;

        public Builder() {
        }

        public Builder(DisLikeTopicResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public DisLikeTopicResponse build() {
            // Fails the build when ret was never set, because tag 1 is REQUIRED.
            checkRequiredFields();
            return new DisLikeTopicResponse(this);
        }
    }
}
