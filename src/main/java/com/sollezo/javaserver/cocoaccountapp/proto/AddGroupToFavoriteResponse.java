/*
 * Returns a single required 32-bit result code, ret, as an immutable Wire protobuf message.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddGroupToFavoriteResponse extends Message {

    /**
     * Neither constructor uses this value; callers read it in place of a null ret.
     */
    public static final Integer DEFAULT_RET = 0;
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    private AddGroupToFavoriteResponse(Builder builder) {
        this(builder.ret);

        setBuilder(builder);
    }
    public AddGroupToFavoriteResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AddGroupToFavoriteResponse)) {
            return false;
        }
        AddGroupToFavoriteResponse o1 = (AddGroupToFavoriteResponse) o;
        // Equality rests on ret alone, and two null ret values also compare equal through the base
        // equals helper.
        return equals(ret, o1.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret 3 hashes to 3. Since 0 means not cached, a ret of 0 is rehashed on each
            // call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    private static final long serialVersionUID = 0L;

    public static final class Builder extends Message.Builder<AddGroupToFavoriteResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(AddGroupToFavoriteResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public AddGroupToFavoriteResponse build() {
            // Throws while ret is still null instead of building an incomplete message.
            checkRequiredFields();
            return new AddGroupToFavoriteResponse(this);
        }
    }

}
