/*
 * Holds one result code for the offline-greeting sync as an immutable Wire protobuf message, built
 * directly or through a Builder whose build() requires the code.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncOfflineGreetingListResponse extends Message {

    /**
     * Protobuf default; an unset ret stays null.
     */
    public static final Integer DEFAULT_RET = 0;
    private static final long serialVersionUID = 0L;
    /**
     * The code is an unsigned 32-bit wire value held in a Java Integer, so 4294967295 on the wire
     * reads as -1 here.
     */
    @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
    public final Integer ret;

    public SyncOfflineGreetingListResponse(Integer ret) {
        // No required check on this path, so ret may be null.
        this.ret = ret;
    }

    private SyncOfflineGreetingListResponse(Builder builder) {
        this(builder.ret);
        // Keeps unknown fields collected on the builder.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SyncOfflineGreetingListResponse)) return false;
        SyncOfflineGreetingListResponse o1 = (SyncOfflineGreetingListResponse) o;
        return equals(ret, o1.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret 3 hashes to 3; a null ret yields 0, which is recomputed on every call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SyncOfflineGreetingListResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(SyncOfflineGreetingListResponse message) {
            super(message);
            // A null message leaves ret null.
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public SyncOfflineGreetingListResponse build() {
            // Throws if ret is null.
            checkRequiredFields();
            return new SyncOfflineGreetingListResponse(this);
        }
    }
}
