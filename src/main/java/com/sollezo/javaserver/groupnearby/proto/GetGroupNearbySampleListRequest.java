/*
 * Requests a sample list of nearby groups for a position, as an immutable Wire protobuf message.
 * It carries an optional request header plus the required uid, longitude and latitude. A caller
 * builds it through a Builder, whose build() checks that the three required fields are set, or
 * through the public constructor, which checks nothing. equals and hashCode cover all four fields,
 * and the hash is cached after its first computation.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetGroupNearbySampleListRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    /**
     * Fallback coordinates of 0.0 for readers; the message fields stay null when not set.
     */
    public static final Double DEFAULT_LONGITUDE = 0.0D;
    public static final Double DEFAULT_LATITUDE = 0.0D;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * Longitude comes before latitude here and in the constructor; both are Double, so swapped
     * arguments still compile and give a wrong position.
     */
    @ProtoField(tag = 3, type = Datatype.DOUBLE, label = Label.REQUIRED)
    public final Double longitude;

    @ProtoField(tag = 4, type = Datatype.DOUBLE, label = Label.REQUIRED)
    public final Double latitude;

    public GetGroupNearbySampleListRequest(MobRequestBase baseinfo, Long uid, Double longitude, Double latitude) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    private GetGroupNearbySampleListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.longitude, builder.latitude);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof GetGroupNearbySampleListRequest)) {
            return false;
        } else {
            GetGroupNearbySampleListRequest o = (GetGroupNearbySampleListRequest) obj;
            // Double.equals semantics: NaN equals NaN, but 0.0 and -0.0 are unequal, so such
            // requests compare unequal.
            return equals(this.baseinfo, o.baseinfo) && equals(this.uid, o.uid) && equals(this.longitude, o.longitude) && equals(this.latitude, o.latitude);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            // Double.hashCode hashes the bit pattern, so 0.0 and -0.0 hash differently, matching
            // equals above.
            result = result * 37 + (this.longitude != null ? this.longitude.hashCode() : 0);
            result = result * 37 + (this.latitude != null ? this.latitude.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetGroupNearbySampleListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Double longitude;
        public Double latitude;

        public Builder() {
        }

        /**
         * A null message leaves every field null; otherwise all four references are shared with
         * the source.
         */
        public Builder(GetGroupNearbySampleListRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.longitude = message.longitude;
            this.latitude = message.latitude;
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

        public GetGroupNearbySampleListRequest build() {
            // Throws while uid, longitude or latitude is null; baseinfo alone is optional.
            checkRequiredFields();
            return new GetGroupNearbySampleListRequest(this);
        }
    }

}
