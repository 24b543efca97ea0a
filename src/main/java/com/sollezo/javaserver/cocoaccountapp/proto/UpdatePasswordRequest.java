/*
 * Holds an optional base-info message, a required unsigned 64-bit user id and a required password
 * string as an immutable Wire protobuf message. Values are set on the nested Builder, whose
 * build() checks uid and password before the private constructor copies all three fields and hands
 * the builder to the Message base. equals compares the fields null-safely, and hashCode folds them
 * with multiplier 37 and caches any nonzero result in the inherited hashCode field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdatePasswordRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Fallbacks for absent fields; this class never applies them, so unset fields remain null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_PASSWORD = "";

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
     * 需要修改的密码
     */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String password;

    /**
     * Performs no required-field check, so a null uid or password is accepted here, unlike in
     * Builder.build().
     */
    public UpdatePasswordRequest(MobRequestBase baseinfo, Long uid, String password) {
        this.baseinfo = baseinfo;
        // uid is a UINT64 held in a signed Long, so wire values above Long.MAX_VALUE read as
        // negative.
        this.uid = uid;
        this.password = password;
    }

    private UpdatePasswordRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.password);
        // Runs after the fields are set so the Message base takes the unknown fields the builder
        // collected.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdatePasswordRequest)) return false;
        UpdatePasswordRequest o = (UpdatePasswordRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(password, o.password);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 10 and password "" give 0, then 0*37+10 = 10, then
            // 10*37+0 = 370, which is cached; a total of 0 is recomputed each call.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (password != null ? password.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdatePasswordRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String password;

        public Builder() {
        }

        public Builder(UpdatePasswordRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.password = message.password;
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
         * 需要修改的密码
         */
        public Builder password(String password) {
            this.password = password;
            return this;
        }

        @Override
        public UpdatePasswordRequest build() {
            // Throws IllegalStateException if uid or password is null; baseinfo has no label and
            // may stay null.
            checkRequiredFields();
            return new UpdatePasswordRequest(this);
        }
    }
}
