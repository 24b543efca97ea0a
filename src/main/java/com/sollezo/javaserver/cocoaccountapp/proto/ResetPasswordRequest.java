/*
 * Immutable Wire protobuf request for changing a user's password, carrying optional client info,
 * the required uid and the required old and new password strings. The nested Builder collects the
 * four fields, and its build() checks that uid, old_password and new_password are set. The private
 * constructor then passes them to the public one and copies the builder's unknown fields. equals
 * and hashCode cover all four fields, and the hash is computed once and cached.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ResetPasswordRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * Wire defaults for absent strings; the constructors leave missing fields null rather than
     * applying these.
     */
    public static final String DEFAULT_OLD_PASSWORD = "";
    public static final String DEFAULT_NEW_PASSWORD = "";

    /**
     * 给程序统一用，包含客户端的相关信息
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 自己的用户id
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 2)
    public final Long uid;

    /**
     * 老密码
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.STRING, tag = 3)
    public final String old_password;

    /**
     * 用户新密码
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.STRING, tag = 4)
    public final String new_password;

    /**
     * No checks run here, so a message made directly may have null required fields, whereas the
     * Builder path rejects that.
     */
    public ResetPasswordRequest(MobRequestBase baseinfo, Long uid, String old_password, String new_password) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.old_password = old_password;
        this.new_password = new_password;
    }

    private ResetPasswordRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.old_password, builder.new_password);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof ResetPasswordRequest))
            return false;
        ResetPasswordRequest o = (ResetPasswordRequest)other;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(old_password, o.old_password)
                && equals(new_password, o.new_password);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each field folds in as result*37 plus its hash, and a null adds 0. Example: baseinfo
            // null, uid 1 and both passwords null give 0, then 1, then 1*37=37, then 37*37=1369.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (old_password != null ? old_password.hashCode() : 0);
            result = result * 37 + (new_password != null ? new_password.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ResetPasswordRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String old_password;
        public String new_password;

        public Builder() {
        }

        /**
         * A null message leaves every field unset, so a later build() would fail the
         * required-field check.
         */
        public Builder(ResetPasswordRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.old_password = message.old_password;
            this.new_password = message.new_password;
        }

        /**
         * 给程序统一用，包含客户端的相关信息
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * 自己的用户id
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * 老密码
         */
        public Builder old_password(String old_password) {
            this.old_password = old_password;
            return this;
        }

        /**
         * 用户新密码
         */
        public Builder new_password(String new_password) {
            this.new_password = new_password;
            return this;
        }

        @Override
        public ResetPasswordRequest build() {
            // Fails unless uid, old_password and new_password are all set; baseinfo is the only
            // optional field.
            checkRequiredFields();
            return new ResetPasswordRequest(this);
        }
    }
}
