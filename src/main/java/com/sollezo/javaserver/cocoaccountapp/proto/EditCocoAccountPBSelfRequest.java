/*
 * Carries a request to edit an account's own profile as an immutable Wire message: a nested
 * MobRequestBase plus uid, name, password and gender, the last four required. Callers fill the
 * nested Builder and call build(), which checks the required fields before the private constructor
 * copies them over. Builder(message) reverses this to edit an existing request. equals and
 * hashCode cover all five fields, and the hash is cached in the inherited field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class EditCocoAccountPBSelfRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Only the four scalar fields have defaults. baseinfo has none and stays null when unset,
     * which build() accepts because it is not required.
     */
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_PASSWORD = "";
    public static final String DEFAULT_GENDER = "";
    public static final Long DEFAULT_UID = 0L;

    /**
     * With no type or label given, Wire treats this field as an optional message and takes its
     * encoding from the Java type MobRequestBase.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String name;

    @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
    public final String password;

    /**
     * Gender travels as free text rather than as ECocoAccountGender, so any string is accepted,
     * and an empty string still satisfies REQUIRED.
     */
    @ProtoField(tag = 5, type = Datatype.STRING, label = Label.REQUIRED)
    public final String gender;

    public EditCocoAccountPBSelfRequest(MobRequestBase baseinfo, Long uid, String name, String password, String gender) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.name = name;
        this.password = password;
        this.gender = gender;
    }

    private EditCocoAccountPBSelfRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.name, builder.password, builder.gender);
        // setBuilder carries over builder state, such as unknown fields, that the constructor has
        // no parameter for.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof EditCocoAccountPBSelfRequest))
            return false;
        EditCocoAccountPBSelfRequest o = (EditCocoAccountPBSelfRequest) other;
        // The password takes part in equality and hashing, so two requests that differ only in
        // password are unequal.
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(name, o.name)
                && equals(password, o.password) && equals(gender, o.gender);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (password != null ? password.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<EditCocoAccountPBSelfRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String name;
        public String password;
        public String gender;

        public Builder() {
        }

        public Builder(EditCocoAccountPBSelfRequest message) {
            super(message);
            // A null message leaves all five builder fields null.
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.name = message.name;
            this.password = message.password;
            this.gender = message.gender;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder gender(String gender) {
            this.gender = gender;
            return this;
        }

        @Override
        public EditCocoAccountPBSelfRequest build() {
            // Throws instead of building if uid, name, password or gender is null; baseinfo may be
            // missing.
            checkRequiredFields();
            return new EditCocoAccountPBSelfRequest(this);
        }
    }
}
