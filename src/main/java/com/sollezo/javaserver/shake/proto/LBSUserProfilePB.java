/*
 * Immutable Wire protobuf message for one user profile record: nine optional fields under tags 1
 * to 9, which ShakeResponse carries as a repeated list. A message is made either by the public
 * all-fields constructor or by Builder, whose chained setters fill public fields before build()
 * passes the builder to the private constructor. No field is REQUIRED, so build() runs no
 * required-field check. equals and hashCode cover every field, and the hash is computed once and
 * then cached.
 */
package com.sollezo.javaserver.shake.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LBSUserProfilePB extends Message
{

    private static final long serialVersionUID = 0L;
    /**
     * The DEFAULT_ constants are the values to substitute when a field is absent. Neither
     * constructor applies them, so an unset field stays null on the message.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_NICKNAME = "";
    public static final Integer DEFAULT_GENDER = 0;
    public static final String DEFAULT_AVATARORIG = "";
    public static final String DEFAULT_AVATARTHUM = "";
    public static final Double DEFAULT_DISTANCE = 0.0D;
    public static final String DEFAULT_REGION = "";
    public static final Integer DEFAULT_TIME = 0;
    public static final String DEFAULT_STATUS = "";

    /**
     * uint64 is held in a signed Long, so a wire value above Long.MAX_VALUE reads back negative.
     */
    @ProtoField(tag=1, type= Datatype.UINT64)
    public final Long uid;

    @ProtoField(tag=2, type= Datatype.STRING)
    public final String nickName;

    /**
     * uint32 is held in a signed Integer, so a wire value above Integer.MAX_VALUE reads back
     * negative.
     */
    @ProtoField(tag=3, type= Datatype.UINT32)
    public final Integer gender;

    @ProtoField(tag=4, type= Datatype.STRING)
    public final String avatarOrig;

    @ProtoField(tag=5, type= Datatype.STRING)
    public final String avatarThum;

    @ProtoField(tag=6, type= Datatype.DOUBLE)
    public final Double distance;

    @ProtoField(tag=7, type= Datatype.STRING)
    public final String region;

    @ProtoField(tag=8, type= Datatype.UINT32)
    public final Integer time;

    @ProtoField(tag=9, type= Datatype.STRING)
    public final String status;

    /**
     * Delegates to the public constructor so that field assignment lives in one place. setBuilder
     * then carries over the builder's unknown fields, which keeps them through re-encoding.
     */
    private LBSUserProfilePB(Builder builder)
    {
        this(builder.uid, builder.nickName, builder.gender, builder.avatarOrig, builder.avatarThum, builder.distance, builder.region, builder.time, builder.status);
        setBuilder(builder);
    }

    /**
     * Stores each argument exactly as given, with no null check or defaulting. A message made this
     * way has no unknown fields.
     */
    public LBSUserProfilePB(Long uid, String nickName, Integer gender, String avatarOrig, String avatarThum, Double distance, String region, Integer time, String status)
    {
        this.uid=uid;
        this.nickName=nickName;
        this.gender=gender;
        this.avatarOrig=avatarOrig;
        this.avatarThum=avatarThum;
        this.distance=distance;
        this.region=region;
        this.time=time;
        this.status=status;

    }
    /**
     * Compares field by field with the inherited null-safe helper, so fields that are null on both
     * sides match. distance goes through Double.equals, so NaN matches NaN while 0.0 and -0.0
     * differ. Unknown fields take no part.
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof LBSUserProfilePB))
            return false;
        LBSUserProfilePB other = (LBSUserProfilePB)obj;
        if ((equals(this.uid, other.uid)) && (equals(this.nickName, other.nickName)) && (equals(this.gender, other.gender)) && (equals(this.avatarOrig, other.avatarOrig)) && (equals(this.avatarThum, other.avatarThum)) && (equals(this.distance, other.distance)) && (equals(this.region, other.region)) && (equals(this.time, other.time)) && (equals(this.status, other.status)))
            return true;
        return false;
    }
    public int hashCode()
    {
        // The inherited hashCode field works as a cache in which 0 means "not computed yet". A
        // message whose fields combine to 0 is therefore recomputed on every call, with the same
        // result each time.
        int result = this.hashCode;
        if (result == 0)
        {
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0.
            // If only time is set, to 5, the result is 0 up to time, then 0*37+5 = 5, then 5*37+0
            // = 185 after status.
            result = (this.uid != null ? this.uid.hashCode() : 0);
            result = result * 37 + (this.nickName != null ? this.nickName.hashCode() : 0);
            result = result * 37 + (this.gender != null ? this.gender.hashCode() : 0);
            result = result * 37 + (this.avatarOrig != null ? this.avatarOrig.hashCode() : 0);
            result = result * 37 + (this.avatarThum != null ? this.avatarThum.hashCode() : 0);
            result = result * 37 + (this.distance != null ? this.distance.hashCode() : 0);
            result = result * 37 + (this.region != null ? this.region.hashCode() : 0);
            result = result * 37 + (this.time != null ? this.time.hashCode() : 0);
            result = result * 37 + (this.status != null ? this.status.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Mutable holder with public fields and chained setters. build() reads the current values, so
     * one builder can produce several messages.
     */
    public static final class Builder extends Message.Builder<LBSUserProfilePB>
    {
        public Long uid;
        public String nickName;
        public Integer gender;
        public String avatarOrig;
        public String avatarThum;
        public Double distance;
        public String region;
        public Integer time;
        public String status;

        public Builder(){}

        /**
         * Copy constructor: super(message) takes the message's unknown fields, then each field is
         * copied. A null message leaves every field null.
         */
        public Builder(LBSUserProfilePB message)
        {
            super(message);
            if (message == null)
                return;
            this.uid = message.uid;
            this.nickName = message.nickName;
            this.gender = message.gender;
            this.avatarOrig = message.avatarOrig;
            this.avatarThum = message.avatarThum;
            this.distance = message.distance;
            this.region = message.region;
            this.time = message.time;
            this.status = message.status;
        }

        public LBSUserProfilePB.Builder uid(Long uid)
        {
            this.uid=uid;
            return this;
        }
        public LBSUserProfilePB.Builder nickName(String nickName)
        {
            this.nickName=nickName;
            return this;
        }
        public LBSUserProfilePB.Builder gender(Integer gender)
        {
            this.gender=gender;
            return this;
        }
        public LBSUserProfilePB.Builder avatarOrig(String avatarOrig)
        {
            this.avatarOrig=avatarOrig;
            return this;
        }
        public LBSUserProfilePB.Builder avatarThum(String avatarThum)
        {
            this.avatarThum=avatarThum;
            return this;
        }
        public LBSUserProfilePB.Builder distance(Double distance)
        {
            this.distance=distance;
            return this;
        }
        public LBSUserProfilePB.Builder region(String region)
        {
            this.region=region;
            return this;
        }
        public LBSUserProfilePB.Builder time(Integer time)
        {
            this.time=time;
            return this;
        }
        public LBSUserProfilePB.Builder status(String status)
        {
            this.status=status;
            return this;
        }

        /**
         * Runs no checkRequiredFields because no field here is REQUIRED, so an empty builder
         * yields a message with every field null.
         */
        public LBSUserProfilePB build()
        {
            return new LBSUserProfilePB(this);
        }
    }
}
