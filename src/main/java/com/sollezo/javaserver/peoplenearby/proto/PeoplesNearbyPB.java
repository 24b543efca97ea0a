/*
 * Describes one user in a nearby-users result as a Wire message: uid, name, nickName, gender,
 * avatarThum, distance, age, time and status. No field is labeled REQUIRED, so Builder.build()
 * constructs directly without a required-field check, and any field can stay null.
 * GetPeoplesNearbyResponse holds a list of these. equals and hashCode compare all nine fields in
 * declaration order, and the hash is cached after first use.
 */
package com.sollezo.javaserver.peoplenearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PeoplesNearbyPB extends Message
{

    public static final Long DEFAULT_UID = Long.valueOf(0L);

    /**
     * Defaults for the text fields. The constructor does not substitute them, so an unset name
     * stays null.
     */
    public static final String DEFAULT_NAME = "";

    public static final String DEFAULT_NICKNAME = "";

    public static final Integer DEFAULT_GENDER = Integer.valueOf(0);

    public static final String DEFAULT_AVATARTHUM = "";

    public static final Double DEFAULT_DISTANCE = 0.0D;

    public static final Integer DEFAULT_AGE = Integer.valueOf(0);

    public static final Long DEFAULT_TIME = Long.valueOf(0L);

    public static final String DEFAULT_STATUS = "";
    private static final long serialVersionUID = 0L;

    public PeoplesNearbyPB(Long uid, String name, String nickName, Integer gender, String avatarThum, Double distance, Integer age, Long time, String status)
    {
        this.uid = uid;
        this.name = name;
        this.nickName = nickName;
        this.gender = gender;
        this.avatarThum = avatarThum;
        this.distance = distance;
        this.age = age;
        this.time = time;
        this.status = status;
    }

    private PeoplesNearbyPB(Builder builder)
    {
        // Same argument order as the public constructor. name, nickName, avatarThum and status are
        // all String, so a swap here would compile and silently mix them.
        this(builder.uid, builder.name, builder.nickName, builder.gender, builder.avatarThum, builder.distance, builder.age, builder.time, builder.status);
        setBuilder(builder);
    }

    @Override
	public boolean equals(Object object)
    {
        if(object == this) return true;
        if(!(object instanceof PeoplesNearbyPB)) return false;
        PeoplesNearbyPB peoplesNearbyPB = (PeoplesNearbyPB)object;
		// All nine fields must match. distance compares through Double.equals, so 0.0 and -0.0
		// differ while two NaN distances match.
		return equals(this.uid, peoplesNearbyPB.uid) && equals(this.name, peoplesNearbyPB.name) && equals(this.nickName, peoplesNearbyPB.nickName) && equals(this.gender, peoplesNearbyPB.gender) && equals(this.avatarThum, peoplesNearbyPB.avatarThum) && equals(this.distance, peoplesNearbyPB.distance) && equals(this.age, peoplesNearbyPB.age) && equals(this.time, peoplesNearbyPB.time) && equals(this.status, peoplesNearbyPB.status);
    }

    @Override
	public int hashCode()
    {
        int hashCode = this.hashCode;
		if (hashCode == 0) {
			// Folds the nine fields with multiplier 37, and a null field adds 0. With only age 20
			// and time 5 set, the value stays 0 through avatarThum and distance, then becomes 20,
			// then 20*37+5 = 745, then 745*37 = 27565 after status.
			hashCode = this.uid != null ? this.uid.hashCode() : 0;
			hashCode = hashCode * 37 + (this.name != null ? this.name.hashCode() : 0);
			hashCode = hashCode * 37 + (this.nickName != null ? this.nickName.hashCode() : 0);
			hashCode = hashCode * 37 + (this.gender != null ? this.gender.hashCode() : 0);
			hashCode = hashCode * 37 + (this.avatarThum != null ? this.avatarThum.hashCode() : 0);
			hashCode = hashCode * 37 + (this.distance != null ? this.distance.hashCode() : 0);
			hashCode = hashCode * 37 + (this.age != null ? this.age.hashCode() : 0);
			hashCode = hashCode * 37 + (this.time != null ? this.time.hashCode() : 0);
			hashCode = hashCode * 37 + (this.status != null ? this.status.hashCode() : 0);
			this.hashCode = hashCode;
		}
        return hashCode;
    }

    /**
     * Setters return this for chaining and accept null, which leaves that field unset in the built
     * message.
     */
    public static final class Builder extends Message.Builder<PeoplesNearbyPB>
    {

        public Long uid;
        public String name;
        public String nickName;
        public Integer gender;
        public String avatarThum;
        public Double distance;
        public Integer age;
        public Long time;
        public String status;

        public Builder()
        {
        }

        /**
         * Copies each field reference from an existing message, or leaves the builder empty when
         * given null. The copy can then be edited without touching the source, whose fields are
         * final.
         */
        public Builder(PeoplesNearbyPB peoplesNearbyPB)
        {
            super(peoplesNearbyPB);
            if (peoplesNearbyPB == null) return;
			this.uid = peoplesNearbyPB.uid;
			this.name = peoplesNearbyPB.name;
			this.nickName = peoplesNearbyPB.nickName;
			this.gender = peoplesNearbyPB.gender;
			this.avatarThum = peoplesNearbyPB.avatarThum;
			this.distance = peoplesNearbyPB.distance;
			this.age = peoplesNearbyPB.age;
			this.time = peoplesNearbyPB.time;
			this.status = peoplesNearbyPB.status;
        }

        public Builder age(Integer age)
        {
            this.age = age;
            return this;
        }

        /**
         * With nothing to verify, an empty builder yields a message whose fields are all null.
         */
        @Override
		public PeoplesNearbyPB build()
        {
            return new PeoplesNearbyPB(this);
        }

        public Builder distance(Double distance)
        {
            this.distance = distance;
            return this;
        }

        public Builder time(Long time)
        {
            this.time = time;
            return this;
        }

        public Builder status(String status)
        {
            this.status = status;
            return this;
        }

        public Builder name(String name)
        {
            this.name = name;
            return this;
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

        public Builder avatarThum(String avatarThum)
        {
            this.avatarThum = avatarThum;
            return this;
        }

        public Builder nickName(String nickName)
        {
            this.nickName = nickName;
            return this;
        }
    }

    /**
     * UINT64 held in a signed Long, so values above Long.MAX_VALUE read back as negative.
     */
    @ProtoField(type=Message.Datatype.UINT64, tag=1)
    public final Long uid;

    @ProtoField(type=Message.Datatype.STRING, tag=2)
    public final String name;

    @ProtoField(type=Message.Datatype.STRING, tag=3)
    public final String nickName;

    @ProtoField(type=Message.Datatype.UINT32, tag=4)
    public final Integer gender;

    @ProtoField(type=Message.Datatype.STRING, tag=5)
    public final String avatarThum;

    @ProtoField(type=Message.Datatype.DOUBLE, tag=6)
    public final Double distance;

    @ProtoField(type=Message.Datatype.UINT32, tag=7)
    public final Integer age;

    /**
     * Another UINT64 in a signed Long; nothing in this code fixes a unit or epoch for it.
     */
    @ProtoField(type=Message.Datatype.UINT64, tag=8)
    public final Long time;

    @ProtoField(type=Message.Datatype.STRING, tag=9)
    public final String status;
}
