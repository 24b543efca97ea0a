/*
 * Packs an optional base-info message, a required unsigned 64-bit user id and a required language
 * string into an immutable Wire protobuf message. Callers set values on the nested Builder;
 * build() checks uid and language, then the private constructor copies all three fields and passes
 * the builder to the Message base. equals compares each field null-safely, and hashCode folds the
 * fields with multiplier 37, caching any nonzero result in the inherited hashCode field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateLanguageRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Fallback values for absent fields; nothing here applies them, so unset fields remain null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_LANGUAGE = "";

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
     * 需要修改的语言
     */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String language;

    /**
     * Bypasses the required-field check, so a null uid or language is accepted here, unlike in
     * Builder.build().
     */
    public UpdateLanguageRequest(MobRequestBase baseinfo, Long uid, String language) {
        this.baseinfo = baseinfo;
        // uid is a UINT64 in a signed Long; wire values above Long.MAX_VALUE surface as negative
        // numbers.
        this.uid = uid;
        this.language = language;
    }

    private UpdateLanguageRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.language);
        // Comes after the fields are assigned, so the Message base picks up the builder's unknown
        // fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateLanguageRequest)) return false;
        UpdateLanguageRequest o = (UpdateLanguageRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(language, o.language);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 1 and language null give 0, then 0*37+1 = 1, then 1*37+0
            // = 37, which is cached; a result of 0 is recomputed each time.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (language != null ? language.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateLanguageRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String language;

        public Builder() {
        }

        public Builder(UpdateLanguageRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.language = message.language;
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
         * 需要修改的语言
         */
        public Builder language(String language) {
            this.language = language;
            return this;
        }

        @Override
        public UpdateLanguageRequest build() {
            // Throws IllegalStateException if uid or language is null; baseinfo has no label and
            // is optional.
            checkRequiredFields();
            return new UpdateLanguageRequest(this);
        }
    }
}
