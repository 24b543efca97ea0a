/*
 * Carries the result of a nearby-group creation: a required response code plus the user's create
 * and join limits and current counts, all four optional here. It is built as an immutable Wire
 * message through the nested Builder, whose build() checks only that ret is set before copying the
 * five fields through the private constructor. equals compares every field, and hashCode caches
 * its folded value.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CreateGroupNearbyResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Zero fallbacks, one per field. The message keeps null for anything unset, so a caller
     * reading a count must handle null or substitute these.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final Integer DEFAULT_MAXCREATEALLOWNUMBER = 0;
    public static final Integer DEFAULT_CREATENUMBER = 0;
    public static final Integer DEFAULT_MAXJOINALLOWNUMBER = 0;
    public static final Integer DEFAULT_JOINEDNUMBER = 0;

    // response code
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    
    // 当前用户允许创建的群数目
    @ProtoField(tag = 2, type = Datatype.UINT32)
    public final Integer maxCreateAllowNumber;
    
    // 当前用户已经创建的群数目
    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer createNumber;
    
    // 当前用户允许参与的群数目
    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer maxJoinAllowNumber;
    
    // 当前用户已经参与的群数目
    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer joinedNumber;

    /**
     * Takes the fields in tag order 1 to 5 and stores them unchecked, so even ret may be null on a
     * message built this way.
     */
    public CreateGroupNearbyResponse(Integer ret, Integer maxCreateAllowNumber, Integer createNumber,
            Integer maxJoinAllowNumber, Integer joinedNumber) {
        this.ret = ret;
        this.maxCreateAllowNumber = maxCreateAllowNumber;
        this.createNumber = createNumber;
        this.maxJoinAllowNumber = maxJoinAllowNumber;
        this.joinedNumber = joinedNumber;
    }

    private CreateGroupNearbyResponse(Builder builder) {
        this(builder.ret, builder.maxCreateAllowNumber, builder.createNumber, builder.maxJoinAllowNumber,
                builder.joinedNumber);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CreateGroupNearbyResponse)) return false;
        CreateGroupNearbyResponse other = (CreateGroupNearbyResponse) o;
        return equals(ret, other.ret)
                && equals(maxCreateAllowNumber, other.maxCreateAllowNumber)
                && equals(createNumber, other.createNumber)
                && equals(maxJoinAllowNumber, other.maxJoinAllowNumber)
                && equals(joinedNumber, other.joinedNumber);
    }

    @Override
    public int hashCode() {
        // Example: ret = 0, maxCreateAllowNumber = 5 and the rest null gives 5 after the second
        // field, then three more multiplications by 37: 5 * 50653 = 253265, which is then stored.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (maxCreateAllowNumber != null ? maxCreateAllowNumber.hashCode() : 0);
            result = result * 37 + (createNumber != null ? createNumber.hashCode() : 0);
            result = result * 37 + (maxJoinAllowNumber != null ? maxJoinAllowNumber.hashCode() : 0);
            result = result * 37 + (joinedNumber != null ? joinedNumber.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CreateGroupNearbyResponse> {

        public Integer ret;
        public Integer maxCreateAllowNumber;
        public Integer createNumber;
        public Integer maxJoinAllowNumber;
        public Integer joinedNumber;

        public Builder() {
        }

        /**
         * A null message leaves all five fields null. Otherwise the references are copied, so a
         * response can be rebuilt with changed counts.
         */
        public Builder(CreateGroupNearbyResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.maxCreateAllowNumber = message.maxCreateAllowNumber;
            this.createNumber = message.createNumber;
            this.maxJoinAllowNumber = message.maxJoinAllowNumber;
            this.joinedNumber = message.joinedNumber;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder maxCreateAllowNumber(Integer maxCreateAllowNumber) {
            this.maxCreateAllowNumber = maxCreateAllowNumber;
            return this;
        }

        public Builder createNumber(Integer createNumber) {
            this.createNumber = createNumber;
            return this;
        }

        public Builder maxJoinAllowNumber(Integer maxJoinAllowNumber) {
            this.maxJoinAllowNumber = maxJoinAllowNumber;
            return this;
        }

        public Builder joinedNumber(Integer joinedNumber) {
            this.joinedNumber = joinedNumber;
            return this;
        }

        @Override
        public CreateGroupNearbyResponse build() {
            // Only ret is REQUIRED here, unlike the permission-check response, so the counts may
            // be left null.
            checkRequiredFields();
            return new CreateGroupNearbyResponse(this);
        }
    }
}
