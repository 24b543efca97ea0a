/*
 * Holds a query for nearby users as a Wire protocol-buffer message. It carries the caller's
 * baseinfo, a user id, gender, a latitude/longitude point, an activeType, a paging offset and an
 * optional maxdistance. Callers fill a Builder through its chained setters. build() then checks
 * that every field labeled REQUIRED is set and passes the builder to the private constructor,
 * which copies each value into a final field. equals and hashCode compare all eight fields, and
 * the hash is computed once and cached in the inherited hashCode slot.
 */
package com.sollezo.javaserver.peoplenearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetPeoplesNearbyRequest extends Message
{

    /**
     * Each DEFAULT_ constant is the value the schema gives a missing field. Neither constructor
     * substitutes it, so a field left unset stays null.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);

    public static final Integer DEFAULT_GENDER = Integer.valueOf(0);

    public static final Double DEFAULT_LATITUDE = 0.0D;

    public static final Double DEFAULT_LONGITUDE = 0.0D;

    public static final Integer DEFAULT_ACTIVETYPE = Integer.valueOf(0);

    public static final Integer DEFAULT_OFFSET = Integer.valueOf(0);

    public static final Double DEFAULT_MAXDISTANCE = 0.0D;
    private static final long serialVersionUID = 0L;

    /**
     * Stores its arguments exactly as given and runs no required-field check; only Builder.build()
     * enforces the REQUIRED labels.
     */
    public GetPeoplesNearbyRequest(MobRequestBase baseinfo, Long uid, Integer gender, Double latitude, Double longitude, Integer activeType, Integer offset, Double maxdistance)
    {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gender = gender;
        this.latitude = latitude;
        this.longitude = longitude;
        this.activeType = activeType;
        this.offset = offset;
        this.maxdistance = maxdistance;
    }

    private GetPeoplesNearbyRequest(Builder builder)
    {
        this(builder.baseinfo, builder.uid, builder.gender, builder.latitude, builder.longitude, builder.activeType, builder.offset, builder.maxdistance);
        // Carries the builder's unknown fields into the message, so data under tags this class
        // does not declare is kept when the message is re-encoded.
        setBuilder(builder);
    }

    /**
     * Uses the base class's null-safe two-argument equals on each field. The Double fields compare
     * by bit pattern, so a latitude of 0.0 and one of -0.0 differ, while two NaN values match.
     */
    @Override
	public boolean equals(Object object)
    {
        if(object == this) return true;
        if(!(object instanceof GetPeoplesNearbyRequest)) return false;
        GetPeoplesNearbyRequest request = (GetPeoplesNearbyRequest)object;
		return equals(this.baseinfo, request.baseinfo) && equals(this.uid, request.uid) && equals(this.gender, request.gender) && equals(this.latitude, request.latitude) && equals(this.longitude, request.longitude) && equals(this.activeType, request.activeType) && equals(this.offset, request.offset) && equals(this.maxdistance, request.maxdistance);
    }

    @Override
	public int hashCode()
    {
        // A cached value of 0 means "not yet computed". A message whose fields really hash to 0 is
        // recomputed on every call, which still gives the same result because the fields are
        // final.
        int i = this.hashCode;
		if(i == 0){
			// Folds the fields in declaration order with multiplier 37, and a null field adds 0;
			// int overflow wraps silently. With only gender set to 1, the running value goes 0, 0,
			// 1, 37, 1369, 50653, 1874161, 69343957.
			i = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
			i = i * 37 + (this.uid != null ? this.uid.hashCode() : 0);
			i = i * 37 + (this.gender != null ? this.gender.hashCode() : 0);
			i = i * 37 + (this.latitude != null ? this.latitude.hashCode() : 0);
			i = i * 37 + (this.longitude != null ? this.longitude.hashCode() : 0);
			i = i * 37 + (this.activeType != null ? this.activeType.hashCode() : 0);
			i = i * 37 + (this.offset != null ? this.offset.hashCode() : 0);
			i = i * 37 + (this.maxdistance != null ? this.maxdistance.hashCode() : 0);
			this.hashCode = i;
		}
        return i;
    }

    /**
     * Mutable staging area whose public fields mirror the message. Setters return this for
     * chaining, and build() leaves the builder's state intact, so it can be built again.
     */
    public static final class Builder extends Message.Builder<GetPeoplesNearbyRequest>
    {

        public MobRequestBase baseinfo;
        public Long uid;
        public Integer gender;
        public Double latitude;
        public Double longitude;
        public Integer activeType;
        public Integer offset;
        public Double maxdistance;

        public Builder()
        {
        }

        /**
         * Seeds a builder from an existing message for copy-and-modify use. super copies the
         * message's unknown fields, and a null message yields an empty builder.
         */
        public Builder(GetPeoplesNearbyRequest request)
        {
            super(request);
			if (request == null) return;
            this.baseinfo = request.baseinfo;
            this.uid = request.uid;
            this.gender = request.gender;
            this.latitude = request.latitude;
            this.longitude = request.longitude;
            this.activeType = request.activeType;
            this.offset = request.offset;
			this.maxdistance = request.maxdistance;
        }

        public Builder baseinfo(MobRequestBase baseinfo)
        {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
		public GetPeoplesNearbyRequest build()
        {
            // Throws IllegalStateException naming each of the six REQUIRED fields still null;
            // baseinfo and maxdistance may stay unset.
            checkRequiredFields();
            return new GetPeoplesNearbyRequest(this);
        }

        public Builder gender(Integer gender)
        {
            this.gender = gender;
            return this;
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

        public Builder activeType(Integer activeType)
        {
            this.activeType = activeType;
            return this;
        }

        public Builder offset(Integer offset)
        {
            this.offset = offset;
            return this;
        }

        public Builder maxdistance(Double maxdistance)
        {
            this.maxdistance = maxdistance;
            return this;
        }
    }

    /**
     * An embedded message at tag 1 with no label, so it is optional and has no DEFAULT_ constant.
     */
    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 on the wire but held in a signed Long, so ids above Long.MAX_VALUE read back as
     * negative here.
     */
    @ProtoField(type=Message.Datatype.UINT64, label=Message.Label.REQUIRED, tag=2)
    public final Long uid;

    @ProtoField(type=Message.Datatype.UINT32, label=Message.Label.REQUIRED, tag=3)
    public final Integer gender;

    @ProtoField(type=Message.Datatype.DOUBLE, label=Message.Label.REQUIRED, tag=4)
    public final Double latitude;

    @ProtoField(type=Message.Datatype.DOUBLE, label=Message.Label.REQUIRED, tag=5)
    public final Double longitude;

    @ProtoField(type=Message.Datatype.UINT32, label=Message.Label.REQUIRED, tag=6)
    public final Integer activeType;

    @ProtoField(type=Message.Datatype.UINT32, label=Message.Label.REQUIRED, tag=7)
    public final Integer offset;

    /**
     * The only optional scalar field in this request; if it is absent on decode it stays null.
     */
    @ProtoField(type=Message.Datatype.DOUBLE, tag=8)
    public final Double maxdistance;
}
