/*
 * Models an optional base-info message, a required unsigned 64-bit user id and a required name
 * string as an immutable Wire protobuf message. The nested Builder holds the values until build()
 * checks uid and name; the private constructor then copies the fields and gives the builder to the
 * Message base. equals compares fields null-safely, and hashCode combines them with multiplier 37
 * and caches the result.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateNameRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for missing fields; they are never substituted here, so unset fields stay null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_NAME = "";

    /**
     * 基础信息
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 需要修改的用户的UID
     */
    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long uid;

    /**
     * 需要修改的用户名
     */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String name;

    /**
     * Skips the required-field check, so a null uid or name gets through here but not through
     * Builder.build().
     */
    public UpdateNameRequest(MobRequestBase baseinfo, Long uid, String name) {
        this.baseinfo = baseinfo;
        // uid is UINT64 stored in a signed Long, so values above Long.MAX_VALUE appear negative.
        this.uid = uid;
        this.name = name;
    }

    private UpdateNameRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.name);
        // Follows field assignment so the Message base receives the unknown fields the builder
        // collected.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateNameRequest)) return false;
        UpdateNameRequest o = (UpdateNameRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(name, o.name);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 2 and name "" give 0, then 0*37+2 = 2, then 2*37+0 = 74,
            // which is cached; overflow in the multiplications wraps.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateNameRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String name;

        public Builder() {
        }

        public Builder(UpdateNameRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.name = message.name;
        }

        /**
         * 基础信息
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * 需要修改的用户的UID
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * 需要修改的用户名
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public UpdateNameRequest build() {
            // Throws IllegalStateException if uid or name is null; baseinfo is unlabeled and
            // therefore optional.
            checkRequiredFields();
            return new UpdateNameRequest(this);
        }
    }
}
