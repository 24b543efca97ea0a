/*
 * Holds an optional base-info message, a required unsigned 64-bit user id and a required email
 * string as an immutable Wire protobuf message. Callers fill the nested Builder, whose build()
 * checks the required fields before the private constructor copies all three values and hands the
 * builder to the Message base. equals compares the fields null-safely, and hashCode folds them
 * with multiplier 37 and caches the result.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateEmailRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Fallbacks for absent fields; nothing in this class applies them, so unset fields stay null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_EMAIL = "";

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
     * 需要修改的邮箱
     */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String email;

    /**
     * Assigns fields without the required-field check, so a null uid or email passes here but
     * would fail in Builder.build().
     */
    public UpdateEmailRequest(MobRequestBase baseinfo, Long uid, String email) {
        this.baseinfo = baseinfo;
        // uid is a UINT64 held in a signed Long, so wire values above Long.MAX_VALUE appear as
        // negative numbers.
        this.uid = uid;
        this.email = email;
    }

    private UpdateEmailRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.email);
        // Runs after the fields are set, giving the Message base the unknown fields the builder
        // collected.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateEmailRequest)) return false;
        UpdateEmailRequest o = (UpdateEmailRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(email, o.email);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: baseinfo null, uid 5 and email "" give 0, then 0*37+5 = 5, then 5*37+0 = 185,
        // which is cached; a total of 0 is recomputed each call.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (email != null ? email.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateEmailRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String email;

        public Builder() {
        }

        public Builder(UpdateEmailRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.email = message.email;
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
         * 需要修改的邮箱
         */
        public Builder email(String email) {
            this.email = email;
            return this;
        }

        @Override
        public UpdateEmailRequest build() {
            // Throws IllegalStateException if uid or email is null; baseinfo carries no label, so
            // it is optional and may stay null.
            checkRequiredFields();
            return new UpdateEmailRequest(this);
        }
    }
}
