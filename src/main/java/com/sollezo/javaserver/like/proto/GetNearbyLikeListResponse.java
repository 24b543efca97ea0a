/*
 * Immutable Wire protobuf response with a required int32 ret, a repeated list of
 * LikeUserSimpleProfile messages and four optional numeric fields: dayRemain, timeToGo, dayLimit
 * and nextPaginationOffset. The nested Builder gathers values and rejects a users list that
 * contains null elements. build() requires only ret before the private constructor stores an
 * immutable copy of users. A Builder seeded from an existing message receives its own copy of the
 * list, so editing that copy leaves the message unchanged. Equality and the cached hash cover all
 * six fields.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetNearbyLikeListResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    /**
     * Shared empty default for users; nothing in this class assigns it to the field.
     */
    public static final List<LikeUserSimpleProfile> DEFAULT_USERS = Collections.emptyList();
    public static final Integer DEFAULT_DAYREMAIN = 0;
    public static final Long DEFAULT_TIMETOGO = 0L;
    public static final Integer DEFAULT_DAYLIMIT = 0;
    public static final Integer DEFAULT_NEXTPAGINATIONOFFSET = 0;

    @ProtoField(tag = 1, type = Datatype.INT32, label = REQUIRED)
    public final Integer ret;

    /**
     * Elements are decoded as LikeUserSimpleProfile through messageType, and each element is
     * itself a Wire message.
     */
    @ProtoField(tag = 2, messageType = LikeUserSimpleProfile.class, label = REPEATED)
    public final List<LikeUserSimpleProfile> users;

    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer dayRemain;

    /**
     * uint64 held in a signed Long, so values at or above 2^63 appear negative in Java.
     */
    @ProtoField(tag = 4, type = Datatype.UINT64)
    public final Long timeToGo;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer dayLimit;

    @ProtoField(tag = 6, type = Datatype.UINT32)
    public final Integer nextPaginationOffset;

    public GetNearbyLikeListResponse(Integer ret, List<LikeUserSimpleProfile> users, Integer dayRemain, Long timeToGo, Integer dayLimit, Integer nextPaginationOffset) {
        this.ret = ret;
        // Stores an unmodifiable copy, so later changes to the caller's list do not alter this
        // message.
        this.users = immutableCopyOf(users);
        this.dayRemain = dayRemain;
        this.timeToGo = timeToGo;
        this.dayLimit = dayLimit;
        this.nextPaginationOffset = nextPaginationOffset;
    }

    private GetNearbyLikeListResponse(Builder builder) {
        this(builder.ret, builder.users, builder.dayRemain, builder.timeToGo, builder.dayLimit, builder.nextPaginationOffset);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetNearbyLikeListResponse)) {
            return false;
        }
        GetNearbyLikeListResponse o = (GetNearbyLikeListResponse) other;
        // Lists compare element by element with List.equals, which in turn uses each profile's own
        // equals.
        return equals(ret, o.ret)
                && equals(users, o.users)
                && equals(dayRemain, o.dayRemain)
                && equals(timeToGo, o.timeToGo)
                && equals(dayLimit, o.dayLimit)
                && equals(nextPaginationOffset, o.nextPaginationOffset);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null users list adds 1, as an empty list's hash does; with ret 0, no users and the
            // four optional fields null, the result is 1*37^4 = 1874161.
            result = result * 37 + (users != null ? users.hashCode() : 1);
            result = result * 37 + (dayRemain != null ? dayRemain.hashCode() : 0);
            result = result * 37 + (timeToGo != null ? timeToGo.hashCode() : 0);
            result = result * 37 + (dayLimit != null ? dayLimit.hashCode() : 0);
            result = result * 37 + (nextPaginationOffset != null ? nextPaginationOffset.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetNearbyLikeListResponse> {

        public Integer ret;
        public List<LikeUserSimpleProfile> users;
        public Integer dayRemain;
        public Long timeToGo;
        public Integer dayLimit;
        public Integer nextPaginationOffset;

        public Builder() {
        }

        public Builder(GetNearbyLikeListResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.users = copyOf(message.users);
            this.dayRemain = message.dayRemain;
            this.timeToGo = message.timeToGo;
            this.dayLimit = message.dayLimit;
            this.nextPaginationOffset = message.nextPaginationOffset;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder users(List<LikeUserSimpleProfile> users) {
            // checkForNulls rejects a list with any null element when it is set, not later at
            // build().
            this.users = checkForNulls(users);
            return this;
        }

        public Builder dayRemain(Integer dayRemain) {
            this.dayRemain = dayRemain;
            return this;
        }

        public Builder timeToGo(Long timeToGo) {
            this.timeToGo = timeToGo;
            return this;
        }

        public Builder dayLimit(Integer dayLimit) {
            this.dayLimit = dayLimit;
            return this;
        }

        public Builder nextPaginationOffset(Integer nextPaginationOffset) {
            this.nextPaginationOffset = nextPaginationOffset;
            return this;
        }

        @Override
        public GetNearbyLikeListResponse build() {
            // Only ret is REQUIRED here, so a response with no users and no optional fields still
            // builds.
            checkRequiredFields();
            return new GetNearbyLikeListResponse(this);
        }
    }
}
