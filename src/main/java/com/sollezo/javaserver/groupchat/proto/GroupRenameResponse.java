/*
 * Wraps a rename reply as a Wire message whose only field is the required INT32 ret. Its Builder
 * refuses to build without ret, and hashCode caches the hash of ret in the inherited field.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GroupRenameResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public GroupRenameResponse(Integer ret) {
        this.ret = ret;
    }

    private GroupRenameResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GroupRenameResponse)) return false;
        GroupRenameResponse other = (GroupRenameResponse) o;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is just Integer.hashCode of ret, so ret = 7 gives 7. A ret of 0 leaves the
            // cache at 0, and the same 0 is recomputed on each call.
            result = (ret != null ? ret.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupRenameResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(GroupRenameResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public GroupRenameResponse build() {
            // Throws when ret was never set, because the field is REQUIRED.
            checkRequiredFields();
            return new GroupRenameResponse(this);
        }
    }
}
