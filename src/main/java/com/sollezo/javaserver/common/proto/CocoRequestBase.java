/*
 * Immutable Wire protobuf message with two optional string fields, language at tag 1 and nettype
 * at tag 2. It is made either through the public constructor or through the nested Builder, whose
 * setters fill public mutable fields that build() hands to the private constructor. equals and
 * hashCode both cover the two fields in tag order.
 */
package com.sollezo.javaserver.common.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CocoRequestBase extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are not applied by either constructor, so a field that is never set stays
     * null in the built object.
     */
    public static final String DEFAULT_LANGUAGE = "";
    public static final String DEFAULT_NETTYPE = "";

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String language;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String nettype;

    public CocoRequestBase(String language, String nettype) {
        this.language = language;
        this.nettype = nettype;
    }

    /**
     * Field values are stored first, and setBuilder then attaches state held by the base Builder.
     * Neither field is required, so build() runs no required-field check.
     */
    private CocoRequestBase(Builder builder) {
        this(builder.language, builder.nettype);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CocoRequestBase)) return false;
        CocoRequestBase o = (CocoRequestBase) other;
        return equals(language, o.language)
                && equals(nettype, o.nettype);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed.
        // Example: language "a" (hash 97) with nettype null gives 97*37+0 = 3589. A result that is
        // itself 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = language != null ? language.hashCode() : 0;
            result = result * 37 + (nettype != null ? nettype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CocoRequestBase> {

        public String language;
        public String nettype;

        public Builder() {
        }

        /**
         * Copy constructor for editing an existing message; a null message leaves both fields
         * null.
         */
        public Builder(CocoRequestBase message) {
            super(message);
            if (message == null) return;
            this.language = message.language;
            this.nettype = message.nettype;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder nettype(String nettype) {
            this.nettype = nettype;
            return this;
        }

        @Override
        public CocoRequestBase build() {
            return new CocoRequestBase(this);
        }
    }
}
