/*
 * An immutable Wire protobuf reply with one REQUIRED int32 ret. The nested Builder's build()
 * refuses a null ret, then the private constructor stores it and records the builder through
 * setBuilder.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateSyncGroupNearbyMsgIdResponse extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Not applied by either constructor, so ret is null until set.
     */
    public static final Integer DEFAULT_RET = 0;
    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer ret;

    public UpdateSyncGroupNearbyMsgIdResponse(Integer ret) {

        this.ret = ret;
    }

    private UpdateSyncGroupNearbyMsgIdResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UpdateSyncGroupNearbyMsgIdResponse)) return false;
        UpdateSyncGroupNearbyMsgIdResponse o2 = (UpdateSyncGroupNearbyMsgIdResponse) o;
        return equals(ret, o2.ret);
    }

    @Override
    public int hashCode() {
        // The hash equals ret's Integer hash; for example, ret 3 yields 3. When ret is 0 or null,
        // the result is 0 and is recalculated on each call instead of being cached.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateSyncGroupNearbyMsgIdResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateSyncGroupNearbyMsgIdResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateSyncGroupNearbyMsgIdResponse build() {
            // Fails while ret is null. The public constructor has no such guard.
            checkRequiredFields();
            return new UpdateSyncGroupNearbyMsgIdResponse(this);
        }
    }
}
