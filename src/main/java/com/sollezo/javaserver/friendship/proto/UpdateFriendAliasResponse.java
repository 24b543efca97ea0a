/*
 * Wire protobuf reply to the alias update, carrying only the required integer result code ret. It
 * is made either through the public constructor or through Builder, whose build first checks that
 * ret is set.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateFriendAliasResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
     * 处理结果
     */
    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer ret;

    /**
     * Takes ret as given, without the required check that build performs.
     */
    public UpdateFriendAliasResponse(Integer ret) {
        this.ret = ret;
    }

    private UpdateFriendAliasResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UpdateFriendAliasResponse)) return false;
        UpdateFriendAliasResponse other = (UpdateFriendAliasResponse) o;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        // With a single field the cached hash is just ret's value, so ret 5 hashes to 5, while ret
        // 0 hashes to 0 and is therefore recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateFriendAliasResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateFriendAliasResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateFriendAliasResponse build() {
            // Throws if ret is null, because ret is marked REQUIRED.
            checkRequiredFields();
            return new UpdateFriendAliasResponse(this);
        }
    }
}
