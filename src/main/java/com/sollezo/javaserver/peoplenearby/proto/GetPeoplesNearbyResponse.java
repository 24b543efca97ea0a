/*
 * Answers a nearby-users query as a Wire message holding a result code, a list of matched users, a
 * paging offset, a distance value and a hasmore flag. A Builder gathers the values and rejects
 * null list entries as they are set. build() requires only ret before the private constructor
 * copies everything into final fields. The users list is stored as an unmodifiable copy, so the
 * message cannot be changed through it. equals and hashCode cover all five fields, with the hash
 * cached after its first computation.
 */
package com.sollezo.javaserver.peoplenearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetPeoplesNearbyResponse extends Message
{

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    /**
     * A shared empty list for the repeated users field; Collections.emptyList is immutable, so
     * handing it out needs no copy.
     */
    public static final List<PeoplesNearbyPB> DEFAULT_USERS = Collections.emptyList();

    public static final Integer DEFAULT_OFFSET = Integer.valueOf(0);

    public static final Double DEFAULT_MAXDISTANCE = 0.0D;

    public static final Boolean DEFAULT_HASMORE = Boolean.valueOf(false);
    private static final long serialVersionUID = 0L;

    public GetPeoplesNearbyResponse(Integer ret, List<PeoplesNearbyPB> listPeoplesNearbyPB, Integer offset, Double maxdistance, Boolean hasmore)
    {
        this.ret = ret;
        // Copies the list into an unmodifiable one, so later changes to the caller's or a
        // builder's list do not reach this message.
        this.users = immutableCopyOf(listPeoplesNearbyPB);
        this.offset = offset;
        this.maxdistance = maxdistance;
        this.hasmore = hasmore;
    }

    private GetPeoplesNearbyResponse(Builder builder)
    {
        this(builder.ret, builder.users, builder.offset, builder.maxdistance, builder.hasmore);
        setBuilder(builder);
    }

    @Override
	public boolean equals(Object object)
    {
        if(object == this) return true;
        if(!(object instanceof GetPeoplesNearbyResponse)) return false;
        GetPeoplesNearbyResponse getPeoplesNearbyResponse = (GetPeoplesNearbyResponse)object;
		return equals(this.ret, getPeoplesNearbyResponse.ret) && equals(this.users, getPeoplesNearbyResponse.users) && equals(this.offset, getPeoplesNearbyResponse.offset) && equals(this.maxdistance, getPeoplesNearbyResponse.maxdistance) && equals(this.hasmore, getPeoplesNearbyResponse.hasmore);
    }

    @Override
	public int hashCode()
    {
        int hashCode = this.hashCode;
		if (hashCode == 0) {
			hashCode = this.ret != null ? this.ret.hashCode() : 0;
			// A null users list adds 1 rather than the 0 used for the other null fields. Example:
			// ret 0, empty users (list hash 1), offset and maxdistance null, hasmore false (1237)
			// gives 0, 1, 37, 1369, then 1369*37+1237 = 51890.
			hashCode = hashCode * 37 + (this.users != null ? this.users.hashCode() : 1);
			hashCode = hashCode * 37 + (this.offset != null ? this.offset.hashCode() : 0);
			hashCode = hashCode * 37 + (this.maxdistance != null ? this.maxdistance.hashCode() : 0);
			hashCode = hashCode * 37 + (this.hasmore != null ? this.hasmore.hashCode() : 0);
			this.hashCode = hashCode;
		}
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetPeoplesNearbyResponse>
    {

        public Integer ret;
        public List<PeoplesNearbyPB> users;
        public Integer offset;
        public Double maxdistance;
        public Boolean hasmore;

        public Builder()
        {
        }

        public Builder(GetPeoplesNearbyResponse getPeoplesNearbyResponse)
        {
            super(getPeoplesNearbyResponse);
            if (getPeoplesNearbyResponse == null) return;
			this.ret = getPeoplesNearbyResponse.ret;
			// Takes a fresh copy, so adding to the builder's list leaves the source message's list
			// untouched.
			this.users = copyOf(getPeoplesNearbyResponse.users);
			this.offset = getPeoplesNearbyResponse.offset;
			this.maxdistance = getPeoplesNearbyResponse.maxdistance;
			this.hasmore = getPeoplesNearbyResponse.hasmore;
        }

        public Builder ret(Integer ret)
        {
            this.ret = ret;
            return this;
        }

        public Builder users(List<PeoplesNearbyPB> listPeoplesNearbyPB)
        {
            // Throws NullPointerException if any element is null. The list is kept by reference
            // until the constructor copies it at build time, so edits made in between still count.
            this.users = checkForNulls(listPeoplesNearbyPB);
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

        public Builder hasmore(Boolean bool_HasMore)
        {
            this.hasmore = bool_HasMore;
            return this;
        }

        @Override
		public GetPeoplesNearbyResponse build()
        {
            // Only ret is REQUIRED, so a response with no users, offset, distance or flag still
            // builds.
            checkRequiredFields();
            return new GetPeoplesNearbyResponse(this);
        }
    }

    @ProtoField(type=Message.Datatype.INT32, label=Message.Label.REQUIRED, tag=1)
    public final Integer ret;

    /**
     * Repeated field in which each element is an embedded PeoplesNearbyPB message, kept in list
     * order.
     */
    @ProtoField(messageType=PeoplesNearbyPB.class, label=Message.Label.REPEATED, tag=2)
    public final List<PeoplesNearbyPB> users;

    @ProtoField(type=Message.Datatype.UINT32, tag=3)
    public final Integer offset;

    @ProtoField(type=Message.Datatype.DOUBLE, tag=4)
    public final Double maxdistance;

    @ProtoField(type=Message.Datatype.BOOL, tag=5)
    public final Boolean hasmore;
}
