/*
 * Represents an optional base-info message, a required unsigned 64-bit user id and a required
 * gender string as an immutable Wire protobuf message. The nested Builder gathers values, build()
 * verifies uid and gender, and the private constructor copies the three fields before passing the
 * builder to the Message base. equals uses null-safe field comparison, while hashCode combines the
 * fields with multiplier 37 and caches a nonzero result.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateGenderRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for missing fields; the class does not substitute them, so an unset field remains
     * null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_GENDER = "";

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
     * 需要修改的性别
     */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String gender;

    /**
     * No required-field check happens here; null uid or gender is accepted, unlike in
     * Builder.build().
     */
    public UpdateGenderRequest(MobRequestBase baseinfo, Long uid, String gender) {
        this.baseinfo = baseinfo;
        // uid is declared UINT64 but stored in a signed Long, so large unsigned values read as
        // negative.
        this.uid = uid;
        this.gender = gender;
    }

    private UpdateGenderRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gender);
        // Called after assignment so the Message base takes the unknown fields gathered by the
        // builder.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateGenderRequest)) return false;
        UpdateGenderRequest o = (UpdateGenderRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(gender, o.gender);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 3 and gender null give 0, then 0*37+3 = 3, then 3*37+0 =
            // 111, which is stored; int overflow just wraps.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateGenderRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String gender;

        public Builder() {
        }

        public Builder(UpdateGenderRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gender = message.gender;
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
         * 需要修改的性别
         */
        public Builder gender(String gender) {
            this.gender = gender;
            return this;
        }

        @Override
        public UpdateGenderRequest build() {
            // Throws IllegalStateException if uid or gender is null; the unlabeled baseinfo is
            // optional.
            checkRequiredFields();
            return new UpdateGenderRequest(this);
        }
    }
}
