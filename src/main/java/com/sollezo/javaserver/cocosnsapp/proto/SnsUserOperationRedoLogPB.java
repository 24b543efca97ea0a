/*
 * Immutable Wire protobuf message that holds a required log id, a required integer type tag and a
 * required opaque byte payload. The nested Builder gathers the three values, and build() rejects
 * any that are still null before the private constructor copies them. equals compares all three
 * fields, and hashCode caches its result in the field inherited from Message.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class SnsUserOperationRedoLogPB extends Message {
    public static final Long DEFAULT_LOGID = 0L;
    public static final Integer DEFAULT_DATATYPE = 0;
    /**
     * The class never substitutes this default, so an unset data field stays null.
     */
    public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
    private static final long serialVersionUID = 0L;
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long logid;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.INT32)
    public final Integer datatype;
    /**
     * Because all three fields are required, build() refuses a message without a payload. An empty
     * ByteString passes, since it is not null.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.BYTES)
    public final ByteString data;

    /**
     * Skips the required check, so a message created here can hold nulls that build() would
     * reject.
     */
    public SnsUserOperationRedoLogPB(Long logid, Integer datatype, ByteString data) {
        this.logid = logid;
        this.datatype = datatype;
        this.data = data;
    }

    private SnsUserOperationRedoLogPB(Builder builder) {
        this(builder.logid, builder.datatype, builder.data);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SnsUserOperationRedoLogPB)) {
            return false;
        }
        SnsUserOperationRedoLogPB o = (SnsUserOperationRedoLogPB) other;
        if (equals(this.logid, o.logid) && equals(this.datatype, o.datatype) && equals(this.data, o.data)) {
            return true;
        }
        return false;
    }

    /**
     * Cached after the first computation unless the result is 0. Fields are folded as previous*37
     * + fieldHash, with 0 for null. logid 1, datatype 2 and data null give (1*37+2)*37 + 0 = 1443.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2;
        int hashCode = this.logid != null ? this.logid.hashCode() : 0;
        if (this.datatype != null) {
            result2 = this.datatype.hashCode();
        } else {
            result2 = 0;
        }
        hashCode = result2 + (hashCode * 37);
        if (this.data != null) {
            result2 = this.data.hashCode();
        } else {
            result2 = 0;
        }
        result = result2 + (hashCode * 37);
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SnsUserOperationRedoLogPB> {
        public ByteString data;
        public Integer datatype;
        public Long logid;

        public Builder() {
        }

        /**
         * Starts from an existing message's values. A null message leaves all three fields null,
         * so build() fails until they are set.
         */
        public Builder(SnsUserOperationRedoLogPB message) {
            super(message);
            if (message != null) {
                this.logid = message.logid;
                this.datatype = message.datatype;
                this.data = message.data;
            }
        }

        public Builder logid(Long logid) {
            this.logid = logid;
            return this;
        }

        public Builder datatype(Integer datatype) {
            this.datatype = datatype;
            return this;
        }

        public Builder data(ByteString data) {
            this.data = data;
            return this;
        }

        public SnsUserOperationRedoLogPB build() {
            checkRequiredFields();
            return new SnsUserOperationRedoLogPB(this);
        }
    }
}
