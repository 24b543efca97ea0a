/*
 * Immutable Wire protobuf message holding a required int32 result code in ret (tag 1) and an
 * optional uint64 dbmsgid (tag 2). Callers fill the nested Builder through chained setters and
 * call build(), which checks required fields. The public constructor stores its arguments without
 * that check. equals and hashCode both cover the two fields, and the hash is cached in the
 * hashCode field inherited from Message.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendGroupNearbyMessageResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    public static final Long DEFAULT_DBMSGID = 0L;

    public static final class Builder extends Message.Builder<SendGroupNearbyMessageResponse> {

        public Integer ret;

        public Long dbmsgid;

        public Builder() {
        }

        /**
         * Copies both fields from an existing message so it can be changed and rebuilt; a null
         * message leaves an empty builder.
         */
        public Builder(SendGroupNearbyMessageResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            ret = message.ret;
            dbmsgid = message.dbmsgid;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder dbmsgid(Long dbmsgid) {
            this.dbmsgid = dbmsgid;
            return this;
        }

        @Override
        public SendGroupNearbyMessageResponse build() {
            // Throws if ret is still null, so no message without its required result code comes
            // out of build().
            checkRequiredFields();
            return new SendGroupNearbyMessageResponse(this);
        }
    }

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * A uint64 on the wire is held in a signed Long, so values above Long.MAX_VALUE read back as
     * negative.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long dbmsgid;

    public SendGroupNearbyMessageResponse(Integer ret, Long dbmsgid) {
        this.ret = ret;
        this.dbmsgid = dbmsgid;
    }

    private SendGroupNearbyMessageResponse(Builder builder) {
        this(builder.ret, builder.dbmsgid);
        // Carries any unknown fields the builder collected over into the new message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SendGroupNearbyMessageResponse)) {
            return false;
        }
        SendGroupNearbyMessageResponse o = (SendGroupNearbyMessageResponse) obj;
        return equals(ret, o.ret)
                && equals(dbmsgid, o.dbmsgid);
    }

    @Override
    public int hashCode() {
        // Zero means nothing is cached yet; for example ret=1 and dbmsgid=5 give 1*37+5 = 42,
        // which later calls return directly. A true hash of zero is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (dbmsgid != null ? dbmsgid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
