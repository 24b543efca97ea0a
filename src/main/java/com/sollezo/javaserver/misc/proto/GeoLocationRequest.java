/*
 * Carries a required unsigned 64-bit uid and an optional geoJson string as a Wire protobuf
 * message. Callers fill the nested Builder and call build, which rejects a missing uid before the
 * private constructor copies the builder's fields. The public constructor skips that check.
 * Instances are immutable, compare field by field, and cache their hash.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GeoLocationRequest extends Message {

    private static final long    serialVersionUID = 0L;
    public static final Long        DEFAULT_UID               = 0L;

    /**
     * Tag 2 holds an unsigned 64-bit value in a signed Long, so values above Long.MAX_VALUE read
     * back as negative numbers.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    public static final String      DEFAULT_GEOJSON            = "";

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String geoJson;

    public GeoLocationRequest(Long uid, String geoJson)
{
        this.uid = uid;
        this.geoJson = geoJson;
    }

    private GeoLocationRequest(Builder builder) {
        this(builder.uid, builder.geoJson);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GeoLocationRequest))
            return false;
        GeoLocationRequest o = (GeoLocationRequest)other;
        return (equals(this.uid, o.uid)) && (equals(this.geoJson, o.geoJson));
    }

    public int hashCode() {
        // A cached 0 means the hash is not yet computed. For uid 5 and a null geoJson the hash is
        // 5 * 37 + 0 = 185, and a true hash of 0 is recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.uid != null ? this.uid.hashCode() : 0;
            result = result * 37 + (this.geoJson != null ? this.geoJson.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GeoLocationRequest>
    {
        public Long uid;
        public String geoJson;

        public Builder()
{
        }

        public Builder(GeoLocationRequest message)
{
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.geoJson = message.geoJson;
        }

        public Builder uid(Long uid)
{
            this.uid = uid;
            return this;
        }

        public Builder geoJson(String geoJson)
{
            this.geoJson = geoJson;
            return this;
        }

        public GeoLocationRequest build()
{
            checkRequiredFields();
            return new GeoLocationRequest(this);
        }
    }
}
