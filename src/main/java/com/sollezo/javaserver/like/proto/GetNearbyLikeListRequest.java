/*
 * Immutable Wire protobuf request carrying an optional MobRequestBase header and a required uint64
 * uid. It also holds required double longitude and latitude, a required uint32 paginationCount,
 * and two optional fields: paginationOffset (uint32) and sextype (int32). Callers set fields on
 * the nested Builder; build() throws unless uid, longitude, latitude and paginationCount are all
 * non-null, and only then does the private constructor copy the seven values. The public
 * seven-argument constructor takes the same values by position and performs no such check. equals
 * and hashCode walk the fields in declaration order.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetNearbyLikeListRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Zero defaults for each scalar field; nothing in this class applies them, so unset fields
     * stay null on the message, and readers of an optional field must handle null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Double DEFAULT_LONGITUDE = 0.0D;
    public static final Double DEFAULT_LATITUDE = 0.0D;
    public static final Integer DEFAULT_PAGINATIONCOUNT = 0;
    public static final Integer DEFAULT_PAGINATIONOFFSET = 0;
    public static final Integer DEFAULT_SEXTYPE = 0;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.DOUBLE, label = REQUIRED)
    public final Double longitude;

    @ProtoField(tag = 4, type = Datatype.DOUBLE, label = REQUIRED)
    public final Double latitude;

    /**
     * Carried as uint32 in a signed Integer, so counts of 2^31 or more appear negative in Java;
     * the same holds for paginationOffset.
     */
    @ProtoField(tag = 5, type = Datatype.UINT32, label = REQUIRED)
    public final Integer paginationCount;

    /**
     * Optional, so build() accepts a null offset and readers cannot assume a value is present.
     */
    @ProtoField(tag = 6, type = Datatype.UINT32)
    public final Integer paginationOffset;

    @ProtoField(tag = 7, type = Datatype.INT32)
    public final Integer sextype;

    /**
     * Argument order must match the field order. longitude comes before latitude, and swapping
     * them still compiles because both are Double.
     */
    public GetNearbyLikeListRequest(MobRequestBase baseinfo, Long uid, Double longitude, Double latitude, Integer paginationCount, Integer paginationOffset, Integer sextype) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.longitude = longitude;
        this.latitude = latitude;
        this.paginationCount = paginationCount;
        this.paginationOffset = paginationOffset;
        this.sextype = sextype;
    }

    private GetNearbyLikeListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.longitude, builder.latitude, builder.paginationCount, builder.paginationOffset, builder.sextype);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetNearbyLikeListRequest)) {
            return false;
        }
        GetNearbyLikeListRequest o = (GetNearbyLikeListRequest) other;
        // Doubles compare with Double.equals, so two NaN coordinates are equal while 0.0 and -0.0
        // are not.
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(longitude, o.longitude)
                && equals(latitude, o.latitude)
                && equals(paginationCount, o.paginationCount)
                && equals(paginationOffset, o.paginationOffset)
                && equals(sextype, o.sextype);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies the running value by 37 before adding the next field's hash, so
            // field order matters; a null field adds 0.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
            result = result * 37 + (paginationCount != null ? paginationCount.hashCode() : 0);
            result = result * 37 + (paginationOffset != null ? paginationOffset.hashCode() : 0);
            result = result * 37 + (sextype != null ? sextype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetNearbyLikeListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Double longitude;
        public Double latitude;
        public Integer paginationCount;
        public Integer paginationOffset;
        public Integer sextype;

        public Builder() {
        }

        /**
         * Copies every field from message; a null message leaves all fields null, so build() fails
         * until the four required ones are set.
         */
        public Builder(GetNearbyLikeListRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.longitude = message.longitude;
            this.latitude = message.latitude;
            this.paginationCount = message.paginationCount;
            this.paginationOffset = message.paginationOffset;
            this.sextype = message.sextype;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder paginationCount(Integer paginationCount) {
            this.paginationCount = paginationCount;
            return this;
        }

        public Builder paginationOffset(Integer paginationOffset) {
            this.paginationOffset = paginationOffset;
            return this;
        }

        public Builder sextype(Integer sextype) {
            this.sextype = sextype;
            return this;
        }

        @Override
        public GetNearbyLikeListRequest build() {
            // Throws before construction when any of the four REQUIRED fields is null, so no
            // half-filled message comes out of build().
            checkRequiredFields();
            return new GetNearbyLikeListRequest(this);
        }
    }
}
