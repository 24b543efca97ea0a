/*
 * Immutable Wire protobuf request asking about a user's email authentication, carrying optional
 * client info and a required uid. Callers fill the nested Builder and call build(), which checks
 * that uid is set. The private constructor then passes both fields to the public one and copies
 * the builder's unknown fields. equals and hashCode cover both fields.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class IsAuthEmailRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Wire's default for an absent uid; the constructors leave unset fields null instead of
     * applying it.
     */
    public static final Long DEFAULT_UID = 0L;

    /**
     * 给程序统一用，包含客户端的相关信息
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 用户id
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 2)
    public final Long uid;

    /**
     * Nothing is validated here; only the Builder path runs checkRequiredFields.
     */
    public IsAuthEmailRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private IsAuthEmailRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof IsAuthEmailRequest))
            return false;
        IsAuthEmailRequest o = (IsAuthEmailRequest)other;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        // Computed once and cached, with 0 meaning not yet computed. Example: baseinfo null and
        // uid 7 give 0, then 0*37+7=7.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IsAuthEmailRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(IsAuthEmailRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        /**
         * 给程序统一用，包含客户端的相关信息
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * 用户id
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public IsAuthEmailRequest build() {
            // Throws if uid is unset, since it is labelled REQUIRED; baseinfo is optional.
            checkRequiredFields();
            return new IsAuthEmailRequest(this);
        }
    }
}
