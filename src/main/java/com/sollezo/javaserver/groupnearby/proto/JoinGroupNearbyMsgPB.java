/*
 * Immutable Wire message carrying a list of user ids, joinUids, and an optional joinType. Neither
 * field is REQUIRED, so Builder.build() constructs the message directly without a required-field
 * check.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;

public final class JoinGroupNearbyMsgPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final List<Long> DEFAULT_JOINUIDS = Collections.emptyList();
    public static final Integer DEFAULT_JOINTYPE = 0;

    /**
     * Each element is a UINT64 held in a signed Long.
     */
    @ProtoField(label = REPEATED, type = UINT64, tag = 1)
    public final List<Long> joinUids;

    /**
     * UINT32 values above Integer.MAX_VALUE arrive as negative Integers.
     */
    @ProtoField(type = UINT32, tag = 2)
    public final Integer joinType;

    private JoinGroupNearbyMsgPB(Builder builder) {
        this(builder.joinUids, builder.joinType);
        setBuilder(builder);
    }

    public JoinGroupNearbyMsgPB(List<Long> joinUids, Integer joinType) {
        // joinUids goes through immutableCopyOf, while joinType is stored as given.
        this.joinUids = immutableCopyOf(joinUids);
        this.joinType = joinType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof JoinGroupNearbyMsgPB)) return false;
        JoinGroupNearbyMsgPB o = (JoinGroupNearbyMsgPB) obj;
        return equals(joinUids, o.joinUids)
                && equals(joinType, o.joinType);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: an empty or null joinUids gives 1, and a joinType of 2 then gives 1*37+2 =
            // 39.
            result = joinUids != null ? joinUids.hashCode() : 1;
            result = result * 37 + (joinType != null ? joinType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<JoinGroupNearbyMsgPB> {

        public List<Long> joinUids;
        public Integer joinType;

        public Builder() {
        }

        public Builder(JoinGroupNearbyMsgPB message) {
            super(message);
            if (message == null) return;
            this.joinUids = copyOf(message.joinUids);
            this.joinType = message.joinType;
        }

        public Builder joinUids(List<Long> joinUids) {
            // checkForNulls screens the list at set time, so a list holding a null id is not kept.
            this.joinUids = checkForNulls(joinUids);
            return this;
        }

        public Builder joinType(Integer joinType) {
            this.joinType = joinType;
            return this;
        }

        @Override
        public JoinGroupNearbyMsgPB build() {
            // There is no checkRequiredFields call, so even an empty builder yields a message.
            return new JoinGroupNearbyMsgPB(this);
        }
    }
}
