/*
 * Returns a required int32 ret code with optional latitude and longitude doubles as an immutable
 * Wire message. The Builder gathers the values, build checks that ret is set, and the private
 * constructor copies the three fields and passes the builder to the Message base. equals and
 * hashCode cover all three fields, so two responses match only when ret and both coordinates
 * match.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GeoLocationResponse extends Message {

    private static final long  serialVersionUID = 0L;
    public static final Integer      DEFAULT_RET                = 0;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    public static final Double        DEFAULT_LATITUDE          = 0.0D;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double latitude;

    public static final Double        DEFAULT_LONGITUDE         = 0.0D;

    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public final Double longitude;

    public GeoLocationResponse(Integer ret, Double latitude, Double longitude)
{
        this.ret = ret;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private GeoLocationResponse(Builder builder) {
        this(builder.ret, builder.latitude, builder.longitude);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GeoLocationResponse))
            return false;
        GeoLocationResponse o = (GeoLocationResponse)other;
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ, and
        // responses built from 0.0 and -0.0 are not equal.
        return (equals(this.ret, o.ret)) && (equals(this.latitude, o.latitude)) && (equals(this.longitude, o.longitude));
    }

    public int hashCode() {
        int result = this.hashCode;
        // The hash folds each field with a factor of 37, using 0 for null. Ret 0 with both
        // coordinates null gives 0, which is never cached and is recomputed on each call.
        if (result == 0) {
            result = this.ret != null ? this.ret.hashCode() : 0;
            result = result * 37 + (this.latitude != null ? this.latitude.hashCode() : 0);
            result = result * 37 + (this.longitude != null ? this.longitude.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GeoLocationResponse>
    {
        public Integer ret;
        public Double latitude;
        public Double longitude;

        public Builder()
{
        }

        public Builder(GeoLocationResponse message)
{
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.latitude = message.latitude;
            this.longitude = message.longitude;
        }

        public Builder ret(Integer ret)
{
            this.ret = ret;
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

        public GeoLocationResponse build()
{
            // Only ret is required here, so a response may omit both coordinates.
            checkRequiredFields();
            return new GeoLocationResponse(this);
        }
    }
}
