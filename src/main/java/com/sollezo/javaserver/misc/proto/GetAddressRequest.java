/*
 * Bundles a uid, a latitude/longitude pair and a language string into an immutable Wire message,
 * with all four fields marked REQUIRED. The nested Builder collects values through chained
 * setters, build verifies that every field is set, and the private constructor then copies them
 * and hands the builder to the Message base. The public four-argument constructor performs no such
 * check, so it can yield a message with null fields.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetAddressRequest extends Message {

    private static final long  serialVersionUID = 0L;
    public static final Long         DEFAULT_UID               = 0L;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    public static final Double        DEFAULT_LATITUDE          = 0.0D;

    /**
     * Latitude and longitude have no range check, so any non-null double, NaN included, passes
     * build.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.DOUBLE)
    public final Double latitude;

    public static final Double        DEFAULT_LONGITUDE         = 0.0D;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.DOUBLE)
    public final Double longitude;

    public static final String      DEFAULT_LANGUAGE           = "";

    @ProtoField(label = Message.Label.REQUIRED, tag = 5, type = Message.Datatype.STRING)
    public final String language;

    public GetAddressRequest(Long uid, Double latitude, Double longitude, String language)
{
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.language = language;
    }

    private GetAddressRequest(Builder builder) {
        this(builder.uid, builder.latitude, builder.longitude, builder.language);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GetAddressRequest))
            return false;
        GetAddressRequest o = (GetAddressRequest)other;
        // Equality goes field by field in declaration order and stops at the first mismatch. The
        // two-argument equals inherited from Message treats two nulls as equal.
        return (equals(this.uid, o.uid)) && (equals(this.latitude, o.latitude)) && (equals(this.longitude, o.longitude)) && (equals(this.language, o.language));
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // For example, uid 1 with every other field null gives ((1 * 37 + 0) * 37 + 0) * 37 +
            // 0 = 50653, which is then cached.
            result = this.uid != null ? this.uid.hashCode() : 0;
            result = result * 37 + (this.latitude != null ? this.latitude.hashCode() : 0);
            result = result * 37 + (this.longitude != null ? this.longitude.hashCode() : 0);
            result = result * 37 + (this.language != null ? this.language.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetAddressRequest>
    {
        public Long uid;
        public Double latitude;
        public Double longitude;
        public String language;

        public Builder()
{
        }

        public Builder(GetAddressRequest message)
{
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.latitude = message.latitude;
            this.longitude = message.longitude;
            this.language = message.language;
        }

        public Builder uid(Long uid)
{
            this.uid = uid;
            return this;
        }

        public Builder latitude(Double latitude)
{
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(Double longitude)
{
            this.longitude = longitude;
            return this;
        }

        public Builder language(String language)
{
            this.language = language;
            return this;
        }

        public GetAddressRequest build()
{
            // Throws if any of the four fields is still null, so a builder copied from a message
            // made with the public constructor may fail here.
            checkRequiredFields();
            return new GetAddressRequest(this);
        }
    }
}
